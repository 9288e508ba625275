/*
 * Builds the shared Compose pieces the app's screens reuse: action tiles in a grid, device avatars
 * and status indicators, empty, error and loading placeholders, headers, a width limiter, a promo
 * banner and a transfer progress card. The pieces nest: TileGrid lays out ActionTile, which draws
 * TonalIcon; ErrorState wraps EmptyState; StatusPill embeds StatusDot. Device state is read by
 * comparing strings exactly with "CONNECTED". TransferCard turns a TransferUi into a clamped 0..1
 * progress, a percentage and a dot-joined detail line, then passes the drawing to
 * TransferCardContent. SkeletonList and StatusDot drop their endless animations when
 * rememberReducedMotion returns true.
 */
package com.calnoro.personalbridge.ui

import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.*
import androidx.compose.foundation.*
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.*
import androidx.compose.material.icons.outlined.InsertDriveFile
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.progressBarRangeInfo
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import com.calnoro.personalbridge.R
import com.calnoro.personalbridge.bridge.TransferUi
import uniffi.pdb_ffi.Device
import java.util.Locale
import kotlin.math.roundToLong

/** Tappable tile with an icon and a label. */
@Composable
fun ActionTile(icon: ImageVector, label: String, modifier: Modifier, enabled: Boolean, onClick: () -> Unit) {
    // The disabled container color matches the enabled one, so a disabled tile only dims its label
    // to 38% alpha and keeps the same background.
    Card(
        onClick = onClick,
        modifier = modifier.heightIn(min = 96.dp),
        enabled = enabled,
        shape = MaterialTheme.shapes.large,
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surfaceContainerLow,
            disabledContainerColor = MaterialTheme.colorScheme.surfaceContainerLow,
        ),
    ) {
        Column(Modifier.padding(Space.md)) {
            TonalIcon(icon)
            Spacer(Modifier.height(Space.sm))
            Text(
                label,
                style = MaterialTheme.typography.labelLarge,
                color = if (enabled) MaterialTheme.colorScheme.onSurface
                else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.38f),
            )
        }
    }
}

/** Device avatar — type icon plus a status dot (success color when connected). */
@Composable
fun DeviceAvatar(
    d: Device,
    modifier: Modifier = Modifier,
    size: Dp,
    container: Color = MaterialTheme.colorScheme.primaryContainer,
) {
    // The match is exact and case-sensitive, so any other state string, including a lowercase one,
    // shows the offline dot color.
    val connected = d.state == "CONNECTED"
    // Any device type not listed here, including an empty one, gets the desktop icon.
    val icon = when (d.deviceType) {
        "phone" -> Icons.Filled.PhoneAndroid
        "tablet" -> Icons.Filled.TabletAndroid
        "laptop" -> Icons.Filled.Laptop
        else -> Icons.Filled.DesktopWindows
    }
    // The tint is chosen by comparing colors: only the default primaryContainer background gets
    // onPrimaryContainer, and any other container a caller passes gets primary.
    val tint = if (container == MaterialTheme.colorScheme.primaryContainer)
        MaterialTheme.colorScheme.onPrimaryContainer else MaterialTheme.colorScheme.primary
    val dot = if (connected) bridge.success else MaterialTheme.colorScheme.outline
    Box(modifier.size(size)) {
        Box(
            Modifier.fillMaxSize().clip(MaterialTheme.shapes.medium).background(container),
            contentAlignment = Alignment.Center,
        ) { Icon(icon, null, tint = tint, modifier = Modifier.size(size * 0.55f)) }
        // The order clip, surface background, 2dp padding, clip, dot background draws a 14dp
        // circle with a 2dp surface-colored ring around a 10dp colored dot. The 3dp offset pushes
        // it past the avatar's bottom-end corner.
        Box(
            Modifier.align(Alignment.BottomEnd).offset(3.dp, 3.dp).size(14.dp)
                .clip(CircleShape).background(MaterialTheme.colorScheme.surface).padding(2.dp)
                .clip(CircleShape).background(dot),
        )
    }
}

/** Centered icon, title, optional detail line and optional action for empty screens. */
@Composable
fun EmptyState(
    icon: ImageVector,
    title: String,
    detail: String? = null,
    modifier: Modifier = Modifier,
    tint: Color = MaterialTheme.colorScheme.primary,
    action: (@Composable () -> Unit)? = null,
) {
    Column(
        modifier.fillMaxWidth().padding(horizontal = Space.xxl, vertical = Space.xxxl),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        TonalIcon(
            icon,
            size = 72.dp,
            container = MaterialTheme.colorScheme.surfaceContainerHigh,
            tint = tint,
        )
        Spacer(Modifier.height(Space.lg))
        Text(
            title,
            modifier = Modifier.semantics { heading() },
            style = MaterialTheme.typography.titleMedium,
            textAlign = TextAlign.Center,
        )
        if (detail != null) {
            Spacer(Modifier.height(Space.xs))
            Text(
                detail,
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                textAlign = TextAlign.Center,
            )
        }
        if (action != null) {
            Spacer(Modifier.height(Space.lg))
            action()
        }
    }
}

/**
 * Draws a loading placeholder of [rows] fake list rows, each a square block beside two text bars.
 */
@Composable
fun SkeletonList(rows: Int = 6, modifier: Modifier = Modifier) {
    val reduced = rememberReducedMotion()
    // With reduced motion the blocks stay at a fixed 0.6 alpha. Otherwise the alpha swings from
    // 0.35 to 0.80 over 900 ms and back again without end.
    val alpha = if (reduced) 0.6f else rememberInfiniteTransition(label = "skeleton").animateFloat(
        initialValue = 0.35f, targetValue = 0.80f,
        animationSpec = infiniteRepeatable(animation = tween(900), repeatMode = RepeatMode.Reverse), label = "a",
    ).value
    val block = MaterialTheme.colorScheme.surfaceContainerHighest.copy(alpha = alpha)
    Column(
        modifier = modifier.fillMaxWidth().padding(Space.lg).clearAndSetSemantics { },
        verticalArrangement = Arrangement.spacedBy(Space.lg),
    ) {
        repeat(rows) { i ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(Modifier.size(40.dp).clip(MaterialTheme.shapes.small).background(block))
                Spacer(Modifier.width(Space.lg))
                Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(Space.sm)) {
                    // Even rows get a 70% wide title bar and odd rows a 50% one, so i = 0 gives
                    // 0.7 and i = 1 gives 0.5, and the list does not look uniform.
                    Box(Modifier.fillMaxWidth(if (i % 2 == 0) 0.7f else 0.5f).height(14.dp).clip(CircleShape).background(block))
                    Box(Modifier.fillMaxWidth(0.3f).height(10.dp).clip(CircleShape).background(block))
                }
            }
        }
    }
}

/** Section title row with an optional trailing slot. */
@Composable
fun SectionHeader(text: String, modifier: Modifier = Modifier, trailing: @Composable (() -> Unit)? = null) {
    Row(
        modifier.fillMaxWidth().padding(top = Space.sm, bottom = Space.xs),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text,
            modifier = Modifier.weight(1f).semantics { heading() },
            style = MaterialTheme.typography.titleSmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        // The title takes weight 1f, so the trailing slot is pushed to the row's end at its
        // natural width.
        trailing?.invoke()
    }
}

/** Opens the product's site in the browser. */
fun openPromoSite(ctx: Context) {
    // runCatching swallows any failure, for example when no app can handle the view intent, and
    // tapping then does nothing. FLAG_ACTIVITY_NEW_TASK lets the start work when ctx is not an
    // Activity.
    runCatching {
        ctx.startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse("https://appsite.example/")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
        )
    }
}

/** One-line promo banner — tapping it opens the promo site. */
@Composable
fun PromoBar(modifier: Modifier = Modifier) {
    val ctx = androidx.compose.ui.platform.LocalContext.current
    // The background comes before navigationBarsPadding, so the color fills the area behind the
    // navigation bar while the text stays above it.
    Row(
        modifier = modifier.fillMaxWidth()
            .background(MaterialTheme.colorScheme.primaryContainer)
            .clickable(role = Role.Button) { openPromoSite(ctx) }
            .navigationBarsPadding()
            .padding(horizontal = Space.md, vertical = Space.xs + Space.xxs),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            stringResource(R.string.promo_text),
            style = MaterialTheme.typography.labelSmall,
            color = MaterialTheme.colorScheme.onPrimaryContainer,
            modifier = Modifier.weight(1f, fill = false),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
        Spacer(Modifier.width(Space.sm))
        Text(
            "promo-site.example",
            style = MaterialTheme.typography.labelSmall,
            color = MaterialTheme.colorScheme.onPrimaryContainer,
            fontWeight = androidx.compose.ui.text.font.FontWeight.Bold,
            textDecoration = androidx.compose.ui.text.style.TextDecoration.Underline,
            maxLines = 1,
        )
    }
}

/** Centers content in a max-width column so it doesn't spread too wide on tablets or in landscape. */
@Composable
fun ReadableWidth(modifier: Modifier = Modifier, max: Dp = Space.maxContent, content: @Composable BoxScope.() -> Unit) {
    // The outer box fills the space and centers at the top. The inner box fills it too but is
    // capped at [max], so on wide screens it sits centered with margins on both sides.
    Box(modifier.fillMaxSize(), contentAlignment = Alignment.TopCenter) {
        Box(Modifier.widthIn(max = max).fillMaxSize(), content = content)
    }
}

/**
 * Shows a centered EmptyState in error colors with an optional Retry button and an optional extra
 * caller action.
 */
@Composable
fun ErrorState(
    title: String,
    detail: String?,
    modifier: Modifier = Modifier,
    onRetry: (() -> Unit)?,
    action: (@Composable () -> Unit)? = null,
) {
    // onRetry is nullable — without it no Retry button is shown.
    Box(modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        EmptyState(
            icon = Icons.Filled.ErrorOutline, title = title, detail = detail,
            tint = MaterialTheme.colorScheme.error,
            action = {
                if (onRetry != null) {
                    // Retry is placed above the caller's own action, with a small gap between
                    // them.
                    Button(onClick = onRetry) { Text(stringResource(R.string.action_retry)) }
                    Spacer(Modifier.height(Space.sm))
                }
                action?.invoke()
            },
        )
    }
}

/** Small status dot; pulses a halo while connected unless reduced motion is on. */
@Composable
fun StatusDot(connected: Boolean, modifier: Modifier = Modifier, size: Dp = 10.dp) {
    val target = if (connected) bridge.success else MaterialTheme.colorScheme.outline
    val color = animateColorAsState(target, label = "dot")
    val reduced = rememberReducedMotion()
    // While connected, the halo value climbs from 0 to 1 every 1600 ms and then jumps back to 0.
    // When offline or with reduced motion it stays at 0, so no ring is drawn.
    val halo = if (connected && !reduced) rememberInfiniteTransition(label = "pulse").animateFloat(
        initialValue = 0f, targetValue = 1f,
        animationSpec = infiniteRepeatable(animation = tween(1600), repeatMode = RepeatMode.Restart), label = "halo",
    ).value else 0f
    // The box is twice the dot size so the ring fits at full growth. For example, size 10dp gives
    // a 20dp box and a 5dp dot radius. Halo 0.5 draws a 7.5dp ring at 50% alpha, and halo 1
    // reaches 10dp, the box edge, at zero alpha.
    Box(
        modifier.size(2 * size).drawBehind {
            // Expanding, fading ring behind the dot
            val radius = size.toPx() / 2
            if (halo > 0f) drawCircle(color.value.copy(alpha = 1f - halo), radius = radius * (1f + halo))
            drawCircle(color.value, radius = radius)
        },
    )
}

@Composable
fun StatusPill(connected: Boolean, label: String, modifier: Modifier = Modifier) {
    // The start padding is small because the StatusDot box already leaves space around its dot;
    // the larger end padding balances the label.
    Row(
        modifier.clip(CircleShape)
            .background(MaterialTheme.colorScheme.surfaceContainerHighest.copy(alpha = 0.6f))
            .padding(start = Space.xxs, top = Space.xxs, end = Space.md, bottom = Space.xxs),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        StatusDot(connected)
        Text(label, color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.labelMedium)
    }
}

/** Lays tiles out in rows of [columns] equally wide tiles. */
@Composable
fun TileGrid(tiles: List<Tile>, columns: Int, modifier: Modifier = Modifier) {
    Column(modifier, verticalArrangement = Arrangement.spacedBy(Space.sm)) {
        // chunked splits the tiles into rows of [columns] and throws if columns is not positive.
        // For example, 5 tiles in 3 columns gives rows of 3 and 2, and the short row gets 1
        // weighted spacer.
        tiles.chunked(columns).forEach { row ->
            Row(horizontalArrangement = Arrangement.spacedBy(Space.sm)) {
                row.forEach { tile ->
                    ActionTile(tile.icon, tile.label, Modifier.weight(1f), tile.enabled, tile.onClick)
                }
                // Pad a short last row so tiles keep equal widths
                repeat(columns - row.size) { Spacer(Modifier.weight(1f)) }
            }
        }
    }
}

/**
 * Draws a circular tinted badge with the icon at half its size, so the default 44dp gives a 22dp
 * icon.
 */
@Composable
fun TonalIcon(
    icon: ImageVector,
    modifier: Modifier = Modifier,
    size: Dp = 44.dp,
    container: Color = MaterialTheme.colorScheme.secondaryContainer,
    tint: Color = MaterialTheme.colorScheme.onSecondaryContainer,
) {
    Box(
        modifier.size(size).clip(CircleShape).background(container),
        contentAlignment = Alignment.Center,
    ) { Icon(icon, null, tint = tint, modifier = Modifier.size(size * 0.5f)) }
}

@Composable
fun TransferCard(t: TransferUi, subtitle: String?, modifier: Modifier) {
    // A "done" status forces full progress whatever the byte counts say.
    val isDone = t.status == "done"
    val done = t.done
    val total = t.total
    // The order of checks matters. A total of zero or less means the size is unknown and shows 0.
    // done at or past total shows 1. Otherwise the ratio is clamped, so done 512 of total 2048
    // gives 0.25.
    val progress = if (isDone) 1f else when {
        total <= 0L -> 0f
        done >= total -> 1f
        else -> (done.toDouble() / total).toFloat().coerceIn(0f, 1f)
    }
    // Only the bar uses the animated value; the percentage and the semantics use the raw progress,
    // so screen readers get the target value at once.
    val animated = animateFloatAsState(progress, tween(300), label = "progress")
    // toInt truncates, so 0.999 shows 99% and only a full 1.0 shows 100%.
    val percent = (progress * 100).toInt()
    val name = if (t.file.isBlank()) stringResource(R.string.transfer_preparing) else t.file
    val colors = bridge
    val desc = stringResource(R.string.transfer_progress_desc, name, percent)
    // A finished transfer shows its total size, an unknown total shows the preparing text, and
    // otherwise the parts are "done of total", then the speed and the ETA, joined by a middle dot.
    val detail = when {
        isDone -> stringResource(R.string.transfer_done, TransferFormat.bytes(total))
        total <= 0L -> stringResource(R.string.transfer_preparing)
        else -> buildList {
            add(stringResource(R.string.transfer_of, TransferFormat.bytes(done), TransferFormat.bytes(total)))
            val bps = t.bps
            // The speed appears only from 1 byte per second upward, so a stalled or starting
            // transfer shows no rate.
            if (bps >= 1.0) add(TransferFormat.bytes(bps.coerceAtLeast(0.0).roundToLong()) + "/s")
            val eta = TransferFormat.etaSeconds(t.done, t.total, t.bps)
            // A null ETA from etaSeconds leaves that part out and does not print a placeholder.
            if (eta != null) add(stringResource(R.string.transfer_eta, TransferFormat.duration(eta)))
        }.joinToString(" \u00b7 ")
    }
    Card(
        modifier = modifier.fillMaxWidth().semantics(mergeDescendants = true) {
            contentDescription = desc
            stateDescription = detail
            progressBarRangeInfo = ProgressBarRangeInfo(progress, 0f..1f)
        },
        shape = MaterialTheme.shapes.large,
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceContainerLow),
    ) {
        // The row: kind or done icon, name, peer and percentage, the bar and the detail line;
        // a finished transfer adds its received files' actions.
        with(TransferCardContent) { Content(t, colors, subtitle, isDone, animated, detail, name, percent) }
    }
}

/** The icon of each TransferFormat.Kind. */
fun kindIcon(kind: TransferFormat.Kind): ImageVector = when (kind) {
    // With no else branch, the when must cover every Kind, so adding a Kind needs a new branch
    // here.
    TransferFormat.Kind.Image -> Icons.Filled.Image
    TransferFormat.Kind.Video -> Icons.Filled.Movie
    TransferFormat.Kind.Audio -> Icons.Filled.MusicNote
    TransferFormat.Kind.Archive -> Icons.Filled.FolderZip
    TransferFormat.Kind.App -> Icons.Filled.Android
    TransferFormat.Kind.Document -> Icons.Filled.Description
    TransferFormat.Kind.Other -> Icons.Outlined.InsertDriveFile
}

@Composable
fun stateLabel(d: Device): String =
    if (d.state == "CONNECTED") {
        // A connected device appends its transport after a middle dot, uppercased with Locale.ROOT
        // so the result does not depend on the device language. For example, "wifi" becomes
        // "WIFI". A null transport adds nothing.
        stringResource(R.string.state_connected) +
            (d.transport?.let { " \u00b7 " + it.uppercase(Locale.ROOT) } ?: "")
    } else {
        stringResource(R.string.state_offline)
    }
