package com.calnoro.personalbridge.bridge

import android.app.Notification
import android.app.PendingIntent
import android.graphics.drawable.Icon
import android.os.Build
import android.util.Size
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.format.Formatter
import android.util.Log
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import com.calnoro.personalbridge.BridgeApp
import com.calnoro.personalbridge.R
import com.calnoro.personalbridge.service.QueueWorker
import com.calnoro.personalbridge.ui.lockPc
import com.calnoro.personalbridge.ui.sendToDevice
import java.io.File
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONException
import org.json.JSONObject
import uniffi.pdb_ffi.BridgeConfig
import uniffi.pdb_ffi.BridgeNode
import uniffi.pdb_ffi.CameraFrame
import uniffi.pdb_ffi.Device
import uniffi.pdb_ffi.ClipPayload
import uniffi.pdb_ffi.GeoFix
import uniffi.pdb_ffi.PlatformHooks

/**
 * Owns the bridge node and the UI state built from its events. Implements the platform
 * hooks the engine calls back into.
 */
class BridgeRepository(val context: BridgeApp) : PlatformHooks {
    /**
     * SupervisorJob keeps one failing child from cancelling the loops; the handler logs anything
     * uncaught.
     */
    val scope = CoroutineScope(
        SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, t -> Log.e("PDB", "coroutine failed", t) },
    )
    val main = Handler(Looper.getMainLooper())

    val blobs = BlobStore(File(context.filesDir, "identity.bin"))

    val _state = MutableStateFlow(
        UiState(false, null, "", "", emptyList(), emptyList(), null, emptyList(), null, 0, true),
    )
    val state: StateFlow<UiState> = _state.asStateFlow()

    /** A pairing the engine wants the user to confirm; cleared once it is answered or
     * times out. */
    val _question = MutableStateFlow<PairingQuestion?>(null)
    val question: StateFlow<PairingQuestion?> = _question.asStateFlow()

    /** Consent the engine is waiting on; cleared once it is answered or times out. */
    val _consent = MutableStateFlow<ConsentQuestion?>(null)
    val consent: StateFlow<ConsentQuestion?> = _consent.asStateFlow()

    /** Camera capture served to the engine through the camera hooks. */
    val camera = CameraShare(context)

    /** Notifications that ask the user to answer a pairing or consent question. */
    val requests = PendingRequests(context)

    @Volatile var node: BridgeNode? = null

    @Volatile var identity: ByteArray? = null

    /** Whether [identity] has been read since process start. */
    @Volatile var identityLoaded = false
    @Volatile var identityBroken = false

    var multicastLock: WifiManager.MulticastLock? = null

    /** The queue entry being delivered right now and the job delivering it. */
    @Volatile var sending: Pair<String, Job>? = null

    val settings = BridgeSettings.of(context)

    /** Transfer notifications. */
    val notifier = TransferNotifier(context)

    /** Outgoing files, persisted so they survive process death. */
    val queue = TransferQueue(File(context.filesDir, "queue/outgoing.json")) { Log.w("PDB", "queue write failed", it) }

    /** Where queued files get staged, so a retry does not depend on the original content
     * URI still resolving. */
    val stagedRoot = File(context.filesDir, "queue/staged")

    /** Serializes staging against the orphan sweep in [startReliability]. */
    val stageLock = Any()

    /** Pokes the queue without waiting for a retry timer. CONFLATED, so any number of
     * pokes collapse into a single pass. */
    val queueKick = Channel<Unit>(Channel.CONFLATED)

    /** Connectivity as Android sees it. */
    val network = NetworkMonitor(context) { change, snap -> onNetworkChange(change, snap) }

    /** Decides when each trusted peer is due for another connect attempt. */
    val reconnect = ReconnectScheduler()

    /** Wakes the reconnect loop; CONFLATED, so any number of pokes is one pass. */
    val reconnectKick = Channel<Unit>(Channel.CONFLATED)

    /** Peers with a connect attempt in flight, so one peer is never dialed twice at once. */
    val connecting: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /** Guards [start] against running twice. */
    val starting = AtomicBoolean(false)

    /**
     * Built on first use.
     */
    val exporter by lazy { RepositorySetup(this, 0).invoke() as ReceiveExporter }

    /** Folder the receiving side writes into. */
    val downloadDir by lazy { RepositorySetup(this, 1).invoke() as File }

    private suspend fun preloadIdentity(): Boolean {
        if (identityLoaded) {
            return true
        }
        /* Up to four attempts with growing pauses before the identity is declared unreadable. */
        var last: Throwable? = null
        var attempt = 0
        // Four reads are attempted, waiting 0, 300, 1 000 and 3 000 ms before each, about 4.3 s in
        // all.
        for (wait in listOf(0L, 300L, 1_000L, 3_000L)) {
            val current = attempt++
            if (wait > 0) {
                delay(wait)
            }
            try {
                identity = blobs.load()
                identityLoaded = true
                identityBroken = false
                return true
            } catch (c: CancellationException) {
                throw c
            } catch (t: Throwable) {
                Log.w("PDB", "reading the identity failed (attempt ${current + 1})", t)
                last = t
            }
        }
        /* From here on [storeIdentity] refuses to overwrite the unreadable identity. */
        identityBroken = true
        /* Keep a copy of the unreadable file beside it. */
        val f = blobs.file
        runCatching {
            if (f.exists()) {
                // copyTo does not overwrite by default, so an existing ".bad" copy is kept and
                // this copy fails and is logged.
                f.copyTo(File(f.parentFile, f.name + ".bad"))
            }
        }.onFailure { Log.w("PDB-identity", "could not copy the unreadable identity", it) }
        // An empty reason adds nothing to the string resource.
        val reason = last?.let { it.message ?: it.toString() } ?: ""
        _state.update {
            it.copy(
                error = context.getString(R.string.identity_unreadable) + (if (reason.isEmpty()) "" else "\n\n$reason"),
            )
        }
        return false
    }

    /**
     * Sends queued entries one at a time, sleeping until the next retry is due or
     * [queueKick] fires. A failed entry that will be retried also schedules [QueueWorker].
     */
    private suspend fun queueLoop() {
        while (true) {
            // The loop ends once the node is gone.
            val n = node ?: return
            val next = queue.next()
            if (next == null) {
                val due = queue.items.value
                    .filter { it.state == QueueState.WAITING }
                    .minOfOrNull { it.nextAttemptAt }
                val wait = if (due != null) {
                    (due - System.currentTimeMillis()).coerceIn(250L, 900_000L)
                } else {
                    // With nothing waiting, only a kick wakes the loop.
                    Long.MAX_VALUE
                }
                // A timeout returns null, and the loop then re-reads the queue either way.
                withTimeoutOrNull(wait) { queueKick.receive() }
                continue
            }
            // A staged file that has disappeared fails the entry without dialing the peer.
            val missing = next.paths.firstOrNull { !File(it).isFile }
            if (missing != null) {
                queue.fail(next.id, "no such file: " + File(missing).name)
                continue
            }
            var failure: Throwable? = null
            // The send runs in its own child job so it can be cancelled through [sending] without
            // ending this loop. A cancelled send leaves failure null and takes the isCancelled
            // branch below.
            val job = scope.launch {
                try {
                    n.sendFiles(next.deviceId, next.paths)
                } catch (c: CancellationException) {
                    throw c
                } catch (t: Throwable) {
                    failure = t
                }
            }
            sending = next.id to job
            try {
                job.join()
            } finally {
                sending = null
            }
            if (job.isCancelled) {
                // A cancelled send leaves its progress entry active, so it is dropped from the UI
                // and its notification finished here.
                val id = active(next.deviceId)
                if (id != null) {
                    notifier.finish(id, next.deviceId, ok = false)
                    _state.update { st -> st.copy(transfers = st.transfers.filter { it.id != id }) }
                }
                continue
            }
            val error = failure
            if (error == null) {
                // Staged copies are deleted only after a successful send; failed entries keep them
                // for the retry.
                queue.remove(next.id)?.let { deleteStaged(it) }
                continue
            }
            var message = error.message ?: error.toString()
            val updated = queue.fail(next.id, message)
            val retrying = updated?.state == QueueState.WAITING
            notifier.failed(next.deviceId, nameOf(next.deviceId), false, message, retrying)
            // Operator precedence reads this as (updated != null && attempts == 1) || !retrying,
            // so the user gets a toast on the first failure and on the final one, but not on each
            // retry in between.
            if (updated != null && updated.attempts == 1 || !retrying) {
                if (retrying) {
                    message = context.getString(R.string.tx_will_retry, nameOf(next.deviceId))
                }
                toast(message)
            }
            if (retrying) {
                // A single unique work name with KEEP means repeated failures leave one pending
                // worker instead of stacking them. It runs after 30 s once the device is connected
                // and backs off exponentially from one minute.
                val request = OneTimeWorkRequestBuilder<QueueWorker>()
                    .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                    .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 1, TimeUnit.MINUTES)
                    .setInitialDelay(30, TimeUnit.SECONDS)
                    .build()
                // Enqueue errors are ignored; this loop still retries the entry on its own timer.
                runCatching {
                    WorkManager.getInstance(context)
                        .enqueueUniqueWork("pdb-outgoing-queue", ExistingWorkPolicy.KEEP, request)
                }
            }
        }
    }

    /** Dials every peer whose backoff step is due, then sleeps until the next one or a kick. */
    private suspend fun reconnectLoop() {
        while (true) {
            val n = node ?: return
            // The scheduler is shared with the event handler, so it is only touched under its own
            // monitor.
            val due = synchronized(reconnect) { reconnect.due() }
            for (id in due) {
                // add() returns false while a dial to this peer is still running. The finally
                // releases the slot whether connect succeeds, fails or is cancelled.
                if (connecting.add(id)) {
                    scope.launch {
                        try {
                            runCatching { n.connect(id) }
                        } finally {
                            connecting.remove(id)
                        }
                    }
                }
            }
            val next = synchronized(reconnect) { reconnect.nextDueAt() }
            val wait = if (next != null) {
                (next - System.currentTimeMillis()).coerceIn(250L, ReconnectScheduler.MAX_STEP_MS)
            } else {
                Long.MAX_VALUE
            }
            withTimeoutOrNull(wait) { reconnectKick.receive() }
        }
    }

    private fun startReliability(n: BridgeNode) {
        /* Discovery needs multicast on Wi-Fi; without the lock some phones drop mDNS packets. */
        multicastLock = multicastLock ?: runCatching {
            context.getSystemService(WifiManager::class.java)?.createMulticastLock("pdb-mdns")?.apply {
                setReferenceCounted(false)
                acquire()
            }
        }.getOrNull()
        /* Resume exports that were recorded but not finished. */
        val exp = exporter
        // Read under the same lock that handleEvent writes with.
        val pending = synchronized(exp.lock) { exp.read() }
        for (p in pending) {
            exp.worker.execute { exp.processSafely(p) }
        }

        // The current network is read before the callback is registered and used to seed the
        // monitor's reported and latest snapshots.
        val now = network.snapshot(network.cm.activeNetwork, null, null)
        _state.update { it.copy(online = now.online) }
        if (!network.registered) {
            network.reported = network.snapshot(network.cm.activeNetwork, null, null)
            network.latest = network.reported
            // registered is set only on success, so a failed registration is tried again on the
            // next start.
            runCatching { network.cm.registerDefaultNetworkCallback(network.callback, network.main) }
                .onSuccess { network.registered = true }
        }

        synchronized(reconnect) {
            if (now.online) {
                reconnect.onNetworkAvailable(trustedIds(n))
            } else {
                // Offline, no peer counts as connected until the network returns.
                reconnect.online = false
                reconnect.connected.clear()
            }
        }

        scope.launch { reconnectLoop() }
        scope.launch { queueLoop() }

        /* Any staged directory not referenced by the queue is left over and gets deleted. */
        synchronized(stageLock) {
            val referenced = queue.items.value
                .flatMap { it.paths }
                .toSet()
                .mapNotNull { File(it).parentFile?.absolutePath }
                .toSet()
            stagedRoot.listFiles()
                ?.filter { it.absolutePath !in referenced }
                ?.forEach { it.deleteRecursively() }
        }
    }


    /** The id of the active outgoing transfer to [peer], if any. */
    fun active(peer: String): String? =
        _state.value.transfers.find { it.peer == peer && !it.incoming && it.status == "active" }?.id

    /**
     * Asks the user to consent to something the engine wants to do, and waits up to a
     * minute for the answer. No answer counts as "no".
     */
    fun ask(question: ConsentQuestion): Boolean {
        // Published before the notification so whatever the notification opens already finds the
        // question.
        _consent.value = question
        val title = when (question.capability) {
            "camera" -> context.getString(R.string.consent_camera_title, question.peerName)
            "cert_move" -> context.getString(R.string.consent_cert_title, question.peerName)
            else -> context.getString(R.string.consent_generic_title, question.peerName, question.capability)
        }
        val text = question.detail ?: context.getString(R.string.request_open_to_answer)
        requests.show(title, text)
        return try {
            // Blocks the calling thread for up to 60 s. A timeout, interruption or failed future
            // all yield false.
            question.answer.get(60, TimeUnit.SECONDS)
        } catch (e: Exception) {
            false
        } finally {
            /* Resolved or not, the request must not outlive the question. */
            if (_consent.compareAndSet(question, null)) {
                requests.cancel()
            }
        }
    }

    fun bumpData() = _state.update { it.copy(dataVersion = it.dataVersion + 1) }

    override fun cameraAvailable(): Boolean = try {
        camera.context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
    } catch (t: Throwable) {
        Log.e("PDB", "cameraAvailable failed", t)
        false
    }

    /** Stops capture and drops frames that were not collected yet. */
    override fun cameraClose() {
        try {
            // Clearing the flag first lets a blocked cameraFrame return within one poll interval.
            camera.open = false
            camera.frames.clear()
            val provider = ProcessCameraProvider.getInstance(camera.context)
            // Unbinding waits until the provider future completes and runs on the main executor.
            provider.addListener(
                { camera.unbind(provider.get()) },
                ContextCompat.getMainExecutor(camera.context),
            )
        } catch (t: Throwable) {
            Log.e("PDB", "cameraClose failed", t)
        }
    }

    /**
     * Blocks until a frame is available. Returns null once the camera is closed.
     */
    override fun cameraFrame(): CameraFrame? = try {
        var frame: CameraFrame? = null
        while (camera.open) {
            // Polling in 500 ms slices means closing the camera ends the wait within about half a
            // second, with a null result.
            frame = camera.frames.poll(500, TimeUnit.MILLISECONDS)
            if (frame != null) {
                break
            }
        }
        frame
    } catch (t: Throwable) {
        Log.e("PDB", "cameraFrame failed", t)
        null
    }

    override fun cameraOpen(source: UInt, quality: UByte): Boolean = try {
        camera.open(source.toInt(), quality.toInt())
    } catch (t: Throwable) {
        Log.e("PDB", "cameraOpen failed", t)
        false
    }

    fun clearBackupProgress() = _state.update { it.copy(backup = null) }

    override fun confirmConsent(peerName: String, capability: String): Boolean = try {
        ask(ConsentQuestion(peerName, capability, CompletableFuture(), detail = null))
    } catch (t: Throwable) {
        Log.e("PDB", "confirmConsent failed", t)
        false
    }

    override fun confirmDetail(peerName: String, capability: String, detail: String): Boolean = try {
        ask(ConsentQuestion(peerName, capability, CompletableFuture(), detail))
    } catch (t: Throwable) {
        Log.e("PDB", "confirmDetail failed", t)
        false
    }

    /**
     * Shows the pairing question and waits up to two minutes for the user's answer. No
     * answer counts as "no".
     */
    override fun confirmPairing(peerName: String, peerPlatform: String, sas: String): Boolean {
        try {
            val pair = PairingQuestion(peerName, peerPlatform, sas, CompletableFuture())
            _question.value = pair
            requests.show(
                context.getString(R.string.confirm_title),
                context.getString(R.string.confirm_body, peerName),
            )
            try {
                // Blocks the calling thread for up to 120 s. A timeout or failure yields false.
                return pair.answer.get(120, TimeUnit.SECONDS) == true
            } catch (e: Exception) {
                return false
            } finally {
                // The compare-and-set clears only this question, so a newer question posted
                // meanwhile keeps its notification.
                if (_question.compareAndSet(pair, null)) {
                    requests.cancel()
                }
            }
        } catch (t: Throwable) {
            Log.e("PDB", "confirmPairing failed", t)
            return false
        }
    }

    /**
     * Removes a finished queue entry's staged directories, but only directories that
     * actually live under [stagedRoot].
     */
    fun deleteStaged(s: QueuedSend) {
        // The trailing separator keeps a sibling such as "queue/staged2" from matching the prefix
        // and keeps stagedRoot itself out of the list.
        val root = stagedRoot.absolutePath + File.separator
        val dirs = s.paths.map { File(it).parentFile }.filterNotNull().distinct()
            .filter { it.absolutePath.startsWith(root) }
        dirs.forEach { it.deleteRecursively() }
    }

    /** Queues already staged files for [deviceId] and pokes the queue. */
    fun enqueuePaths(deviceId: String, p: List<String>) {
        val files = p.map(::File)
        // p must not be empty; first() throws otherwise. Three files give a label like "a.jpg +2".
        val label = files.first().name + if (files.size > 1) " +${files.size - 1}" else ""
        queue.add(deviceId, p, label, files.sumOf { it.length() })
        if (!_state.value.online) {
            toast(context.getString(R.string.q_waiting_network))
        }
        kickQueue()
    }

    /** Files shared to the app, sent to the [device] picked in the share sheet; none sends nothing. */
    fun shareFiles(device: Device, uris: List<Uri>) {
        if (uris.isNotEmpty()) {
            enqueueSend(device.deviceId, uris)
        }
    }

    fun enqueueSend(deviceId: String, uris: List<Uri>) {
        scope.launch {
            /* Stage the files first, so the queue does not depend on the URIs later. */
            val paths = try {
                withContext(Dispatchers.IO) {
                    // Staging holds stageLock so the orphan sweep cannot remove it halfway.
                    synchronized(stageLock) { stageQueuedUris(context, stagedRoot, uris) }
                }
            } catch (t: Throwable) {
                toast(context.getString(R.string.q_stage_failed, t.message ?: t.toString()))
                return@launch
            }
            enqueuePaths(deviceId, paths)
        }
    }

    override fun findLocate(): GeoFix? = try {
        FindMyPhone.locate(context)
    } catch (t: Throwable) {
        Log.e("PDB", "findLocate failed", t)
        null
    }

    override fun findRing(seconds: UInt, achToken: String?): Boolean = try {
        FindMyPhone.ring(seconds.toInt(), context, achToken)
    } catch (t: Throwable) {
        Log.e("PDB", "findRing failed", t)
        false
    }

    /** The find-my-phone screen's test ring: five seconds with the test message. */
    suspend fun ringPhone(ctx: android.content.Context): Boolean =
        FindMyPhone.ring(5, ctx, ctx.getString(R.string.findphone_test_message))

    /** Engine events arrive as raw JSON; the repository routes notable ones into UI state. */
    @Throws(JSONException::class)
    fun handleEvent(json: String) {
        // Malformed JSON is ignored. A missing required field later throws JSONException, which
        // onEvent logs.
        val obj = try {
            JSONObject(json)
        } catch (t: Throwable) {
            return
        }
        // optString returns an empty string for a missing key, so an event without a name matches
        // no branch.
        val event = obj.optString("event") ?: return
        when (event) {
            "transfer_progress" -> {
                val direction = obj.optString("direction")
                val item = TransferUi(
                    id = obj.getString("transfer_id"),
                    peer = obj.getString("peer"),
                    file = obj.optString("current_file"),
                    done = obj.getLong("bytes_done"),
                    total = obj.getLong("bytes_total"),
                    bps = obj.optDouble("bytes_per_sec", 0.0),
                    status = "active",
                    incoming = (direction == "receive"),
                )
                _state.update { st ->
                    st.copy(transfers = (listOf(item) + st.transfers.filter { it.id != item.id }).take(20))
                }
                val name = nameOf(item.peer)
                // The key joins the peer and the direction, e.g. "abc123" + true gives
                // "abc123true".
                notifier.activeIds[item.peer + item.incoming] = item.id
                val now = SystemClock.elapsedRealtime()
                val last = notifier.lastShown[item.id]
                /* At most one progress notification a second, except once the transfer is complete. */
                if (last == null || now - last >= 1_000 || item.done >= item.total) {
                    notifier.lastShown[item.id] = now
                    val app = notifier.app
                    // Progress is in thousandths: 3 MB of 12 MB gives 250. An unknown total gives
                    // 0 and an indeterminate bar.
                    val progress = if (item.total > 0) (1000 * item.done / item.total).toInt() else 0
                    val detail = app.getString(
                        R.string.tx_progress_detail,
                        Formatter.formatShortFileSize(app, item.done),
                        Formatter.formatShortFileSize(app, item.total),
                        Formatter.formatShortFileSize(app, item.bps.toLong()),
                    )
                    val notification = Notification.Builder(app, "transfers")
                        .setSmallIcon(
                            if (item.incoming) android.R.drawable.stat_sys_download else android.R.drawable.stat_sys_upload,
                        )
                        .setContentTitle(app.getString(if (item.incoming) R.string.tx_receiving else R.string.tx_sending, name))
                        .setContentText(if (item.file.isBlank()) "\u2026" else item.file)
                        .setSubText(detail)
                        .setProgress(1000, progress, item.total <= 0)
                        .setOngoing(true)
                        .setOnlyAlertOnce(true)
                        .setCategory(Notification.CATEGORY_PROGRESS)
                        .setContentIntent(notifier.openApp(item.id))
                        .build()
                    notifier.post(item.id, notification)
                }
            }

            "transfer_done" -> {
                val report = obj.getJSONObject("report")
                val id = report.getString("transfer_id")
                val peer = obj.optString("peer")
                val received = obj.optBoolean("incoming")
                _state.update { st ->
                    st.copy(
                        transfers = st.transfers.map {
                            if (it.id == id) {
                                it.copy(done = it.total, status = "done")
                            } else {
                                it
                            }
                        },
                    )
                }
                if (received) {
                    /* Record the received files for export, then export them. */
                    val paths = report.optJSONArray("saved_paths")
                    val names = buildList {
                        // A missing saved_paths array gives an empty list; the !! is reached only
                        // when the array exists.
                        for (i in 0 until (paths?.length() ?: 0)) {
                            add(paths!!.getString(i))
                        }
                    }
                    val export = PendingExport(id, peer, names)
                    val exp = exporter
                    synchronized(exp.lock) {
                        // Any earlier record for the same transfer is replaced, and the record is
                        // written before the export starts so an interrupted export resumes in
                        // startReliability.
                        exp.write(exp.read().filter { it.transferId != export.transferId } + export)
                    }
                    exp.worker.execute { exp.processSafely(export) }
                } else {
                    val name = nameOf(peer)
                    val files = report.optInt("files")
                    notifier.finish(id, peer, ok = false)
                    val app = notifier.app
                    val notification = Notification.Builder(app, "transfers")
                        .setSmallIcon(android.R.drawable.stat_sys_upload_done)
                        .setContentTitle(app.resources.getQuantityString(R.plurals.tx_sent, files, files, name))
                        .setAutoCancel(true)
                        .setTimeoutAfter(15_000)
                        .setContentIntent(notifier.openApp(id))
                        .build()
                    notifier.post(id, notification)
                }
            }

            "transfer_failed" -> {
                val peer = obj.optString("peer")
                val received = obj.optBoolean("incoming")
                /* The event carries the peer, not the transfer id: look the id up before the
                 * entry is removed below. */
                val failedId = if (received) null else active(peer)
                _state.update { st ->
                    st.copy(
                        transfers = st.transfers.filterNot {
                            // Every active entry for this peer and direction is dropped, not just
                            // one transfer.
                            it.peer == peer && it.incoming == received && it.status == "active"
                        },
                    )
                }
                if (received) {
                    notifier.failed(peer, nameOf(peer), true, obj.optString("error"), false)
                    toast(obj.optString("error"))
                } else if (failedId != null) {
                    notifier.finish(failedId, peer, ok = false)
                }
            }

            "camera_active" -> {
                val from = obj.optString("from")
                _state.update { st ->
                    st.copy(
                        cameraViewers = if (obj.optBoolean("active")) {
                            // Removing before adding keeps at most one entry per viewer.
                            st.cameraViewers - from + from
                        } else {
                            st.cameraViewers - from
                        },
                    )
                }
            }

            "drop_received" -> {
                bumpData()
                // A missing items array counts as one item.
                toast(context.getString(R.string.drop_received, nameOf(obj.optString("from")), obj.optJSONArray("items")?.length() ?: 1))
            }

            "notification_replied" -> {
                toast(context.getString(R.string.notif_replied, nameOf(obj.optString("from"))))
            }

            "snippets_synced" -> {
                bumpData()
            }

            "device_state" -> {
                refresh()
            }

            "discovered" -> {
                /* A known, unblocked peer that is not connected gets a reconnect attempt. */
                val device = obj.optString("device")
                val known = _state.value.devices.find { it.deviceId == device }
                if (known != null && !known.blocked && known.state != "CONNECTED") {
                    synchronized(reconnect) {
                        // Skipped while the scheduler already holds an awaiter for the device;
                        // session_up removes it.
                        if (!reconnect.awaiters.containsKey(device)) {
                            reconnect.onDisconnected(device)
                        }
                    }
                    reconnectKick.trySend(Unit)
                }
            }

            "backup_progress" -> {
                val peer = obj.optString("peer")
                val done = obj.optLong("done")
                val total = obj.optLong("total")
                _state.update { it.copy(backup = BackupProgress(peer, done, total)) }
            }

            "session_down" -> {
                synchronized(reconnect) { reconnect.onDisconnected(obj.optString("device")) }
                reconnectKick.trySend(Unit)
                refresh()
            }

            "session_up" -> {
                val device = obj.optString("device")
                synchronized(reconnect) {
                    reconnect.connected.add(device)
                    reconnect.awaiters.remove(device)
                }
                // The queue is poked only when onConnected returns true.
                if (queue.onConnected(device)) {
                    kickQueue()
                }
                refresh()
            }

            "cert_received" -> {
                bumpData()
                val subject = obj.optString("subject")
                toast(
                    if (obj.optBoolean("already")) {
                        context.getString(R.string.cert_received_already, subject)
                    } else {
                        context.getString(R.string.cert_received, subject, nameOf(obj.optString("from")))
                    },
                )
            }

            "paired" -> {
                refresh()
                reconnectNow()
            }

            "find_requested" -> {
                if (obj.optBoolean("locate")) {
                    toast(context.getString(R.string.find_located_by, nameOf(obj.optString("from"))))
                }
            }
        }
    }

    /** Sends a failed or waiting queue entry again right away. */
    fun retry(item: QueuedSend) {
        queue.retry(item.id)
        kickQueue()
    }

    /** Drops a queue entry, cancelling its send if it is the one going out now. */
    fun cancel(item: QueuedSend) {
        sending?.takeIf { it.first == item.id }?.second?.cancel()
        queue.remove(item.id)?.let { deleteStaged(it) }
    }

    fun kickQueue() {
        queueKick.trySend(Unit)
    }

    override fun loadIdentity(): ByteArray? = try {
        if (identityLoaded) {
            identity
        } else {
            try {
                val loaded = blobs.load()
                identity = loaded
                identityLoaded = true
                loaded
            } catch (t: Throwable) {
                /* A failed read marks the identity as broken so it is never overwritten. */
                identityBroken = true
                throw t
            }
        }
    } catch (t: Throwable) {
        Log.e("PDB", "loadIdentity failed", t)
        null
    }

    /** A human name for a device id, or the id's own prefix if no known device has it. */
    fun nameOf(deviceId: String): String = _state.value.devices.find { it.deviceId == deviceId }?.name
        ?: deviceId.take(8)

    /** A device's name for the UI (the queue's "waiting for …"); same as [nameOf]. */
    fun bridgeName(deviceId: String): String = nameOf(deviceId)

    // ---- Home's device actions ----

    /** Renames a paired device to the trimmed [name]; [renamedMsg] is toasted once the engine took it. */
    fun setDisplayName(deviceId: String, name: String, renamedMsg: String? = null): Boolean = run("rename") { node ->
        node.renameDevice(deviceId, name.trim())
        // Runs after renameDevice in the same block, so the toast appears only if the rename
        // returned normally.
        renamedMsg?.let { toast(it) }
    }

    /** Forgets a paired device: the engine drops it and tells the PC, best effort. */
    fun forget(deviceId: String): Boolean = run("remove") { node -> node.revoke(deviceId) }

    /** Sends [text] to [device] as a link ("link"), clipboard text ("clip") or a dropped note (any other kind). */
    fun sendText(device: Device, kind: String, text: String): Boolean =
        run(context.getString(R.string.tx_send_failed, device.name)) { node -> sendToDevice(node, device, kind, text, context, this) }

    /** Locks [device]'s screen; the PC's answer is toasted. */
    fun lockPc(device: Device): Boolean = run(context.getString(R.string.lock_pc)) { node -> node.lockPc(device, context, this) }

    override fun notificationDismiss(key: String): Boolean = try {
        // Only keys recorded as mirrored can be dismissed, and only while the listener service is
        // running.
        if (key in NotificationMirrorService.mirrored) {
            val service = NotificationMirrorService.instance
            when {
                service == null -> {
                    false
                }

                else -> {
                    runCatching { service.cancelNotification(key) }.isSuccess
                }
            }
        } else {
            false
        }
    } catch (t: Throwable) {
        Log.e("PDB", "notificationDismiss failed", t)
        false
    }

    /** Answers a mirrored notification's reply action on this phone. */
    override fun notificationReply(key: String, text: String): Boolean = try {
        NotificationReplies.reply(context, key, text)
    } catch (t: Throwable) {
        Log.e("PDB", "notificationReply failed", t)
        false
    }

    override fun onEvent(eventJson: String) {
        try {
            handleEvent(eventJson)
        } catch (t: Throwable) {
            Log.e("PDB", "onEvent failed", t)
        }
    }

    /** Opens an http or https URL in the phone's browser; any other scheme is refused. */
    override fun openUrl(url: String): Boolean = try {
        if (url.startsWith("https://") || url.startsWith("http://")) {
            runCatching {
                // NEW_TASK is required to start an activity from a non-activity context.
                context.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                )
            }.isSuccess
        } else {
            false
        }
    } catch (t: Throwable) {
        Log.e("PDB", "openUrl failed", t)
        false
    }

    /** Dials the trusted peers right away, if the node runs and the network is up. */
    fun reconnectNow() {
        val n = node ?: return
        // Nothing is dialed while offline.
        if (!_state.value.online) {
            return
        }
        scope.launch {
            for (d in trustedIds(n)) {
                runCatching { n.connect(d) }
            }
        }
    }

    fun refresh() {
        val n = node ?: return
        _state.update { it.copy(devices = n.devices()) }
    }

    /** Runs [trail] on the engine without blocking the caller (these calls do network I/O). */
    fun run(failure: String, trail: suspend (BridgeNode) -> Unit): Boolean {
        // true means only that the call was launched; a failure is reported later by a toast.
        val n = node ?: return false
        scope.launch {
            try {
                trail(n)
                refresh()
            } catch (t: Throwable) {
                toast(failure)
            }
        }
        return true
    }

    fun runQuiet(trail: suspend (BridgeNode) -> Unit) {
        val n = node ?: return
        scope.launch { runCatching { trail(n) } }
    }

    override fun setClipboard(text: String): Boolean = try {
        /* The clipboard is written on the main thread; wait up to five seconds for it. */
        val done = CompletableFuture<Boolean>()
        main.post { done.complete(setClipboard(context, text)) }
        // A timeout yields false, even though the posted write may still run afterwards.
        runCatching { done.get(5, TimeUnit.SECONDS) }.getOrDefault(false)
    } catch (t: Throwable) {
        Log.e("PDB", "setClipboard failed", t)
        false
    }

    override fun setClipboardRich(clip: ClipPayload): Boolean = try {
        RichClipboard.write(context, clip)
    } catch (t: Throwable) {
        Log.e("PDB", "setClipboardRich failed", t)
        false
    }

    /**
     * Starts again after a failed start: [start] clears the error first, so any error shown
     * afterwards comes from the new attempt.
     */
    fun retryStart() = start()

    fun start() {
        _state.update { it.copy(error = null) }
        // The compare-and-set lets only one caller start the node; every exit path below resets
        // the flag.
        if (node == null && starting.compareAndSet(false, true)) {
            scope.launch {
                /* Read the identity before anything touches the engine. */
                if (!preloadIdentity()) {
                    starting.set(false)
                    return@launch
                }
                try {
                    val config = BridgeConfig(context.filesDir.path, downloadDir.path, Build.MODEL, "phone", true)
                    // The node is published as soon as it runs, before startReliability, so the
                    // loops it launches already find it.
                    val n = BridgeNode.start(config, this@BridgeRepository)
                    node = n
                    _state.update {
                        it.copy(ready = true, deviceId = n.deviceId(), fingerprint = n.fingerprint(), devices = n.devices())
                    }
                    startReliability(n)
                } catch (t: Throwable) {
                    _state.update { it.copy(error = t.message ?: t.toString()) }
                } finally {
                    starting.set(false)
                }
            }
        }
    }

    override fun storeIdentity(data: ByteArray): Boolean = try {
        when {
            /* Never overwrite an identity that exists but could not be read. */
            identityBroken -> {
                Log.e("PDB", "refusing to replace an identity that could not be read")
                false
            }

            else -> {
                val ok = blobs.store(data)
                if (ok) {
                    // The cache changes only when the write succeeded.
                    identity = data
                    identityLoaded = true
                }
                ok
            }
        }
    } catch (t: Throwable) {
        Log.e("PDB", "storeIdentity failed", t)
        false
    }

    fun toast(msg: String?) {
        _state.update { it.copy(toast = msg) }
    }

    /** The toast was shown: clears it, so the same message can be shown again later. */
    fun clearToast() = toast(null)

    /** Keep running (the caller then starts or stops BridgeService to match). */
    fun setKeepRunning(on: Boolean) = settings.update { it.copy(keepRunning = on) }

    /** Start on boot; BootReceiver reads it, together with keep running. */
    fun setStartOnBoot(on: Boolean) = settings.update { it.copy(startOnBoot = on) }

    /** Sort received photos and videos into the gallery folders. */
    fun setSortMedia(on: Boolean) = settings.update { it.copy(sortMedia = on) }

    /**
     * A received batch was exported: its transfer shows as done with the saved files, and a
     * "received" notification offers open and share.
     */
    fun onExported(export: PendingExport, results: List<Any?>) {
        val files = results.filterIsInstance<SavedFile>()
        val id = export.transferId
        _state.update { state ->
            state.copy(
                transfers = state.transfers.map {
                    if (it.id == id) it.copy(done = it.total, status = "done", saved = files) else it
                },
            )
        }
        val name = nameOf(export.peer)
        notifier.finish(id, export.peer, true)
        if (files.isEmpty()) {
            return
        }
        val app = notifier.app
        val single = files.singleOrNull()
        val first = files.first()
        val list = files.joinToString(", ") { it.name }
        val builder = Notification.Builder(app, "received")
            .setSmallIcon(android.R.drawable.stat_sys_download_done)
            .setContentTitle(
                if (single != null) {
                    app.getString(R.string.tx_received_one, name)
                } else {
                    app.resources.getQuantityString(R.plurals.tx_received_many, files.size, files.size, name)
                },
            )
            .setContentText(single?.name ?: list)
            .setSubText(if (first.public) app.getString(R.string.tx_saved_to, first.location) else app.getString(R.string.tx_kept_in_app))
            .setAutoCancel(true)
            .setCategory(Notification.CATEGORY_STATUS)
            .setContentIntent(if (single != null) notifier.view(id, single) else notifier.openApp(id))
        // A public image or video gets a picture preview; anything else, or a failed thumbnail,
        // shows the list of names.
        val preview = single?.takeIf { it.public && (it.mime.startsWith("image/") || it.mime.startsWith("video/")) }
            ?.let { runCatching { app.contentResolver.loadThumbnail(it.uri, Size(640, 640), null) }.getOrNull() }
        if (preview != null) {
            builder.setLargeIcon(preview).setStyle(Notification.BigPictureStyle().bigPicture(preview).setSummaryText(single.name))
        } else {
            builder.setStyle(Notification.BigTextStyle().bigText(list))
        }
        val chooser = MediaSaver.shareIntent(files)
        // The same transfer id always gives the same positive request code.
        val share = PendingIntent.getActivity(
            app, ("share:$id".hashCode() and 0x3fffffff) + 65536, chooser,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
        builder.addAction(Notification.Action.Builder(null as Icon?, app.getString(if (single != null) R.string.share else R.string.share_all), share).build())
        if (single != null) {
            // "#o" keys the Open action apart from the content intent.
            builder.addAction(Notification.Action.Builder(null as Icon?, app.getString(R.string.open), notifier.view("$id#o", single)).build())
        }
        notifier.post(id, builder.build())
        val location = if (first.public) first.location else context.getString(R.string.tx_kept_in_app)
        toast(context.resources.getQuantityString(R.plurals.tx_saved_count, files.size, files.size, location))
    }

    /** Android's network changed: reconnect, re-dial or pause as the kind of change needs. */
    fun onNetworkChange(change: NetChange, snapshot: NetSnapshot) {
        _state.update { it.copy(online = snapshot.online) }
        val n = node ?: return
        when (change) {
            NetChange.NONE -> {}
            NetChange.LOST -> synchronized(reconnect) {
                reconnect.online = false
                reconnect.connected.clear()
            }
            NetChange.SWITCHED -> scope.launch { NetworkChangeBlock(this@BridgeRepository, n)() }
            NetChange.VALIDATED -> {
                synchronized(reconnect) { reconnect.onNetworkAvailable(trustedIds(n)) }
                reconnectKick.trySend(Unit)
                if (queue.onConnected(null)) {
                    kickQueue()
                }
            }
        }
    }

    companion object {
        /** Ids of every paired device that is not blocked, or an empty list if the node fails. */
        fun trustedIds(n: BridgeNode): List<String> =
            runCatching { n.devices().filter { !it.blocked }.map { it.deviceId } }.getOrDefault(emptyList())
    }

}
