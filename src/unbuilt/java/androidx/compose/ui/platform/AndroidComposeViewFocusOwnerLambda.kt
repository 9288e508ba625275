/*
 * Dispatches on classId to one of three two-argument callbacks bound to a receiver: 0 forwards a
 * focus request to the compose view, 1 finishes a received transfer, and any other id reacts to a
 * network change. For a finished transfer, the repository state is marked done before the notifier
 * is told. When files exist, a notification with share and open actions is then posted and a toast
 * shown. For a network change, the online flag is set first, and reconnect and queue work runs
 * only when a node exists.
 */
package androidx.compose.ui.platform

import android.app.Notification
import android.app.PendingIntent
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Icon
import android.os.Build
import android.os.Parcelable
import android.util.Size

import androidx.compose.runtime.Latch
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.geometry.Rect
import androidx.startup.StartupException

import com.calnoro.personalbridge.R
import com.calnoro.personalbridge.bridge.BridgeRepository
import com.calnoro.personalbridge.bridge.BridgeRepositoryOnNetworkChange3
import com.calnoro.personalbridge.bridge.BridgeSettings
import com.calnoro.personalbridge.bridge.NetChange
import com.calnoro.personalbridge.bridge.NetSnapshot
import com.calnoro.personalbridge.bridge.PendingExport
import com.calnoro.personalbridge.bridge.SavedFile
import com.calnoro.personalbridge.bridge.TransferQueue
import com.calnoro.personalbridge.bridge.TransferQueueExternalSyntheticLambda0
import com.calnoro.personalbridge.ui.KeyHeadingAndTransitionLambdas

import kotlin.jvm.internal.FunctionReferenceImpl

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

import uniffi.pdb_ffi.BridgeNode

class AndroidComposeViewFocusOwnerLambda(
    arity: Int,
    receiver: Any?,
    owner: Class<*>?,
    name: String,
    signature: String,
    flags: Int,
    val classId: Int,
): FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), Function2<Any?, Any?, Any?> {
    /**
     * Arguments are cast inside each branch, so a caller must pass the types that branch expects
     * or a ClassCastException is thrown.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (this.classId) {
            0 -> { return (this.receiver as AndroidComposeView).onRequestFocusForOwner(p1 as FocusDirection?, p2 as Rect?) }
            1 -> {
                val export = p1 as PendingExport
                val files = p2 as List<SavedFile>
                val repo = this.receiver as BridgeRepository
                // transferId keys the state entry, the notifier calls, the notification and the
                // share request code.
                val transferId: String = export.transferId
                // Mark the finished transfer as done and attach its saved files
                repo._state.update { state ->
                    state.copy(transfers = state.transfers.map { if (it.id == transferId) it.copy(done = true, files = files) else it })
                }
                val peer: String = export.peer
                val peerName: String = repo.nameOf(peer)
                val notifier: BridgeSettings = repo.notifier
                // finish runs before any notification work and also runs when files is empty.
                notifier.finish(transferId, peer, true)
                // An empty list skips the notification, and the later files.first() and uris[0]
                // calls rely on this check.
                if (files.isNotEmpty()) {
                    val single = files.singleOrNull()
                    val app: Context = notifier.app
                    // One file gives the singular title, while several use the plural resource
                    // with files.size passed as both quantity and format argument, so 3 files give
                    // the plural text with 3.
                    val title = if (single != null) app.getString(R.string.tx_received_one, peerName) else app.resources.getQuantityString(R.plurals.tx_received_many, files.size, files.size, peerName)
                    val first = files.first()
                    // Only the first file decides the sub text, so a batch that was saved to
                    // several places reports where the first file went.
                    val subText = if (first.`public`) app.getString(R.string.tx_saved_to, first.location) else app.getString(R.string.tx_kept_in_app)
                    val names = files.joinToString(", ", transform = KeyHeadingAndTransitionLambdas(3) as (SavedFile) -> CharSequence)
                    // For one file the content intent opens that file, and for several files it
                    // opens the app.
                    val builder = Notification.Builder(app, "received")
                        .setSmallIcon(android.R.drawable.stat_sys_download_done)
                        .setContentTitle(title)
                        .setContentText(if (single != null) single.name else names)
                        .setSubText(subText)
                        .setAutoCancel(true)
                        .setCategory("status")
                        .setContentIntent(if (single != null) notifier.view(transferId, single) else notifier.openApp(transferId))
                    val shareLabel = app.getString(if (single != null) R.string.share else R.string.share_all)
                    val uris = ArrayList(files.map { it.uri })
                    // One common MIME type, else a shared top-level type, else any type
                    val mimeType = files.map { it.mime }.distinct().singleOrNull()
                        ?: files.map { it.mime.substringBefore('/') }.distinct().singleOrNull()?.let { it + "/*" }
                        ?: "*/*"
                    val intent = (if (uris.size == 1) {
                        Intent("android.intent.action.SEND").putExtra("android.intent.extra.STREAM", uris[0] as Parcelable)
                    } else {
                        Intent("android.intent.action.SEND_MULTIPLE").putParcelableArrayListExtra("android.intent.extra.STREAM", uris)
                    }).setType(mimeType).addFlags(1)
                    // ClipData carries every uri, with the first seeding it and the rest added in
                    // order.
                    val clipData = ClipData.newRawUri(null, uris[0])
                    for (uri in uris.drop(1)) {
                        clipData.addItem(ClipData.Item(uri))
                    }
                    intent.setClipData(clipData)
                    val chooser = Intent.createChooser(intent, null).addFlags(1)
                    var requestKey = "share:"
                    requestKey += transferId
                    // The hash is masked to 30 bits and offset by 65536, so the request code stays
                    // positive, between 65536 and 1073807359. FLAG_UPDATE_CURRENT updates the
                    // extras of a matching existing pending intent.
                    val share = PendingIntent.getActivity(app, (requestKey.hashCode() and 0x3fffffff) + 65536, chooser, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
                    val withActions = builder.addAction(Notification.Action.Builder(null as Icon?, shareLabel, share).build())
                    if (single != null) {
                        val openLabel = app.getString(R.string.open)
                        // The open action uses transferId plus "#o", a key distinct from the plain
                        // transferId used for the content intent.
                        val view = notifier.view(transferId + "#o", single)
                        withActions.addAction(Notification.Action.Builder(null as Icon?, openLabel, view).build())
                    }
                    // A preview is tried only for a single public image or video on API 29 or
                    // later, and runCatching turns any loadThumbnail failure into null.
                    val bitmap: Bitmap? = if (single != null) {
                        val mime = single.mime
                        val preview = if (!mime.startsWith("image/") && !mime.startsWith("video/")) null else single
                        if (preview != null && Build.VERSION.SDK_INT >= 29 && preview.`public`) {
                            runCatching { app.contentResolver.loadThumbnail(preview.uri, Size(640, 640), null) }.getOrNull()
                        } else {
                            null
                        }
                    } else {
                        null
                    }
                    // With a bitmap the notification uses BigPictureStyle captioned with the file
                    // name, and otherwise BigTextStyle shows the joined names.
                    if (bitmap != null) {
                        withActions.setLargeIcon(bitmap)
                            .setStyle(Notification.BigPictureStyle().bigPicture(bitmap).setSummaryText(single?.name))
                    } else {
                        withActions.setStyle(Notification.BigTextStyle().bigText(names))
                    }
                    val notification = withActions.build()
                    notifier.post(transferId, notification)
                }
                // The toast reports the file count and the first file's location, or the
                // kept-in-app text when that file is not public.
                if (files.isNotEmpty()) {
                    val first = files.first()
                    val context = repo.context
                    val location = if (first.`public`) first.location else context.getString(R.string.tx_kept_in_app)
                    repo.toast(context.resources.getQuantityString(R.plurals.tx_saved_count, files.size, files.size, location))
                }
                return Unit
            }
            else -> {
                val change = p1 as NetChange
                val snapshot = p2 as NetSnapshot
                val repo = this.receiver as BridgeRepository
                // The online flag is updated before the node check, so it changes even while no
                // node exists.
                repo._state.update { it.copy(online = snapshot.online) }
                val node: BridgeNode? = repo.node
                if (node != null) {
                    // A null node means only the online flag above changes. The four NetChange
                    // values are handled and any other value throws.
                    when (change) {
                        NetChange.NONE -> {}
                        NetChange.LOST -> {
                            // LOST closes the latch and clears its spare set under the latch's own
                            // lock.
                            synchronized(repo.reconnect) {
                                val reconnect: Latch = repo.reconnect
                                reconnect._isOpen = false
                                (reconnect.spareList as HashSet<*>).clear()
                            }
                        }
                        NetChange.SWITCHED -> {
                            // SWITCHED only launches a coroutine on the repository scope and
                            // returns without waiting for it.
                            repo.scope.launch(block = BridgeRepositoryOnNetworkChange3(repo, null, node) as suspend CoroutineScope.() -> Unit)
                        }
                        NetChange.VALIDATED -> {
                            // VALIDATED hands the node's trusted ids to the latch under the same
                            // lock that LOST uses.
                            synchronized(repo.reconnect) {
                                repo.reconnect.onNetworkAvailable(BridgeRepository.trustedIds(node))
                            }
                            // trySend does not suspend, and when the channel cannot take the
                            // signal the call just fails.
                            repo.reconnectKick.trySend(Unit)
                            val queue: TransferQueue = repo.queue
                            // The queue is kicked only when mutate returns true.
                            if (queue.mutate(TransferQueueExternalSyntheticLambda0(null, 1)) as Boolean) {
                                repo.kickQueue()
                            }
                        }
                        else -> throw StartupException(0)
                    }
                }
                return Unit
            }
        }
    }
}
