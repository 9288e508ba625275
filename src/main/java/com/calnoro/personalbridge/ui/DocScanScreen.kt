/*
 * Scans a paper document with the ML Kit document scanner, reads its page images with the
 * on-device Korean text recognizer, and sends the resulting PDF and text file to a computer. A
 * string `phase` drives the screen: startScan opens the scanner, and the launcher callback moves
 * to "ocr", then to "ready" or "failed". From "ready", performSend or the picker dialog calls
 * send, which moves through "sending" to "sent", or back to "ready" on failure. Background OCR
 * writes `ocrPage` so the progress text updates while pages are processed.
 */
package com.calnoro.personalbridge.ui

import android.app.Activity
import android.content.ContextWrapper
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
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.google.android.gms.tasks.TaskExecutors
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.documentscanner.GmsDocumentScannerOptions
import com.google.mlkit.vision.documentscanner.GmsDocumentScanning
import com.google.mlkit.vision.documentscanner.GmsDocumentScanningResult
import com.google.mlkit.vision.text.TextRecognition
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
    // Possible values are "idle", "ocr", "failed", "ready", "sending" and "sent"; the when at the
    // end of the layout branches on these exact strings.
    var phase by remember { mutableStateOf("idle") }
    var ocrPage by remember { mutableIntStateOf(0) }
    var ocrTotal by remember { mutableIntStateOf(0) }
    var output by remember { mutableStateOf<ScanOutput?>(null) }
    var errorText by remember { mutableStateOf<String?>(null) }
    var sentTo by remember { mutableStateOf<String?>(null) }
    var askDevice by remember { mutableStateOf(false) }

    // Unblocked computers are the possible send targets.
    val targets = state.devices.filter { it.isComputer() && !it.blocked }

    // The launcher is registered on every composition, so startScan can launch the scanner intent
    // later without registering anything itself.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { res ->
        if (res.resultCode != Activity.RESULT_OK) return@rememberLauncherForActivityResult
        val scan = GmsDocumentScanningResult.fromActivityResultIntent(res.data)
        val pdfUri = scan?.pdf?.uri
        // A missing page list becomes empty. The PDF is still copied, and the text file then holds
        // only "\n", because the empty text is trimmed and one newline is appended.
        val pages = scan?.pages?.map { it.imageUri } ?: emptyList()
        if (pdfUri == null) {
            phase = "failed"; errorText = ctx.getString(R.string.scan_err_read)
        } else {
            // ocrTotal is set before the coroutine starts, so the progress text shows the page
            // count at once.
            phase = "ocr"; ocrTotal = pages.size; ocrPage = 0
            scope.launch {
                try {
                    output = withContext(Dispatchers.IO) {
                        // The second-resolution stamp names both the directory and the files, e.g.
                        // scan-20240101_093000 and Scan_20240101_093000.pdf.
                        val stamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ROOT).format(Date())
                        val dir = File(ctx.cacheDir, "outgoing/scan-$stamp").apply { mkdirs() }
                        // File name: localized prefix (unsafe characters replaced) + timestamp.
                        val base = ctx.getString(R.string.scan_file_prefix)
                            .replace(Regex("[\\\\/:*?\"<>|\\s]+"), "_").ifBlank { "Scan" }
                        // The PDF and the text file share one base name and differ only in
                        // extension.
                        val pdfFile = File(dir, "${base}_$stamp.pdf")
                        // Copy the scanned PDF; OCR runs on the page images.
                        ctx.contentResolver.openInputStream(pdfUri)
                            ?.use { input -> FileOutputStream(pdfFile).use { input.copyTo(it) } }
                            ?: error(ctx.getString(R.string.scan_err_read))
                        // The recognizer is created per scan and closed in the finally block, even
                        // when a page fails.
                        val recognizer = TextRecognition.getClient(KoreanTextRecognizerOptions.Builder().build())
                        val text = StringBuilder()
                        try {
                            pages.forEachIndexed { i, uri ->
                                ocrPage = i + 1
                                // Tasks.await blocks until recognition finishes and throws on
                                // failure. It must not run on the main thread, which is why this
                                // work runs inside Dispatchers.IO.
                                val page = Tasks.await(recognizer.process(InputImage.fromFilePath(ctx, uri)))
                                // Page headers appear only for multi-page scans, e.g. page 2 of 3
                                // gets "── 2 / 3 ──".
                                if (pages.size > 1) text.append("── ${i + 1} / ${pages.size} ──\n")
                                // Each page's text is followed by a blank line, which separates it
                                // from the next header.
                                text.append(page.text.trim()).append("\n\n")
                            }
                        } finally {
                            recognizer.close()
                        }
                        val txtFile = File(dir, "${base}_$stamp.txt")
                        // trimEnd drops the last page's blank line, so the file ends with exactly
                        // one newline.
                        txtFile.writeText(text.toString().trimEnd() + "\n", Charsets.UTF_8)
                        // The in-memory text is trimmed at both ends, unlike the file contents.
                        ScanOutput(pdfFile, txtFile, pages.size, text.toString().trim())
                    }
                    // This runs after withContext returns, back on the composition's dispatcher,
                    // so "ready" is set only once output is assigned.
                    phase = "ready"
                } catch (e: Throwable) {
                    phase = "failed"
                    // Any failure, including the unreadable-PDF error and recognizer exceptions,
                    // is shown through scan_err_ocr with reason(e).
                    errorText = ctx.getString(R.string.scan_err_ocr, reason(e))
                }
            }
        }
    }

    // send does nothing until a scan output exists. Setting "sending" replaces the send button
    // with a progress bar.
    fun send(d: Device) {
        val o = output ?: return
        phase = "sending"
        scope.launch {
            runCatching {
                // One call sends both the PDF and the text file.
                val report = repo.node?.sendFiles(d.deviceId, listOf(o.pdf.absolutePath, o.txt.absolutePath))
                // A null node yields a null report and so raises backup_not_ready. onFailure then
                // restores "ready" so the user can retry.
                if (report == null) error(ctx.getString(R.string.backup_not_ready))
                sentTo = d.name; phase = "sent"
            }.onFailure { phase = "ready"; repo.toast(ctx.getString(R.string.failed, reason(it))) }
        }
    }

    // Preferred device if it is an online computer and at most one computer is online;
    // else the only online computer; else ask which one.
    val performSend: () -> Unit = {
        val onlineTargets = targets.filter { it.online() }
        val peer = selectedDevice?.takeIf { it.online() && it.isComputer() }
        when {
            // Example: with the selected computer online and exactly one online target, it is sent
            // there. With two online targets, the picker opens even if a device is selected.
            peer != null && onlineTargets.size <= 1 -> send(peer)
            // With no online computer and no usable selection, the picker opens and lists all
            // unblocked computers, offline ones included.
            onlineTargets.size == 1 -> send(onlineTargets.first())
            else -> askDevice = true
        }
    }

    fun startScan() {
        // Walks the ContextWrapper chain to reach the hosting Activity, which getStartScanIntent
        // needs. Without one, the scan silently does not start.
        val activity = generateSequence(ctx) { (it as? ContextWrapper)?.baseContext }
            .filterIsInstance<Activity>().firstOrNull() ?: return
        // Results of the previous scan are cleared, but phase is left as the caller set it.
        errorText = null
        output = null
        sentTo = null

        // Scanner options: both result formats (the PDF, and page images for the text
        // recognizer), with gallery import and the full scanner features.
        val options = GmsDocumentScannerOptions.Builder()
            .setGalleryImportAllowed(true)
            .setResultFormats(GmsDocumentScannerOptions.RESULT_FORMAT_PDF, GmsDocumentScannerOptions.RESULT_FORMAT_JPEG)
            .setScannerMode(GmsDocumentScannerOptions.SCANNER_MODE_FULL)
            .build()
        // The client checks the device (RAM, Play services version) and fails the task when the
        // scanner cannot run; the listeners below handle both outcomes.
        val task = GmsDocumentScanning.getClient(options).getStartScanIntent(activity)

        // The intent sender is launched on the main thread through the launcher registered above.
        task.addOnSuccessListener(TaskExecutors.MAIN_THREAD) { sender ->
            launcher.launch(IntentSenderRequest.Builder(sender).build())
        }
        // Failure marks the screen "failed" so the intro and error card are shown.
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
            // "ready", "sending" and "sent" all fall to the else branch, which shows the scan
            // result.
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
                    // The error card appears only in "idle" or "failed". startScan clears
                    // errorText before each new scan.
                    errorText?.let { ErrorCard(it) }
                    InfoCard(stringResource(R.string.scan_doc_privacy), Icons.Default.Shield)
                }
                else -> {
                    // Copying the delegated state into a local value allows the null check to
                    // smart-cast it.
                    val out = output
                    if (out != null) {
                        Card(shape = MaterialTheme.shapes.large) { HomeScreenContent(1, out)(this) }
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

    // The picker stays open while askDevice is true. Both choosing a device and dismissing reset
    // it, and choosing a device also calls send.
    if (askDevice) {
        DevicePickerDialog(stringResource(R.string.share_to), targets, {
            askDevice = false; send(it)
        }, { askDevice = false })
    }
}
