/*
 * Shows a full-screen QR scanner. When the camera permission is held, CameraX binds a back-camera
 * preview and an image-analysis use case to the screen's lifecycle, and each analysed frame goes
 * to an ML Kit client limited to QR codes. The first raw value found is passed to onCode exactly
 * once, guarded by codeHandled. The composable's state is shared with the provider listener, the
 * analyzer thread and ML Kit callbacks: disposed, boundCamera, zoomSuggestion and the provider
 * list. The dispose effect tears all of that down. Without permission a fallback asks for it,
 * switching to the app's settings page after a denial, and the bottom column offers a torch,
 * manual entry and onUseCode.
 */
package com.calnoro.personalbridge.ui

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.FlashlightOff
import androidx.compose.material.icons.filled.FlashlightOn
import androidx.compose.material.icons.filled.NoPhotography
import androidx.compose.material3.Button
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.FilledTonalIconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.LifecycleResumeEffect
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.ZoomSuggestionOptions
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import com.calnoro.personalbridge.R
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicLong

/**
 * QR code scanner: CameraX preview + ML Kit analysis.
 *
 * Scanning a code emits the raw string to [onCode]. Without the camera permission a fallback
 * explains why the camera is needed; a code can also be entered by hand.
 */
@Composable
fun ScanScreen(
    onCode: (String) -> Unit,
    onUseCode: () -> Unit,
    onBack: () -> Unit,
) {
    // The context is used for permission checks, the settings intent, the package name and the
    // main executor.
    val context = LocalContext.current
    // The camera is bound to this lifecycle owner, so CameraX starts and stops frames as the
    // screen is resumed and paused.
    val lifecycleOwner = LocalLifecycleOwner.current

    // This is read synchronously so the first frame already shows the right branch, and no prompt
    // is launched when the permission is already granted.
    var hasCameraPermission by remember {
        mutableStateOf(
            ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED,
        )
    }
    // After a denial the button leads to the app's system settings instead of asking again.
    var showOpenSettingsInstead by remember { mutableStateOf(false) }
    // A grant flips the screen to the viewfinder at once. A denial sets showOpenSettingsInstead,
    // and nothing here sets it back to false.
    val cameraPermissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        hasCameraPermission = granted
        if (!granted) showOpenSettingsInstead = true
    }
    // This is only ever set to true here. Once set, it hides the hint, the torch and both text
    // buttons for the rest of the composition.
    var showManualEntry by remember { mutableStateOf(false) }
    // This is kept as a MutableState object rather than a delegated var, because the holder itself
    // is passed to PairLinkCard.
    val manualCode = remember { mutableStateOf("") }
    // Set once a code was emitted, so the analyzer reports only one code.
    var codeHandled by remember { mutableStateOf(false) }
    // It is null until binding succeeds and again after dispose. The zoom callback and the torch
    // button read it, and because it is Compose state, setting it recomposes the screen so the
    // torch button can appear.
    var boundCamera by remember { mutableStateOf<Camera?>(null) }
    // This is a local mirror of the torch state and is never read back from the camera.
    var torchOn by remember { mutableStateOf(false) }
    // Last zoom ratio suggested by ML Kit (float bits); AtomicLong avoids recomposition on the analysis path.
    val zoomSuggestion = remember { AtomicLong(0L) }
    // It selects between the animated scan line and a fixed one further down.
    val reduceMotion = rememberReducedMotion()

    // Asks for the camera permission once on first composition.
    LaunchedEffect(Unit) {
        // A denial from this first request also goes through the launcher callback above, so the
        // fallback button then offers the settings page.
        if (!hasCameraPermission) cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
    }

    // Re-read CAMERA on resume so returning from "App Details" updates the viewfinder live.
    androidx.lifecycle.compose.LifecycleResumeEffect(Unit) {
        // This also runs on the first resume, so a grant made from the settings page is picked up
        // without recreating the screen.
        hasCameraPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
        // LifecycleResumeEffect requires a pause/dispose block. There is nothing to undo here.
        onPauseOrDispose { }
    }

    // A single thread runs analyzer calls one after another. It is shut down in the dispose
    // effect.
    val analysisExecutor = remember { Executors.newSingleThreadExecutor() }
    // One remembered client serves every frame of this composition and is closed on dispose.
    val barcodeScanner: BarcodeScanner = remember {
        // ZoomSuggestionOptions.ZoomCallback is a functional interface (SAM) → SAM conversion.
        val zoomOptions = ZoomSuggestionOptions.Builder { zoomRatio ->
            zoomSuggestion.set(java.lang.Float.floatToIntBits(zoomRatio).toLong())
            // If the camera is bound, the suggestion is applied right away, and runCatching keeps
            // a failing setZoomRatio from escaping into ML Kit. Otherwise it waits in
            // zoomSuggestion for the binding code.
            boundCamera?.cameraControl?.let {
                runCatching { it.setZoomRatio(zoomRatio) }
            }
            true
        }.build()
        // Restricting detection to QR codes means other barcode types in view are never reported.
        val options = BarcodeScannerOptions.Builder()
            .setBarcodeFormats(Barcode.FORMAT_QR_CODE)
            .setZoomSuggestionOptions(zoomOptions)
            .build()
        BarcodeScanning.getClient(options)
    }
    // Each successful provider listener adds its provider here, so dispose can unbind every one it
    // used.
    val cameraProviders = remember { ArrayList<ProcessCameraProvider>() }
    // The provider listener and the analyzer check this flag, so callbacks that arrive after the
    // screen left do no work.
    var disposed by remember { mutableStateOf(false) }

    // Each composable that reads the state survives as long as this effect, so teardown runs
    // exactly when the screen leaves composition.
    DisposableEffect(Unit) {
        onDispose {
            // The flag is set first so a late provider listener or frame bails out before touching
            // the unbound camera or the closed scanner.
            disposed = true
            cameraProviders.forEach { it.unbindAll() }
            cameraProviders.clear()
            boundCamera = null
            // The executor is shut down after unbinding, once no further frames should be
            // delivered. The scanner is closed last.
            analysisExecutor.shutdown()
            barcodeScanner.close()
        }
    }

    // ── The screen itself is the full-bleed viewfinder ─────
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black),
        contentAlignment = Alignment.TopStart,
    ) {
        // The viewfinder and overlay exist only while the permission is held. Losing it on resume
        // swaps in the fallback.
        if (hasCameraPermission) {
            AndroidView(
                modifier = Modifier.fillMaxSize(),
                factory = { ctx ->
                    PreviewView(ctx).also { previewView ->
                        val providerFuture = ProcessCameraProvider.getInstance(ctx)
                        // The listener runs on the main executor because CameraX requires
                        // bindToLifecycle on the main thread.
                        providerFuture.addListener({
                            // This covers the case where the provider becomes ready after the
                            // screen was already disposed.
                            if (disposed) return@addListener
                            try {
                                val cameraProvider = providerFuture.get()
                                cameraProviders.add(cameraProvider)
                                val preview = Preview.Builder().build()
                                    .also { it.setSurfaceProvider(previewView.surfaceProvider) }
                                // With KEEP_ONLY_LATEST, frames arriving while one is still open
                                // are dropped and only the newest is kept.
                                val analysis = ImageAnalysis.Builder()
                                    .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                                    .build()
                                // The analyzer runs on analysisExecutor, not the main thread.
                                analysis.setAnalyzer(analysisExecutor) { imageProxy ->
                                    val media = imageProxy.image
                                    // Every path must close the imageProxy, or CameraX stops
                                    // delivering frames. Skipped frames are closed immediately in
                                    // the else branch.
                                    if (media != null && !codeHandled && !disposed) {
                                        val input = InputImage.fromMediaImage(
                                            media, imageProxy.imageInfo.rotationDegrees,
                                        )
                                        // Processing is asynchronous. The proxy is closed only
                                        // when the task completes, on success or failure, so the
                                        // media image stays valid while ML Kit reads it.
                                        barcodeScanner.process(input)
                                            .addOnSuccessListener { barcodes ->
                                                for (b in barcodes) {
                                                    // A barcode without a raw value is skipped, and the
                                                    // loop breaks after the first usable one, so at most
                                                    // one value per frame reaches the check below.
                                                    val value = b.rawValue ?: continue
                                                    // This is checked again here because several frames
                                                    // can be in flight before the flag is set. Only the
                                                    // first result to arrive emits.
                                                    if (!codeHandled) {
                                                        codeHandled = true
                                                        onCode(value)
                                                    }
                                                    break
                                                }
                                            }
                                            .addOnCompleteListener { imageProxy.close() }
                                    } else {
                                        imageProxy.close()
                                    }
                                }
                                // Clearing the provider first means a repeated run of this factory
                                // replaces the earlier binding instead of adding to it.
                                cameraProvider.unbindAll()
                                val camera = cameraProvider.bindToLifecycle(
                                    lifecycleOwner,
                                    CameraSelector.DEFAULT_BACK_CAMERA,
                                    preview,
                                    analysis,
                                )
                                // Setting this state recomposes the screen, which lets the torch
                                // button check for a flash unit.
                                boundCamera = camera
                                // Applies a zoom suggestion that arrived before the camera was bound.
                                val pendingZoom = zoomSuggestion.get()
                                // 0L means no suggestion has arrived yet. Otherwise the bits are
                                // turned back into the ratio; for example, 1073741824 becomes
                                // 2.0f.
                                if (pendingZoom != 0L) {
                                    camera.cameraControl.setZoomRatio(Float.fromBits(pendingZoom.toInt()))
                                }
                            } catch (_: Exception) {
                                // No usable camera — the preview stays black.
                            }
                        }, ContextCompat.getMainExecutor(ctx))
                    }
                },
            )

            // Moving scan line; stationary in the middle when reduced motion is on.
            val scanLine = if (reduceMotion) {
                // The value is a fraction of the frame height, so 0.5 puts the line in the
                // vertical centre.
                0.5f
            } else {
                // The line sweeps between 8% and 92% of the frame height in 1800 ms each way,
                // about a 3.6 s round trip.
                rememberInfiniteTransition(label = "scan").animateFloat(
                    initialValue = 0.08f,
                    targetValue = 0.92f,
                    animationSpec = infiniteRepeatable(tween(1800), RepeatMode.Reverse),
                    label = "line",
                ).value
            }

            // Viewfinder overlay (decorative only); the offscreen layer lets the cut-out clear the dimming.
            Canvas(
                modifier = Modifier
                    .fillMaxSize()
                    .graphicsLayer(compositingStrategy = CompositingStrategy.Offscreen)
                    .clearAndSetSemantics { },
            ) {
                // One rounded L-shaped corner tick at (x, y); dirX/dirY point into the frame.
                fun corner(
                    color: Color,
                    radius: Float,
                    length: Float,
                    stroke: Float,
                    x: Float,
                    y: Float,
                    dirX: Float,
                    dirY: Float,
                ) {
                    // This vertical arm starts where the arc ends, radius away from the corner
                    // along dirY. For the top-left corner it runs from (x, y+radius) to (x,
                    // y+radius+length).
                    drawLine(
                        color = color,
                        start = Offset(x, dirY * radius + y),
                        end = Offset(x, dirY * (radius + length) + y),
                        strokeWidth = stroke,
                        cap = StrokeCap.Round,
                    )
                    // The horizontal arm is drawn the same way, along dirX.
                    drawLine(
                        color = color,
                        start = Offset(dirX * radius + x, y),
                        end = Offset(dirX * (radius + length) + x, y),
                        strokeWidth = stroke,
                        cap = StrokeCap.Round,
                    )
                    // Compose measures angles clockwise from the positive x axis. Top-left sweeps
                    // 180→270, top-right 270→360, bottom-right 0→90 and bottom-left 90→180, each
                    // joining the two arms.
                    drawArc(
                        color = color,
                        startAngle = when {
                            // Both directions positive means the top-left corner.
                            dirX > 0f && dirY > 0f -> 180f
                            // dirX negative with dirY positive means the top-right corner.
                            dirX < 0f && dirY > 0f -> 270f
                            // Both negative means the bottom-right corner. The else branch is
                            // bottom-left.
                            dirX < 0f -> 0f
                            else -> 90f
                        },
                        sweepAngle = 90f,
                        useCenter = false,
                        topLeft = Offset(
                            if (dirX > 0f) x else x - 2 * radius,
                            if (dirY > 0f) y else y - 2 * radius,
                        ),
                        size = Size(2 * radius, 2 * radius),
                        style = Stroke(width = stroke, cap = StrokeCap.Round),
                    )
                }

                // The square frame is 70% of the shorter side and centred. For a 1080×2340 px
                // canvas: frame 756, left 162, top 792.
                val frame = size.minDimension * 0.7f
                val left = (size.width - frame) / 2f
                val top = (size.height - frame) / 2f
                // This radius matches the cut-out's corner radius, so the ticks trace the hole's
                // rounded corners.
                val radius = 16.dp.toPx()
                val tickLength = size.minDimension * 0.06f
                val strokeWidth = 4.dp.toPx()
                // Dims the whole canvas to 50% black before the hole is cut.
                drawRect(Color.Black.copy(alpha = 0.5f))
                // BlendMode.Clear erases pixels in the rounded square, so the colour passed here
                // is never visible.
                drawRoundRect(
                    color = Color.Black,
                    topLeft = Offset(left, top),
                    size = Size(frame, frame),
                    cornerRadius = CornerRadius(radius),
                    blendMode = BlendMode.Clear,
                )
                // The direction arguments point into the frame: +1,+1 at the top-left, −1,+1 at
                // the top-right, and so on.
                corner(Color.White, radius, tickLength, strokeWidth, left, top, 1f, 1f)
                corner(Color.White, radius, tickLength, strokeWidth, left + frame, top, -1f, 1f)
                corner(Color.White, radius, tickLength, strokeWidth, left, top + frame, 1f, -1f)
                corner(Color.White, radius, tickLength, strokeWidth, left + frame, top + frame, -1f, -1f)
                // With the example above and scanLine 0.5, lineY = 792 + 756 × 0.5 = 1170.
                val lineY = top + frame * scanLine
                // The line is inset by the corner radius on both ends, so it stays inside the
                // rounded cut-out.
                drawLine(
                    color = Color.White,
                    start = Offset(left + radius, lineY),
                    end = Offset(left + frame - radius, lineY),
                    strokeWidth = 2.dp.toPx(),
                )
            }

        } else {
            // ── Permission-denied fallback ──
            Column(
                modifier = Modifier
                    .align(Alignment.Center)
                    .padding(Space.xxxl),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The icon is decorative; the title and body text below carry the meaning.
                Icon(Icons.Filled.NoPhotography, contentDescription = null, modifier = Modifier.size(56.dp), tint = Color.White)
                Spacer(Modifier.height(Space.lg))
                Text(
                    stringResource(R.string.scan_camera_off_title),
                    color = Color.White,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.titleLarge,
                )
                Spacer(Modifier.height(Space.sm))
                Text(
                    stringResource(R.string.camera_needed),
                    color = Color.White.copy(alpha = 0.8f),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodyMedium,
                )
                Spacer(Modifier.height(Space.xl))
                Button(
                    onClick = {
                        if (showOpenSettingsInstead) {
                            // Opens this app's details page in system settings. On return, the
                            // resume effect re-reads the permission.
                            context.startActivity(
                                Intent(
                                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", context.packageName, null),
                                ),
                            )
                        } else {
                            // Before any denial, the system permission dialog is requested again.
                            cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
                        }
                    },
                ) {
                    // The label follows the same flag as onClick, so it always names the action
                    // the tap performs.
                    Text(stringResource(if (showOpenSettingsInstead) R.string.open_settings else R.string.grant))
                }
            }
        }

        // ── Top bar (back button + centered title) ──
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .statusBarsPadding()
                .padding(Space.xs, Space.xs),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // The back arrow only calls onBack; the screen's own dispose effect handles camera
            // teardown.
            IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null, tint = Color.White) }
            // weight(1f) gives the title all width left between the button and the spacer, and the
            // heading semantics mark it as the screen heading for accessibility.
            Text(stringResource(R.string.scan_title), color = Color.White, textAlign = TextAlign.Center, style = MaterialTheme.typography.titleLarge, modifier = Modifier.weight(1f).semantics { heading() })
            Spacer(Modifier.size(48.dp)) // balance back-button width
        }

        // ── Bottom actions, anchored at the bottom center ──
        Column(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .navigationBarsPadding()
                .imePadding()
                .padding(Space.xl),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The hint and torch appear only over a live viewfinder and are hidden once manual
            // entry is open.
            if (hasCameraPermission && !showManualEntry) {
                Text(
                    stringResource(R.string.scan_hint),
                    color = Color.White.copy(alpha = 0.85f),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodyMedium,
                )
                Spacer(Modifier.height(Space.lg))
                // Torch toggle, only when the camera has a flash unit.
                boundCamera?.let { camera ->
                    if (camera.cameraInfo?.hasFlashUnit() == true) {
                        // Each tap flips torchOn and sends the new value to the camera. The result
                        // of enableTorch is not checked.
                        FilledTonalIconButton(
                            onClick = {
                                torchOn = !torchOn
                                boundCamera?.cameraControl?.enableTorch(torchOn)
                            },
                            modifier = Modifier.size(56.dp),
                            colors = IconButtonDefaults.filledTonalIconButtonColors(
                                containerColor = if (torchOn) Color.White else Color.White.copy(alpha = 0.18f),
                                contentColor = if (torchOn) Color.Black else Color.White,
                            ),
                        ) {
                            Icon(
                                if (torchOn) Icons.Filled.FlashlightOn else Icons.Filled.FlashlightOff,
                                contentDescription = stringResource(if (torchOn) R.string.scan_torch_off else R.string.scan_torch_on),
                            )
                        }
                        Spacer(Modifier.height(Space.sm))
                    }
                }
            }

            // ── Manual link entry: the pdb://pair link card ──
            AnimatedVisibility(visible = showManualEntry) {
                // PairLinkCard returns a composable that is invoked at once. It receives the same
                // onCode as the scanner and the manualCode holder.
                PairLinkCard(onCode, manualCode, 0)()
            }

            if (!showManualEntry) {
                // A minimum height of 48 dp keeps each text button at a usable touch-target size.
                TextButton(
                    onClick = onUseCode,
                    modifier = Modifier.heightIn(min = 48.dp),
                ) {
                    ButtonAndItemContent.scanCode.invoke(this)
                }
                // Opening manual entry hides both buttons, and nothing here closes it again.
                TextButton(
                    onClick = { showManualEntry = true },
                    modifier = Modifier.heightIn(min = 48.dp),
                ) {
                    ButtonAndItemContent.scanPaste.invoke(this)
                }
            }
        }
    }
}
