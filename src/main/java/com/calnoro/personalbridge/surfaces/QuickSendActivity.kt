package com.calnoro.personalbridge.surfaces

import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.lifecycle.lifecycleScope
import com.calnoro.personalbridge.BridgeApp
import com.calnoro.personalbridge.R
import com.calnoro.personalbridge.bridge.RichClipboard
import com.calnoro.personalbridge.bridge.UriFiles
import com.calnoro.personalbridge.ui.online
import java.io.File
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.first
import uniffi.pdb_ffi.Device

/**
 * Transparent activity that sends one thing (shared content, the clipboard, picked photos or
 * files) to a paired device and finishes.
 *
 * Device selection, in order:
 *   1. an explicit id from the intent or the shortcut;
 *   2. the only online, unblocked device;
 *   3. the most-recently-used device, for payloads other than files;
 *   4. otherwise ask, with the last-used device first.
 */
class QuickSendActivity : ComponentActivity() {

    /**
     * Read through a getter, so each use fetches the bridge from the application again.
     */
    private val repo get() = (application as BridgeApp).bridge

    /** Set from the device-id extra or the dynamic shortcut id. */
    private var requestedId: String? = null

    /** A photo or file pick is in flight; kept across re-creation. */
    private var picking = false

    /** Focus-dependent work that has to wait until the clipboard is readable. */
    private var wantClipboard = false

    // ── Where the bytes come from ─────────────────────────────────────────────────────────

    private val pickPhotos: ActivityResultLauncher<PickVisualMediaRequest> =
        registerForActivityResult(ActivityResultContracts.PickMultipleVisualMedia()) { uris ->
            picking = false
            // An empty selection means the picker was cancelled.
            if (uris.isEmpty()) finish() else lifecycleScope.launch {
                val paths = withContext(Dispatchers.IO) { UriFiles.stage(applicationContext, uris) }
                if (paths.isEmpty()) {
                    // Staging can drop URIs. An empty result means none could be read.
                    toast(getString(R.string.quick_nothing_to_send)); finish()
                } else deliver(Payload.Files(paths))
            }
        }

    private val pickFiles = registerForActivityResult(ActivityResultContracts.OpenMultipleDocuments()) { uris ->
        picking = false
        // A cancelled or empty pick finishes without a message.
        if (uris.isEmpty()) return@registerForActivityResult finish()
        lifecycleScope.launch {
            val paths = withContext(Dispatchers.IO) { UriFiles.stage(applicationContext, uris) }
            if (paths.isEmpty()) {
                toast(getString(R.string.quick_nothing_to_send)); finish()
            } else deliver(Payload.Files(paths))
        }
    }

    // ── What is being sent ────────────────────────────────────────────────────────────────

    sealed interface Payload {
        data class Text(val text: String, val asLink: Boolean) : Payload
        /** Local paths of files already staged for sending. */
        data class Files(val paths: List<String>) : Payload
    }

    // ── Lifecycle ─────────────────────────────────────────────────────────────────────────

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Explicit target: the device-id extra, or the id encoded in a dynamic shortcut.
        requestedId = intent.getStringExtra("com.calnoro.personalbridge.extra.DEVICE_ID")
            ?: ShortcutIds.deviceIdOf(
                intent.getStringExtra(ShortcutManagerCompat.EXTRA_SHORTCUT_ID),
                ShortcutIds.token(this),
            )

        // Re-created: restore the in-flight state instead of handling the intent again.
        if (savedInstanceState != null) {
            // A pick in flight is restored so the result, which arrives through the launcher
            // registered on the new instance, still finds the flag set.
            picking = savedInstanceState.getBoolean("picking")
            wantClipboard = savedInstanceState.getBoolean("want_clipboard")
            // A re-created activity with nothing pending has already handled its intent, so it
            // finishes instead of sending again.
            if (!picking && !wantClipboard) finish()
            return
        }

        when (intent.action) {
            ACTION_SEND_CLIPBOARD -> wantClipboard = true
            ACTION_SEND_PHOTOS -> {
                picking = true
                // The system photo picker.
                pickPhotos.launch(PickVisualMediaRequest())
            }
            ACTION_SEND_FILES -> {
                picking = true
                pickFiles.launch(arrayOf("*/*"))
            }
            Intent.ACTION_SEND, Intent.ACTION_SEND_MULTIPLE -> {
                val streams: List<Uri> = when (intent.action) {
                    Intent.ACTION_SEND_MULTIPLE ->
                        if (Build.VERSION.SDK_INT >= 33)
                            // API 33 added the typed overload. Older releases only have the
                            // deprecated untyped one.
                            intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri::class.java)
                        else @Suppress("DEPRECATION") intent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)
                    else -> {
                        val single = if (Build.VERSION.SDK_INT >= 33)
                            intent.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)
                        else @Suppress("DEPRECATION") intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
                        // A missing EXTRA_STREAM gives an empty list rather than a list holding
                        // null.
                        listOfNotNull(single)
                    }
                } ?: emptyList()

                // Whitespace-only text trims to empty and falls through to "nothing to send".
                val text = intent.getCharSequenceExtra(Intent.EXTRA_TEXT)?.toString()?.trim()
                when {
                    // Streams take precedence, so text shared alongside files is not sent.
                    streams.isNotEmpty() -> lifecycleScope.launch {
                        val paths = withContext(Dispatchers.IO) { UriFiles.stage(applicationContext, streams) }
                        if (paths.isEmpty()) {
                            toast(getString(R.string.quick_nothing_to_send)); finish()
                        } else deliver(Payload.Files(paths))
                    }
                    !text.isNullOrEmpty() -> {
                        // A single whitespace-free http(s) token is sent as a link.
                        val candidate = text.trim()
                        val isLink = candidate.length > 8 && candidate.none { it.isWhitespace() } &&
                            (candidate.startsWith("https://", ignoreCase = true) ||
                                candidate.startsWith("http://", ignoreCase = true))
                        deliver(Payload.Text(text, isLink))
                    }
                    else -> {
                        toast(getString(R.string.quick_nothing_to_send)); finish()
                    }
                }
            }
            else -> finish() // nothing we know how to send
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("picking", picking)
        outState.putBoolean("want_clipboard", wantClipboard)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus && wantClipboard) {
            wantClipboard = false
            // The clipboard is read here rather than in onCreate because Android 10 and later only
            // let the app that has input focus read it. The flag is cleared first so a later focus
            // change cannot send the clipboard a second time.
            val
                text = runCatching {
                    val clip = getSystemService(ClipboardManager::class.java).primaryClip
                    // A missing clip or a clip with no items yields null, which is reported as an
                    // empty clipboard.
                    val item = clip?.takeIf { it.itemCount > 0 }?.getItemAt(0) ?: return@runCatching null
                    RichClipboard.itemText(this, item)?.toString()
                }.getOrNull()
            if (text.isNullOrBlank()) {
                // Empty or unreadable clipboard: say so instead of finishing silently.
                toast(getString(R.string.quick_clipboard_empty))
                finish()
            } else {
                deliver(Payload.Text(text, false))
            }
        }
    }

    // ── Routing ───────────────────────────────────────────────────────────────────────────

    private fun deliver(payload: Payload) = lifecycleScope.launch {
        // Wait (up to 10 s) for the bridge to come up before deciding anything.
        val ready = withTimeoutOrNull(10_000) { repo.state.first { it.ready } }
        if (ready == null) {
            // After 10 s without a ready bridge the send is abandoned with a message.
            toast(getString(R.string.quick_not_ready)); finish(); return@launch
        }
        // Kick a reconnect before judging who is online.
        repo.reconnectNow()
        // Blocked devices are excluded from every route, including an explicit target.
        val devices = repo.state.value.devices.filter { !it.blocked }
        when {
            // Explicit target: send there, waiting briefly for it to come online, or say why.
            requestedId != null -> {
                val target = devices.firstOrNull { it.deviceId == requestedId }
                if (target == null) {
                    // An id that is unknown or blocked is reported as a removed shortcut.
                    toast(getString(R.string.shortcut_removed)); finish(); return@launch
                }
                val liveTarget = if (target.online()) target
                else withTimeoutOrNull(6_000) {
                    // Returns the device from the newer state, so the online copy is the one sent
                    // to.
                    repo.state.first { st ->
                        st.devices.any { it.deviceId == target.deviceId && it.online() }
                    }.devices.first { it.deviceId == target.deviceId }
                }
                if (liveTarget != null) send(liveTarget, payload)
                else {
                    toast(getString(R.string.quick_offline, target.name)); finish()
                }
            }
            else -> {
                // No explicit target: if none is online yet, wait briefly for any unblocked device.
                val fresh = devices.filter { it.online() }.ifEmpty {
                    // With nothing paired there is nothing to wait for.
                    if (devices.isEmpty()) emptyList()
                    else withTimeoutOrNull(6_000) {
                        repo.state.first { st ->
                            st.devices.any { !it.blocked && it.online() }
                        }.devices.filter { !it.blocked && it.online() }
                    } ?: emptyList()
                }
                val prefs = Surfaces.snapshot(this@QuickSendActivity)
                when {
                    fresh.isEmpty() -> {
                        // An empty unblocked list means nothing is paired or every device is
                        // blocked. Otherwise devices exist but none came online within 6 s.
                        toast(getString(if (devices.isEmpty()) R.string.no_paired_pc else R.string.tile_no_pc))
                        finish()
                    }
                    // Exactly one candidate: send there.
                    fresh.size == 1 -> send(fresh.single(), payload)
                    // Only non-file payloads go straight to the last-used device.
                    payload !is Payload.Files -> {
                        // The last-used device counts only if it is online now. Otherwise the user
                        // is asked.
                        val last = fresh.firstOrNull { it.deviceId == prefs.lastUsed }
                        if (last != null) send(last, payload)
                        else pick(fresh, payload)
                    }
                    // Otherwise ask, with the last-used device first.
                    else -> pick(fresh, payload)
                }
            }
        }
    }

    private fun pick(devices: List<Device>, payload: Payload) {
        val lastUsedId = Surfaces.snapshot(this).lastUsed
        // Booleans sort false before true, so descending puts the last-used device first. The sort
        // is stable, so the other devices keep their order.
        val ordered = devices.sortedWith(compareByDescending { it.deviceId == lastUsedId })
        AlertDialog.Builder(this)
            .setTitle(R.string.quick_pick_pc)
            .setItems(ordered.map { it.name }.toTypedArray()) { _, which -> send(ordered[which], payload) }
            .setNegativeButton(R.string.cancel) { _, _ -> finish() }
            .setOnCancelListener { finish() }
            .show()
    }

    /** Send `payload` to `target`, recording the trail that routing depends on. */
    private fun send(target: Device, payload: Payload) {
        val app = applicationContext
        // Read the node at send time, not start time.
        val n = repo.node ?: run {
            toast(getString(R.string.quick_not_ready)); finish(); return
        }
        app.getSharedPreferences("surfaces", MODE_PRIVATE).edit()
            .putString("last_used", target.deviceId)
            .apply()
        // A failure to report shortcut usage must not stop the send.
        runCatching {
            ShortcutManagerCompat.reportShortcutUsed(
                app, ShortcutIds.shortcutId(target.deviceId, ShortcutIds.token(app)),
            )
        }

        when (payload) {
            is Payload.Files -> {
                val n = payload.paths.size
                toast(resources.getQuantityString(R.plurals.quick_files_sending, n, n, target.name))
                // Move the staged files into a fresh batch directory, then queue them.
                if (payload.paths.isNotEmpty()) synchronized(repo.stageLock) {
                    val dir = File(repo.stagedRoot, UUID.randomUUID().toString()).apply { mkdirs() }
                    val queued = payload.paths.map { path ->
                        val src = File(path)
                        // renameTo fails across volumes. The file is then queued from its staged
                        // path, so one batch can mix moved and unmoved paths.
                        File(dir, src.name)
                            .takeIf { src.renameTo(it) }  // same volume: instant, no copy
                            ?.path ?: path                // fallback: queue where it stands
                    }
                    repo.enqueuePaths(target.deviceId, queued)
                }
            }
            is Payload.Text -> {
                // Process-scoped, so the send outlives this activity.
                Surfaces.scope.launch {
                    val r = runCatching {
                        // The payload's flag decides between link and plain text.
                        if (payload.asLink) n.sendUrl(target.deviceId, payload.text)
                        else n.sendText(target.deviceId, payload.text)
                    }
                    withContext(Dispatchers.Main) {
                        if (r.isSuccess) Toast.makeText(
                            app,
                            app.getString(
                                if (payload.asLink) R.string.quick_link_sent else R.string.quick_clipboard_sent,
                                target.name,
                            ),
                            Toast.LENGTH_SHORT,
                        ).show()
                        // The message falls back to the exception's toString when it has none.
                        r.exceptionOrNull()?.let {
                            Toast.makeText(
                                app, app.getString(R.string.failed, it.message ?: it.toString()),
                                Toast.LENGTH_LONG,
                            ).show()
                        }
                    }
                }
            }
        }
        // This runs as soon as files are queued or the text send is launched. The result toasts
        // use the application context so they still show after the activity is gone.
        finish()
    }

    /**
     * The application context keeps toasts visible after finish().
     */
    private fun toast(text: String) = Toast.makeText(applicationContext, text, Toast.LENGTH_SHORT).show()

    companion object {
        const val ACTION_SEND_CLIPBOARD = "com.calnoro.personalbridge.action.SEND_CLIPBOARD"
        const val ACTION_SEND_PHOTOS = "com.calnoro.personalbridge.action.SEND_PHOTOS"
        const val ACTION_SEND_FILES = "com.calnoro.personalbridge.action.SEND_FILES"

        /**
         * Starts a send of [action] to [deviceId] (null: routing picks the PC). Callers start it
         * from outside any activity task (tile, widget, shortcut), hence FLAG_ACTIVITY_NEW_TASK.
         */
        fun intent(ctx: Context, action: String, deviceId: String?): Intent =
            Intent(ctx, QuickSendActivity::class.java)
                .setAction(action)
                .putExtra("com.calnoro.personalbridge.extra.DEVICE_ID", deviceId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
}
