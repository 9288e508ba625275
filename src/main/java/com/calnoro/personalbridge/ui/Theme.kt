/*
 * Defines the app's Material 3 theme and the small Compose pieces its screens are built from.
 * BridgeTheme chooses a color scheme and supplies the shared shapes and typography. The other
 * composables read these through MaterialTheme, so they get the app's look only when placed inside
 * BridgeTheme. Most of them only draw what they are given and pass user input back through
 * callbacks or by writing MutableState owned by the caller. A few act directly: QueueItemActions
 * calls the repository, RingingScreen finishes its activity, and UpdateInstallButton hands the
 * ready update to AppUpdater.
 */
package com.calnoro.personalbridge.ui

import android.content.Context
import android.os.Build
import android.text.format.Formatter
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Computer
import androidx.compose.material.icons.filled.PhoneInTalk
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Shapes
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calnoro.personalbridge.R
import com.calnoro.personalbridge.bridge.BridgeRepository
import com.calnoro.personalbridge.bridge.PairingQuestion
import com.calnoro.personalbridge.bridge.QueueState
import com.calnoro.personalbridge.bridge.QueuedSend
import com.calnoro.personalbridge.update.AppUpdater
import java.io.File
import uniffi.pdb_ffi.Device

/**
 * App theme: the light or dark Material 3 color scheme, with the app's shapes
 * and typography.
 */

/** Corner radii of the shape scale. */
object Radius {
    /**
     * extraSmall and small both use sm, so the scale has four distinct radii for five shape sizes.
     */
    val sm = 8.dp
    val md = 12.dp
    val lg = 16.dp
    val xl = 28.dp
}

/**
 * Only these roles are set. Every other role, such as onErrorContainer and onSurfaceVariant used
 * below, keeps the Material light default.
 */
private val LightScheme = lightColorScheme(
    primary = Color(0xFF2D5DA8),
    onPrimary = Color.White,
    primaryContainer = Color(0xFFD7E2FF),
    onPrimaryContainer = Color(0xFF001A40),
    secondary = Color(0xFF555F71),
    secondaryContainer = Color(0xFFD9E3F8),
    onSecondaryContainer = Color(0xFF121C2B),
    surface = Color(0xFFFAF9FC),
    onSurface = Color(0xFF1A1C1F),
)

/**
 * Sets the same roles as LightScheme; all unset roles keep the Material dark defaults.
 */
private val DarkScheme = darkColorScheme(
    primary = Color(0xFFACC7FF),
    onPrimary = Color(0xFF002F67),
    primaryContainer = Color(0xFF0C448E),
    onPrimaryContainer = Color(0xFFD7E2FF),
    secondary = Color(0xFFBDC7DC),
    secondaryContainer = Color(0xFF3E4759),
    onSecondaryContainer = Color(0xFFD9E3F8),
    surface = Color(0xFF121316),
    onSurface = Color(0xFFE3E2E6),
)

/** Material's type scale, with semibold titles. */
private val BridgeTypography = Typography().run {
    // Only the three title styles change, and only in weight; sizes and every other style stay as
    // in the default scale.
    copy(
        titleLarge = titleLarge.copy(fontWeight = FontWeight.SemiBold),
        titleMedium = titleMedium.copy(fontWeight = FontWeight.SemiBold),
        titleSmall = titleSmall.copy(fontWeight = FontWeight.SemiBold),
    )
}

private val BridgeShapes = Shapes(
    extraSmall = RoundedCornerShape(Radius.sm),
    small = RoundedCornerShape(Radius.sm),
    medium = RoundedCornerShape(Radius.md),
    large = RoundedCornerShape(Radius.lg),
    extraLarge = RoundedCornerShape(Radius.xl),
)

/**
 * Base style for codes. PairingConfirmBody enlarges it with copy rather than using it as is.
 */
private val CodeStyle = TextStyle(
    fontFamily = FontFamily.Monospace,
    fontSize = 20.sp,
    letterSpacing = 2.sp,
)

@Composable
fun BridgeTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    dynamicColor: Boolean = false,
    content: @Composable () -> Unit,
) {
    val context = LocalContext.current
    // After each composition the window's bar icons follow the theme (dark icons on a light theme).
    SideEffect(ThemeBarsAction(LocalView.current, darkTheme))
    // darkTheme picks only the color scheme; shapes and typography are the same in both modes.
    // dynamicColor takes the wallpaper colours where the system has them (Android 12 and later).
    MaterialTheme(
        colorScheme = when {
            // When dynamicColor is requested on a device older than Android 12, this branch is
            // skipped and the fixed DarkScheme or LightScheme is used instead.
            dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ->
                if (darkTheme) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
            darkTheme -> DarkScheme
            else -> LightScheme
        },
        shapes = BridgeShapes,
        typography = BridgeTypography,
        content = content,
    )
}

@Composable
fun RetryRow(onRetry: (() -> Unit)? = null, content: (@Composable () -> Unit)? = null) {
    // Top alignment keeps the button level with the first line of taller content beside it.
    Row(horizontalArrangement = Arrangement.spacedBy(Space.sm), verticalAlignment = Alignment.Top) {
        // Without onRetry no button is drawn, so the row shows only the content, or nothing at all
        // when content is also null.
        if (onRetry != null) {
            Button(onClick = onRetry) {
                Text("Retry")
            }
        }
        content?.invoke()
    }
}

/** Groups a six-digit code as "123 456"; anything else is shown unchanged. */
private fun formatSas(sas: String): String {
    // Both checks must pass: "123456" becomes "123 456", while "12345" or "12a456" is returned
    // unchanged.
    if (sas.length == 6 && sas.all { it.isDigit() }) {
        return sas.substring(0, 3) + " " + sas.substring(3)
    }
    return sas
}

@Composable
fun PairingConfirmBody(question: PairingQuestion, sasDescription: String) {
    Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(
            stringResource(R.string.confirm_body, question.peerName),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium,
        )
        Spacer(Modifier.height(Space.lg))
        // Modifier order matters here. clip comes before background so the fill gets rounded
        // corners, and padding comes after background so the fill also covers the padded area.
        Text(
            formatSas(question.sas),
            modifier = Modifier
                .clip(MaterialTheme.shapes.large)
                .background(MaterialTheme.colorScheme.secondaryContainer)
                .padding(horizontal = Space.xxl, vertical = Space.md)
                .clearAndSetSemantics { contentDescription = sasDescription },
            color = MaterialTheme.colorScheme.onSecondaryContainer,
            style = CodeStyle.copy(fontSize = 36.sp, letterSpacing = 4.sp),
        )
        Spacer(Modifier.height(Space.md))
        Text(
            stringResource(R.string.confirm_hint),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}

@Composable
fun QueueItemActions(item: QueuedSend, repository: BridgeRepository) {
    Row {
        // Retry is hidden while the item is being sent, but cancel is offered in every state.
        if (item.state != QueueState.SENDING) {
            IconButton(onClick = { repository.retry(item) }) { Icon(Icons.Default.Refresh, stringResource(R.string.retry)) }
        }
        IconButton(onClick = { repository.cancel(item) }) { Icon(Icons.Default.Close, stringResource(R.string.cancel)) }
    }
}

/** Full-screen content of the "this phone is ringing" alert. */
@Composable
fun RingingScreen(activity: RingingActivity, message: MutableState<String?>) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(
            Icons.Default.PhoneInTalk,
            contentDescription = null,
            tint = MaterialTheme.colorScheme.onErrorContainer,
            modifier = Modifier.size(72.dp),
        )
        Spacer(Modifier.height(24.dp))
        Text(
            stringResource(R.string.find_ringing_title),
            color = MaterialTheme.colorScheme.onErrorContainer,
            fontSize = 28.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(12.dp))
        // A null or blank message, such as "  ", falls back to the default body text.
        Text(
            message.value?.ifBlank { null } ?: stringResource(R.string.find_ringing_body),
            color = MaterialTheme.colorScheme.onErrorContainer,
            fontSize = 18.sp,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(40.dp))
        // Dismissing finishes the whole activity; the screen keeps no state of its own to clear
        // first.
        Button(
            onClick = { activity.finish() },
            modifier = Modifier
                .fillMaxWidth()
                .height(64.dp),
        ) {
            Text(stringResource(R.string.find_ringing_dismiss), fontWeight = FontWeight.SemiBold, fontSize = 18.sp)
        }
    }
}

/** [path] relative to [root]; throws IllegalArgumentException if the two have different roots. */
private fun relativePath(path: File, root: File): String {
    // File.relativeTo compares path names only and does not touch the disk. For example,
    // "/a/b/c.txt" relative to "/a" gives "b/c.txt".
    return path.relativeTo(root).path
}

@Composable
fun RelativePathLabel(file: File, root: File) {
    // Long paths are kept to one line and cut at the end with an ellipsis.
    Text(relativePath(file, root), maxLines = 1, overflow = TextOverflow.Ellipsis)
}

@Composable
fun FileSizeLabel(context: Context, file: File) {
    // File.length() returns 0 for a missing file, so a missing file shows as a zero size. The unit
    // is chosen by the platform formatter for the current locale.
    Text(Formatter.formatShortFileSize(context, file.length()), fontSize = 12.sp)
}

@Composable
fun DeviceRadio(selectedId: MutableState<String?>, device: Device) {
    // With onClick null the button only shows whether this device's id matches selectedId. Tapping
    // it changes nothing, so selectedId must be written elsewhere.
    RadioButton(selected = selectedId.value == device.deviceId, onClick = null)
}

@Composable
fun CertConfirmBody(cert: CertUi, device: Device) {
    Column {
        // The expiry part, a middle dot and a tilde followed by the formatted date, is appended
        // only when notAfter is non-null; otherwise the line ends after the CA.
        val expiry = cert.notAfter?.let { " \u00b7 ~" + formatDate(it) } ?: ""
        Text("${cert.subject} \u00b7 ${cert.ca}$expiry", fontWeight = FontWeight.SemiBold)
        Spacer(Modifier.height(8.dp))
        Text(stringResource(R.string.certs_confirm_body, device.name))
    }
}

@Composable
fun ConnectedDeviceList(devices: List<Device>, onPick: (Device) -> Unit) {
    if (devices.isEmpty()) {
        Text(stringResource(R.string.no_connected_pc))
    } else {
        Column {
            // Sorting on a Boolean in descending order puts online devices first. The sort is
            // stable, so each group keeps the order of the input list.
            for (device in devices.sortedByDescending { it.online() }) {
                val online = device.online()
                ListItem(
                    headlineContent = { Text(device.name) },
                    modifier = Modifier.clickable(enabled = online) { onPick(device) },
                    supportingContent = { Text(device.deviceId) },
                    leadingContent = { Icon(Icons.Default.Computer, null) },
                )
            }
        }
    }
}

@Composable
fun TwoFieldForm(title: MutableState<String>, text: MutableState<String>) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // Every keystroke is written straight back to the caller's state, which is the single
        // source of the field's value.
        OutlinedTextField(
            value = title.value,
            onValueChange = { title.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Title") },
            singleLine = true,
        )
        // The box shows between 4 and 10 lines, and longer text scrolls inside it. maxLines does
        // not cap the length of the text.
        OutlinedTextField(
            value = text.value,
            onValueChange = { text.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Text") },
            singleLine = false,
            maxLines = 10,
            minLines = 4,
        )
    }
}

@Composable
fun UpdateBody(state: AppUpdater.State.Available, sizeLabel: (Long?) -> String) {
    // The size may be null, so the caller's sizeLabel decides what to show when the size is
    // unknown.
    Text(stringResource(R.string.update_body, state.apk.version, sizeLabel(state.apk.size)))
}

@Composable
fun UpdateDownloadingBody(title: String, state: AppUpdater.State.Downloading) {
    Column {
        Text(title)
        Spacer(Modifier.height(16.dp))
        // The bar also carries the title as its accessibility description, so it is announced with
        // a name.
        LinearProgressIndicator(
            progress = { state.progress },
            modifier = Modifier
                .fillMaxWidth()
                .semantics { contentDescription = title },
        )
        Spacer(Modifier.height(8.dp))
        // Treats progress as a fraction; toInt truncates, so 0.456 shows "45%" and 0.999 shows
        // "99%".
        Text("${(state.progress * 100).toInt()}%", style = MaterialTheme.typography.labelMedium)
    }
}

@Composable
fun UpdateInstallButton(context: Context, ready: AppUpdater.State.Ready) {
    // Install starts only when the user taps, using the Ready state that was passed in.
    TextButton(onClick = { AppUpdater.install(context, ready) }) {
        Text("Install")
    }
}
