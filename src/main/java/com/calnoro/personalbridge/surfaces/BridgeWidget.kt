/*
 * Draws a Glance home-screen widget that lists paired PCs from a Snapshot, with buttons that open
 * the app or start QuickSendActivity for a chosen PC. BridgeWidget.provideGlance turns every
 * change to the "surfaces" SharedPreferences into a fresh Surfaces.snapshot and collects it as
 * Compose state, so WidgetBody recomposes when the stored peer list changes. WidgetBody reads the
 * widget's size and picks one of four layouts: the empty state, a single PeerCard, or a scrolling
 * list of PeerCards at compact or full width. Header and PeerCard build the rows, and SendButton
 * shares a row's width among the send actions. Per-PC send intents get a pdb-widget data URI from
 * withKey, so the intents of different buttons and PCs differ under Intent.filterEquals, which
 * ignores extras.
 */
package com.calnoro.personalbridge.surfaces

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.ColorFilter
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.GlanceTheme
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.LocalContext
import androidx.glance.LocalSize
import androidx.glance.action.ActionParameters
import androidx.glance.action.clickable
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.action.ActionCallback
import androidx.glance.appwidget.action.actionRunCallback
import androidx.glance.appwidget.action.actionStartActivity
import androidx.glance.appwidget.appWidgetBackground
import androidx.glance.appwidget.cornerRadius
import androidx.glance.appwidget.lazy.LazyColumn
import androidx.glance.appwidget.provideContent
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.RowScope
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxHeight
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.layout.width
import androidx.glance.semantics.contentDescription
import androidx.glance.semantics.semantics
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import com.calnoro.personalbridge.R
import com.calnoro.personalbridge.ui.MainActivity
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow

/**
 * A fixed green used for the connected avatar and status dot, the same in light and dark themes;
 * other states use the theme's outline color.
 */
val Online = ColorProvider(Color(0xFF16A34A))

/**
 * Shown only when the snapshot has no peers. The whole card is one click target that opens
 * MainActivity, and both text lines are capped at two lines.
 */
@Composable
fun EmptyState(context: Context) {
    Column(
        modifier = GlanceModifier
            .fillMaxWidth()
            .fillMaxHeight()
            .cornerRadius(16.dp)
            .background(GlanceTheme.colors.secondaryContainer)
            .padding(12.dp)
            .clickable(actionStartActivity(openApp(context))),
        verticalAlignment = Alignment.CenterVertically,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Image(
            provider = ImageProvider(R.drawable.ic_surface_laptop),
            contentDescription = null,
            modifier = GlanceModifier.size(28.dp),
            colorFilter = ColorFilter.tint(GlanceTheme.colors.onSecondaryContainer),
        )
        Spacer(GlanceModifier.height(6.dp))
        Text(
            context.getString(R.string.widget_no_pc_title),
            style = TextStyle(
                color = GlanceTheme.colors.onSecondaryContainer,
                fontSize = 13.sp,
                fontWeight = FontWeight.Medium,
            ),
            maxLines = 2,
        )
        Text(
            context.getString(R.string.widget_no_pc_body),
            style = TextStyle(color = GlanceTheme.colors.onSecondaryContainer, fontSize = 12.sp),
            maxLines = 2,
        )
    }
}

/**
 * The left column takes the remaining width and opens the app. Two 36 dp buttons follow on the
 * right: one runs CheckClipboardAction and one runs RefreshWidgetAction. When compact is true,
 * only the app name is shown.
 */
@Composable
fun Header(snapshot: Snapshot, compact: Boolean) {
    val context = LocalContext.current
    // The order of the cases sets priority. With no peers there is no subtitle at all, even when
    // live. When not live, the text is "waiting" whatever the peers report. For example, 2
    // connected peers while live gives getQuantityString with quantity 2 and the format argument
    // 2.
    val subtitle = when {
        snapshot.peers.isEmpty() -> null
        !snapshot.live -> context.getString(R.string.widget_waiting)
        snapshot.connected.isEmpty() -> context.getString(R.string.tile_no_pc)
        else -> context.resources.getQuantityString(
            R.plurals.pcs_connected, snapshot.connected.size, snapshot.connected.size
        )
    }
    Row(
        modifier = GlanceModifier.fillMaxWidth(),
        verticalAlignment = Alignment.Vertical.CenterVertically,
    ) {
        // defaultWeight lets this column absorb all the width left over, which pushes the two
        // fixed 36 dp buttons to the right edge.
        Column(
            modifier = GlanceModifier
                .defaultWeight()
                .clickable(actionStartActivity(openApp(context))),
        ) {
            Text(
                context.getString(R.string.app_name),
                style = TextStyle(
                    color = GlanceTheme.colors.onSurface,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                ),
                maxLines = 1,
            )
            // The subtitle is hidden on narrow widgets
            subtitle?.takeIf { !compact }?.let {
                Text(
                    it,
                    style = TextStyle(color = GlanceTheme.colors.onSurfaceVariant, fontSize = 12.sp),
                    maxLines = 1,
                )
            }
        }
        // A corner radius of 18 dp on a 36 dp box makes a circle. The semantics block supplies the
        // spoken label because the icon inside has no content description.
        Box(
            modifier = GlanceModifier
                .size(36.dp)
                .cornerRadius(18.dp)
                .clickable(actionRunCallback<CheckClipboardAction>())
                .semantics {
                    contentDescription = context.resources.getString(R.string.check_clipboard)
                },
            contentAlignment = Alignment.Center,
        ) {
            Image(
                ImageProvider(R.drawable.ic_widget_clipboard),
                contentDescription = null,
                modifier = GlanceModifier.size(18.dp),
                colorFilter = ColorFilter.tint(GlanceTheme.colors.onSurface),
            )
        }
        // Refresh: dials the PCs again and redraws the widget.
        Box(
            modifier = GlanceModifier
                .size(36.dp)
                .cornerRadius(18.dp)
                .clickable(actionRunCallback<RefreshWidgetAction>())
                .semantics { contentDescription = context.resources.getString(R.string.widget_refresh) },
            contentAlignment = Alignment.Center,
        ) {
            Image(
                ImageProvider(R.drawable.ic_surface_refresh),
                contentDescription = null,
                modifier = GlanceModifier.width(18.dp).height(18.dp),
                colorFilter = ColorFilter.tint(GlanceTheme.colors.onSurfaceVariant),
            )
        }
    }
}

/**
 * Shows one PC's avatar, name and status, and below them a row of send buttons. The header row
 * opens the app. Each send button starts QuickSendActivity for this peer's id.
 */
@Composable
fun PeerCard(peer: PeerInfo, live: Boolean, compact: Boolean) {
    val context = LocalContext.current
    // A peer counts as connected only if the snapshot is live as well. A stale snapshot therefore
    // shows every PC with the outline color, even if its stored flag is true.
    val connected = live && peer.connected
    val status = when {
        !live -> context.getString(R.string.widget_waiting)
        connected -> context.getString(R.string.state_connected)
        else -> context.getString(R.string.state_offline)
    }
    Column(
        modifier = GlanceModifier
            .fillMaxWidth()
            .cornerRadius(16.dp)
            .background(GlanceTheme.colors.surfaceVariant)
            .padding(8.dp),
    ) {
        Row(
            modifier = GlanceModifier
                .fillMaxWidth()
                .clickable(actionStartActivity(openApp(context))),
            verticalAlignment = Alignment.Vertical.CenterVertically,
        ) {
            Box(
                modifier = GlanceModifier
                    .size(28.dp)
                    .cornerRadius(14.dp)
                    .background(if (connected) Online else GlanceTheme.colors.outline),
                contentAlignment = Alignment.Center,
            ) {
                // An empty name gives null from firstOrNull and falls back to "?". Char.uppercase
                // returns a String, so one character can become more than one letter.
                Text(
                    peer.name.firstOrNull()?.uppercase() ?: "?",
                    style = TextStyle(
                        color = GlanceTheme.colors.onPrimary,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold,
                    ),
                )
            }
            Spacer(GlanceModifier.width(8.dp))
            Column(modifier = GlanceModifier.defaultWeight()) {
                Text(
                    peer.name,
                    style = TextStyle(
                        color = GlanceTheme.colors.onSurface,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Medium,
                    ),
                )
                Row(verticalAlignment = Alignment.Vertical.CenterVertically) {
                    Box(
                        modifier = GlanceModifier
                            .size(7.dp)
                            .cornerRadius(4.dp)
                            .background(if (connected) Online else GlanceTheme.colors.outline),
                    ) {}
                    Spacer(GlanceModifier.width(4.dp))
                    Text(
                        status,
                        style = TextStyle(color = GlanceTheme.colors.onSurfaceVariant, fontSize = 11.sp),
                    )
                }
            }
        }

        Spacer(GlanceModifier.height(6.dp))
        Row(
            modifier = GlanceModifier.fillMaxWidth(),
        ) {
            SendButton(
                R.drawable.ic_surface_clipboard,
                context.getString(R.string.widget_send_clipboard_to, peer.name),
                QuickSendActivity.intent(context, QuickSendActivity.ACTION_SEND_CLIPBOARD, peer.id).withKey("clip", peer.id),
            )
            Spacer(GlanceModifier.width(6.dp))
            // Narrow cards skip the photos button; its spacer goes with it, so one 6 dp gap is left.
            if (!compact) {
                SendButton(
                    R.drawable.ic_surface_photo,
                    context.getString(R.string.widget_send_photos_to, peer.name),
                    QuickSendActivity.intent(context, QuickSendActivity.ACTION_SEND_PHOTOS, peer.id).withKey("photos", peer.id),
                )
                Spacer(GlanceModifier.width(6.dp))
            }
            // The files button is always shown. A compact card has two buttons with one 6 dp gap,
            // and a full card has three buttons with two gaps.
            SendButton(
                R.drawable.ic_surface_file,
                context.getString(R.string.widget_send_files_to, peer.name),
                QuickSendActivity.intent(context, QuickSendActivity.ACTION_SEND_FILES, peer.id).withKey("files", peer.id),
            )
        }
    }
}

/**
 * This is a RowScope extension so that defaultWeight is available. Every button in a row gets an
 * equal share of the width left after the spacers, at a fixed 36 dp height.
 */
@Composable
fun RowScope.SendButton(
    icon: Int,
    label: String,
    intent: Intent,
) {
    Box(
        modifier = GlanceModifier
            .defaultWeight()
            .height(36.dp)
            .cornerRadius(12.dp)
            .background(GlanceTheme.colors.primaryContainer)
            .clickable(actionStartActivity(intent))
            .semantics { contentDescription = label },
        contentAlignment = Alignment.Center,
    ) {
        Image(
            ImageProvider(icon),
            contentDescription = null,
            modifier = GlanceModifier.size(20.dp),
            colorFilter = ColorFilter.tint(GlanceTheme.colors.onPrimaryContainer),
        )
    }
}

/**
 * Chooses the layout from the exact widget size. Below 200 dp wide is compact, and below 160 dp
 * tall is tight. For example, a 180×140 dp widget with peers is both: it drops the header and
 * shows one compact PeerCard.
 */
@Composable
fun WidgetBody(snapshot: Snapshot) {
    val context = LocalContext.current
    val size = LocalSize.current
    val compact = size.width < 200.dp
    val tight = size.height < 160.dp

    Column(
        modifier = GlanceModifier
            .fillMaxWidth()
            .fillMaxHeight()
            .appWidgetBackground()
            .cornerRadius(24.dp)
            .background(GlanceTheme.colors.widgetBackground)
            .padding(10.dp),
    ) {
        val peers = snapshot.peers
        // Short widgets skip the header unless there is nothing else to show
        if (!tight || peers.isEmpty()) {
            Header(snapshot, compact)
            Spacer(GlanceModifier.height(6.dp))
        }
        when {
            // Empty peers are handled first, so every later branch can assume at least one peer.
            peers.isEmpty() -> EmptyState(context)
            tight -> {
                // The fallback order is the snapshot's default target, then the first connected
                // peer, then the first peer. The final first() cannot throw here, because the
                // empty case was handled by the branch above.
                val target = snapshot.defaultTarget()
                    ?: peers.firstOrNull { it.connected } ?: peers.first()
                PeerCard(target, snapshot.live, compact)
            }
            compact -> {
                // Booleans sort with true above false, so connected PCs come first. The sort is
                // stable, so within each group the snapshot's own order is kept.
                val ordered = peers.sortedByDescending { it.connected }
                LazyColumn(modifier = GlanceModifier.fillMaxWidth()) {
                    // Item ids come from the peer id's hash rather than from the list position. A
                    // peer therefore keeps its id when reordering moves it up or down.
                    items(ordered.size, itemId = { ordered[it].id.hashCode().toLong() }) { index ->
                        Column(GlanceModifier.fillMaxWidth().padding(bottom = 6.dp)) {
                            PeerCard(ordered[index], snapshot.live, compact = true)
                        }
                    }
                }
            }
            else -> {
                val ordered = peers.sortedByDescending { it.connected }
                LazyColumn(modifier = GlanceModifier.fillMaxWidth()) {
                    items(ordered.size, itemId = { ordered[it].id.hashCode().toLong() }) { index ->
                        Column(GlanceModifier.fillMaxWidth().padding(bottom = 6.dp)) {
                            // Identical to the compact branch except for compact = false, which
                            // adds the photos button to each card.
                            PeerCard(ordered[index], snapshot.live, compact = false)
                        }
                    }
                }
            }
        }
    }
}

// Gives the intent a data URI of the form pdb-widget://<host>/<key>
fun Intent.withKey(host: String, key: String): Intent =
    setData(Uri.parse("pdb-widget://" + host + "/" + Uri.encode(key)))

/**
 * FLAG_ACTIVITY_NEW_TASK is set so that the activity can be started from a context that is not an
 * activity.
 */
fun openApp(context: Context) =
    Intent(context, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

/**
 * The home-screen widget: the paired PCs from the "surfaces" preferences, with their send buttons.
 * Exact size mode, so WidgetBody's compact and tight layouts follow the real widget size.
 */
class BridgeWidget : GlanceAppWidget() {
    override val sizeMode = SizeMode.Exact

    // Observes the preferences only while a Glance session is running. The callbackFlow's producer
    // stays active until that collection is cancelled.
    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // A running session recomposes only on what it observes, so the body follows the
        // preferences that Surfaces writes on every peer list.
        val snapshots = callbackFlow {
            // The listener ignores which key changed and rebuilds the whole snapshot on any write
            // to this file.
            val prefs = context.getSharedPreferences("surfaces", Context.MODE_PRIVATE)
            // SharedPreferences calls listeners on the main thread, so the non-suspending trySend
            // is used to hand each snapshot to the flow's buffer.
            val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, _ -> trySend(Surfaces.snapshot(context)) }
            // SharedPreferences holds its listeners only weakly. The local listener is kept
            // reachable by the suspended awaitClose block, which stops it from being collected
            // while registered.
            prefs.registerOnSharedPreferenceChangeListener(listener)
            // awaitClose suspends until the collector cancels, then unregisters the listener, so
            // the preferences keep no reference after the session ends.
            awaitClose { prefs.unregisterOnSharedPreferenceChangeListener(listener) }
        }
        provideContent {
            // The initial value is read synchronously. The first composition therefore shows
            // current data, rather than waiting for a preference write that may never come.
            val snapshot by snapshots.collectAsState(Surfaces.snapshot(context))
            GlanceTheme { WidgetBody(snapshot) }
        }
    }
}

/**
 * The header's clipboard button. Only the focused app may read the clipboard, so QuickSendActivity
 * reads it and sends it to the default PC (or asks which).
 */
class CheckClipboardAction : ActionCallback {
    /**
     * Passes null as the peer, unlike the per-card clipboard button, which passes that card's peer
     * id.
     */
    override suspend fun onAction(context: Context, glanceId: GlanceId, parameters: ActionParameters) {
        context.startActivity(QuickSendActivity.intent(context, QuickSendActivity.ACTION_SEND_CLIPBOARD, null))
    }
}
