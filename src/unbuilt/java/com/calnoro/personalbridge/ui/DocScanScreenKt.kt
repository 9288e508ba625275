package com.calnoro.personalbridge.ui

import android.app.Activity
import android.app.ActivityManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.IntentSender
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.DocumentScanner
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.android.LayoutHelper
import androidx.compose.ui.unit.dp
import androidx.emoji2.text.MetadataRepo
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.google.android.gms.common.GoogleApiAvailabilityLight
import com.google.android.gms.common.api.Api
import com.google.android.gms.internal.mlkit_vision_document_scanner.zzd
import com.google.android.gms.internal.mlkit_vision_document_scanner.zznt
import com.google.android.gms.internal.mlkit_vision_document_scanner.zznu
import com.google.android.gms.internal.mlkit_vision_document_scanner.zzpd
import com.google.android.gms.internal.mlkit_vision_text_common.zzun
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskExecutors
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.common.MlKitException
import com.google.mlkit.common.sdkinternal.MlKitContext
import com.google.mlkit.common.sdkinternal.OptionalModuleUtils
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.documentscanner.GmsDocumentScannerOptions
import com.google.mlkit.vision.documentscanner.internal.GmsDocumentScanningDelegateActivity
import com.google.mlkit.vision.documentscanner.internal.zza
import com.google.mlkit.vision.documentscanner.internal.zzb
import com.google.mlkit.vision.documentscanner.zze
import com.google.mlkit.vision.text.internal.TextRecognizerTaskWithResource
import com.google.mlkit.vision.text.internal.zzn
import com.google.mlkit.vision.text.internal.zzo
import com.google.mlkit.vision.text.korean.KoreanTextRecognizerOptions
import com.calnoro.personalbridge.R
import com.calnoro.personalbridge.bridge.BridgeRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import uniffi.pdb_ffi.Device
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.Executor

/**
 * Document scan → OCR: the ML Kit document scanner produces a PDF and page images, the page
 * images are read with the on-device Korean text recognizer. Two files come out of one scan:
 * the scanned PDF and a `.txt` file with the recognized text (page headers when there are
 * several pages). Both are sent to a computer in one `sendFiles` call.
 */
@Composable
fun DocScanScreen(
    repo: BridgeRepository,
    selectedDevice: Device?,
    onBack: () -> Unit,
) {
    val ctx = LocalContext.current
    val state by repo.state.collectAsStateWithLifecycle()
    val scope = rememberCoroutineScope()
    // Phase moves idle → ocr → ready → sending → sent. "failed" comes from a bad scan result, OCR
    // or launch. A failed send goes back to "ready".
    var phase by remember { mutableStateOf("idle") }
    var ocrPage by remember { mutableIntStateOf(0) }
    var ocrTotal by remember { mutableIntStateOf(0) }
    var output by remember { mutableStateOf<ScanOutput?>(null) }
    var errorText by remember { mutableStateOf<String?>(null) }
    var sentTo by remember { mutableStateOf<String?>(null) }
    var askDevice by remember { mutableStateOf(false) }

    // Unblocked computers are the possible send targets.
    val targets = state.devices.filter { isComputer(it) && !it.blocked }

    // A cancelled or failed scan (result not RESULT_OK) leaves the screen as it was.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { res ->
        if (res.resultCode != Activity.RESULT_OK) return@rememberLauncherForActivityResult
        // A missing result or PDF URI is reported as a read error. A missing page list gives zero
        // pages, and OCR then writes an empty text file.
        val scan = res.data?.getParcelableExtra<zze>("extra_scanning_result")
        val pdfUri = scan?.zzb?.zza
        val pages = scan?.zza?.map { it.zza } ?: emptyList()
        if (pdfUri == null) {
            phase = "failed"; errorText = ctx.getString(R.string.scan_err_read)
        } else {
            // Total and page are set before the coroutine starts, so the progress text has its
            // numbers at once.
            phase = "ocr"; ocrTotal = pages.size; ocrPage = 0
            scope.launch {
                try {
                    output = withContext(Dispatchers.IO) {
                        val stamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ROOT).format(Date())
                        // Each scan gets its own directory under cache "outgoing", named by the
                        // same second-resolution stamp as the files.
                        val dir = File(ctx.cacheDir, "outgoing/scan-$stamp").apply { mkdirs() }
                        // File name: localized prefix (unsafe characters replaced) + timestamp.
                        val base = ctx.getString(R.string.scan_file_prefix)
                            .replace(Regex("[\\\\/:*?\"<>|\\s]+"), "_").ifBlank { "Scan" }
                        // A prefix "Doc scan" becomes "Doc_scan". A prefix that is only whitespace
                        // or unsafe characters becomes "_". Only an empty prefix falls back to
                        // "Scan".
                        val pdfFile = File(dir, "${base}_$stamp.pdf")
                        // Copy the scanned PDF; OCR runs on the page images.
                        ctx.contentResolver.openInputStream(pdfUri)
                            ?.use { input -> FileOutputStream(pdfFile).use { input.copyTo(it) } }
                            ?: error(ctx.getString(R.string.scan_err_read))
                        // A failure from here on is caught below and shown with the OCR error
                        // text, including an unreadable PDF.
                        val options = KoreanTextRecognizerOptions.Builder().build()
                        val factory = MlKitContext.getInstance().get(zzo::class.java)
                        val recognizer = zzn(
                            factory.zza.get(options) as TextRecognizerTaskWithResource,
                            factory.zzb.zza.get() as Executor,
                            zzun.zzb(options.loggingLibraryName),
                            options,
                        )
                        val text = StringBuilder()
                        try {
                            // Tasks.await blocks and throws on the main thread, which is why this
                            // runs on Dispatchers.IO.
                            pages.forEachIndexed { i, uri ->
                                ocrPage = i + 1
                                val page = Tasks.await(recognizer.processBase(InputImage.fromFilePath(ctx, uri)))
                                // With two pages "A" and "B", the file reads "── 1 / 2 ──\nA\n\n──
                                // 2 / 2 ──\nB\n". A single page gets no header.
                                if (pages.size > 1) text.append("── ${i + 1} / ${pages.size} ──\n")
                                text.append(page.text.trim()).append("\n\n")
                            }
                        } finally {
                            // Runs even when a page fails, so the recognizer is always closed.
                            recognizer.close()
                        }
                        val txtFile = File(dir, "${base}_$stamp.txt")
                        // Trailing blank lines are dropped and one newline ends the file.
                        txtFile.writeText(text.toString().trimEnd() + "\n", Charsets.UTF_8)
                        ScanOutput(pdfFile, txtFile, pages.size, text.toString().trim())
                    }
                    phase = "ready"
                } catch (e: Throwable) {
                    phase = "failed"
                    errorText = ctx.getString(R.string.scan_err_ocr, reason(e))
                }
            }
        }
    }

    fun send(d: Device) {
        // Without a finished scan there is nothing to send.
        val o = output ?: return
        phase = "sending"
        scope.launch {
            runCatching {
                // One call sends both the PDF and the text file.
                val report = repo.node?.sendFiles(d.deviceId, listOf(o.pdf.absolutePath, o.txt.absolutePath))
                // A missing node and a null report are both treated as a failure.
                if (report == null) error(ctx.getString(R.string.backup_not_ready))
                sentTo = d.name; phase = "sent"
            }.onFailure { phase = "ready"; repo.toast(ctx.getString(R.string.failed, reason(it))) }
        }
    }

    // Preferred device if it is an online computer and at most one computer is online;
    // else the only online computer; else ask which one.
    val performSend: () -> Unit = {
        val onlineTargets = targets.filter { online(it) }
        val peer = selectedDevice?.takeIf { online(it) && isComputer(it) }
        when {
            // Preferred A and online computers [A] sends to A. Preferred A with [A, B] asks. No
            // preference with [B] sends to B. No online computer asks.
            peer != null && onlineTargets.size <= 1 -> send(peer)
            onlineTargets.size == 1 -> send(onlineTargets.first())
            else -> askDevice = true
        }
    }

    fun startScan() {
        // Walks the ContextWrapper chain to the hosting Activity. Without one the scan silently
        // does not start.
        val activity = generateSequence(ctx) { (it as? ContextWrapper)?.baseContext }
            .filterIsInstance<Activity>().firstOrNull() ?: return
        // Clears the previous result first, so a new scan never shows the old text or error.
        errorText = null
        output = null
        sentTo = null

        // Scanner options: two result formats, extra scanner features enabled.
        val builder = GmsDocumentScannerOptions.Builder()
        builder.zzc = intArrayOf(102, 101)
        builder.zzf = true
        builder.zzg = true
        builder.zzh = true
        builder.zzi = true
        val options = GmsDocumentScannerOptions(builder)
        val scannerImpl = zzb(options)
        // Both start times go with every zznt outcome passed to scannerImpl.zza below.
        val apiStartTimeMs = SystemClock.elapsedRealtime()
        val startTimeUnixMs = System.currentTimeMillis()
        val app = activity.applicationContext
        val eventBuilder = LayoutHelper()
        val eventRepo = MetadataRepo()
        eventRepo.mRootNode = scannerImpl.zze
        eventBuilder.tmpBuffer = zzpd(eventRepo)
        // Runs before the device checks, so it happens even when they fail.
        scannerImpl.zzf.zza(Api(eventBuilder), zznu.ON_DEVICE_DOCUMENT_SCANNER_UI_CREATE)
        // If the service is missing, the RAM check is skipped.
        val activityManager = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?

        // Device checks: enough RAM and a Play services build that has the scanner activity.
        val gateFailure: Task<IntentSender>? = run gate@{
            if (activityManager != null) {
                val memoryInfo = ActivityManager.MemoryInfo()
                activityManager.getMemoryInfo(memoryInfo)
                // totalMem is in bytes. For example, 2,147,483,648 bytes / 1024³ = 2.0 GB, which
                // passes the 1.7 GB limit.
                val totalRamGb = memoryInfo.totalMem / 1024f / 1024f / 1024f
                if (Log.isLoggable("GmsDocumentScannerImpl", Log.DEBUG)) {
                    Log.d("GmsDocumentScannerImpl", "total RAM (GB) = $totalRamGb")
                }
                if (totalRamGb < 1.7f) {
                    scannerImpl.zza(zznt.LOW_MEMORY, apiStartTimeMs, startTimeUnixMs)
                    return@gate Tasks.forException<IntentSender>(
                        MlKitException("Device RAM is below the minimal requirement for this feature: 1.7 GB", 18)
                    )
                }
            }
            // The static flag limits the module download request to the first scan in the process
            // that gets here.
            if (!zzb.zza) {
                OptionalModuleUtils.requestDownload(app, scannerImpl.zzd)
                zzb.zza = true
            }
            val gmsVersion = GoogleApiAvailabilityLight.getApkVersion(app)
            if (Log.isLoggable("GmsDocumentScannerImpl", Log.DEBUG)) {
                Log.d("GmsDocumentScannerImpl", "gmsVersion=$gmsVersion")
            }
            // The scanner counts as available only if both hold: the version is at least this
            // value and the Play services scan activity resolves. Otherwise it fails as too old.
            if (gmsVersion >= 233900000) {
                val isAvailable = Intent()
                    .setPackage("com.google.android.gms")
                    .setAction("com.google.android.gms.mlkit.ACTION_SCAN_DOCUMENT")
                    .resolveActivity(app.packageManager) != null
                if (Log.isLoggable("GmsDocumentScannerImpl", Log.DEBUG)) {
                    Log.d("GmsDocumentScannerImpl", "isDocScanActivityAvailable=$isAvailable")
                }
                // A null result means no check failed, and the launch intent is built below.
                if (isAvailable) return@gate null
            }
            scannerImpl.zza(zznt.GOOGLE_PLAY_SERVICES_VERSION_TOO_OLD, apiStartTimeMs, startTimeUnixMs)
            Tasks.forException<IntentSender>(
                MlKitException("Feature not available in the current version of the Google Play services", 14)
            )
        }

        // Failure tasks from the checks are already complete, so the listeners below fire right
        // away.
        val task: Task<IntentSender> = gateFailure ?: run {
            val callbacks = zza()
            // The callbacks binder travels to the scanner inside a Bundle extra.
            callbacks.attachInterface(callbacks, "com.google.mlkit.vision.docscan.ui.aidls.IDocumentScannerCallbacks")
            val binderBundle = Bundle()
            binderBundle.putBinder("bundle_binder_extra_callbacks", callbacks)
            val scanOptions = scannerImpl.zzc
            var startIntent = Intent(activity, GmsDocumentScanningDelegateActivity::class.java)
                .putExtra("boolean_extra_request_uris_in_result_intent", true)
                .putExtras(
                    Intent().putParcelableArrayListExtra("uri_array_extra_initial_image_uris", null)
                        .putExtra("int_extra_default_capture_mode", 1)
                        .putExtra("boolean_extra_flash_mode_change_allowed", true)
                        .putExtra("boolean_extra_gallery_import_allowed", true)
                        .putExtra("boolean_extra_enable_gallery_import_auto_transform", true)
                        .putExtra("int_extra_page_limit_max", -1)
                        .putExtra("boolean_extra_page_edit_listener_enabled", false)
                        .putExtra("int_array_extra_result_formats", scanOptions.zzg)
                        .putExtra("boolean_extra_enable_all_new_features_by_default", scanOptions.zzj)
                        .putExtra("boolean_extra_filter_allowed", scanOptions.zzk)
                        .putExtra("boolean_extra_shadow_removal_allowed", scanOptions.zzl)
                        .putExtra("boolean_extra_stain_removal_allowed", scanOptions.zzm)
                        .putExtra("boolean_extra_enable_compute_hash_for_gallery_image", false)
                        .putExtra("boolean_extra_enable_auto_enhancements", scanOptions.zzo)
                        .putExtra("string_extra_camera_id", "")
                )
                .setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                .putExtra("bundle_binder_extra_callbacks", binderBundle)
            // When this app is itself the Play services package, the intent targets the scanning
            // activity there directly.
            if (app.packageName == "com.google.android.gms") {
                startIntent = GmsDocumentScanningDelegateActivity.zza(app, startIntent)
                    .setComponent(
                        ComponentName(
                            "com.google.android.gms",
                            "com.google.android.gms.mlkit.docscan.ui.DocumentScanningActivity",
                        )
                    )
            }
            // A fresh request code per scan keeps PendingIntent.getActivity from handing back the
            // PendingIntent of an earlier request.
            val requestCode = zzb.zzb++
            if (startIntent.component == null) {
                throw IllegalArgumentException("Must set component on Intent.")
            }
            if (zzd.zzb(0, 1)) {
                if (zzd.zzb(PendingIntent.FLAG_IMMUTABLE, PendingIntent.FLAG_IMMUTABLE)) {
                    throw IllegalArgumentException("Cannot set mutability flags if PendingIntent.FLAG_IMMUTABLE is set.")
                }
            } else if (!zzd.zzb(PendingIntent.FLAG_IMMUTABLE, PendingIntent.FLAG_IMMUTABLE)) {
                throw IllegalArgumentException("Must set PendingIntent.FLAG_IMMUTABLE for SDK >= 23 if no parts of intent are mutable.")
            }
            // Fill the unset intent parts so a mutable PendingIntent cannot be redirected.
            val immutableIntent = Intent(startIntent)
            if (!zzd.zzb(PendingIntent.FLAG_IMMUTABLE, PendingIntent.FLAG_IMMUTABLE)) {
                if (immutableIntent.`package` == null) {
                    // component is non-null here, checked above.
                    immutableIntent.setPackage(immutableIntent.component!!.packageName)
                }
                if (!zzd.zzb(0, 3) && immutableIntent.action == null) {
                    immutableIntent.action = ""
                }
                if (!zzd.zzb(0, 9) && immutableIntent.categories == null) {
                    immutableIntent.addCategory("")
                }
                if (!zzd.zzb(0, 5) && immutableIntent.data == null) {
                    immutableIntent.setDataAndType(Uri.EMPTY, "*/*")
                }
                if (!zzd.zzb(0, 17) && immutableIntent.clipData == null) {
                    immutableIntent.clipData = zzd.zza
                }
            }
            // FLAG_IMMUTABLE keeps the receiver from filling in or changing the intent.
            val pendingIntent: PendingIntent? =
                PendingIntent.getActivity(activity, requestCode, immutableIntent, PendingIntent.FLAG_IMMUTABLE)
            // A null PendingIntent becomes a failed task and is handled by the failure listener.
            if (pendingIntent == null) {
                scannerImpl.zza(zznt.UNKNOWN_ERROR, apiStartTimeMs, startTimeUnixMs)
                Tasks.forException<IntentSender>(MlKitException("Failed to create IntentSender", 13))
            } else {
                Tasks.forResult(pendingIntent.intentSender)
            }
        }

        // The launcher must be started on the main thread.
        task.addOnSuccessListener(TaskExecutors.MAIN_THREAD) { sender ->
            launcher.launch(IntentSenderRequest.Builder(sender).build())
        }
        // With no executor, the listener runs on the main thread. Any gate or launch failure ends
        // in "failed".
        task.addOnFailureListener { e ->
            phase = "failed"
            errorText = ctx.getString(R.string.failed, reason(e))
        }
    }

    Column(Modifier.fillMaxSize()) {
        Bar(stringResource(R.string.scan_doc_title), onBack)

        Column(
            Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // "ready", "sending" and "sent" all use the result branch.
            when (phase) {
                "ocr" ->
                    Column(
                        Modifier.fillMaxWidth().padding(32.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        CircularProgressIndicator()
                        Spacer(Modifier.height(12.dp))
                        Text(
                            stringResource(
                                R.string.scan_ocr_progress,
                                ocrPage.coerceAtLeast(1),
                                ocrTotal.coerceAtLeast(1),
                            )
                        )
                    }
                "idle", "failed" -> {
                    CenterMessage(
                        Icons.Default.DocumentScanner,
                        stringResource(R.string.scan_doc_intro_title),
                        stringResource(R.string.scan_doc_intro_body),
                    ) {
                        Button(onClick = { startScan() }) { Text(stringResource(R.string.scan_doc_title)) }
                    }
                    errorText?.let { ErrorCard(it) }
                    InfoCard(stringResource(R.string.scan_doc_privacy), Icons.Default.Shield)
                }
                else -> {
                    val out = output
                    // The result branch shows nothing until OCR has produced output.
                    if (out != null) {
                        Card(shape = MaterialTheme.shapes.large) {
                            Text(out.text, Modifier.padding(16.dp))
                        }
                        // Here the else case is "ready".
                        when (phase) {
                            "sending" -> LinearProgressIndicator(Modifier.fillMaxWidth())
                            "sent" -> InfoCard(
                                stringResource(R.string.scan_sent, sentTo ?: ""),
                                Icons.Default.CheckCircle,
                            )
                            else -> Button(
                                onClick = performSend,
                                modifier = Modifier.fillMaxWidth().height(52.dp),
                                shape = MaterialTheme.shapes.large,
                            ) { Text(stringResource(R.string.scan_send_one)) }
                        }
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            OutlinedButton(
                                onClick = { share(ctx, out.pdf) },
                            ) { Text(stringResource(R.string.scan_share)) }
                            OutlinedButton(
                                onClick = { phase = "idle"; startScan() },
                            ) { Text(stringResource(R.string.scan_again)) }
                        }
                    }
                }
            }

            Spacer(Modifier.height(16.dp))
        }
    }

    if (askDevice) {
        // The picker lists every unblocked computer, offline ones included.
        DevicePickerDialog(stringResource(R.string.share_to), targets, {
            askDevice = false; send(it)
        }, { askDevice = false })
    }
}
