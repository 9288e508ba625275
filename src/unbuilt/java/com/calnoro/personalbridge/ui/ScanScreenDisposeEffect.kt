/*
 * Tears down camera scanning when its composition effect ends. It marks the screen disposed,
 * unbinds any bound use cases, clears the shared camera provider state, and releases the analyzer
 * thread and barcode scanner.
 */
package com.calnoro.personalbridge.ui

import android.content.Context
import androidx.camera.core.UseCase
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import com.google.mlkit.vision.barcode.BarcodeScanner
import java.util.concurrent.ExecutorService

class ScanScreenDisposeEffect(
    private val bound: MutableList<UseCase>,
    scope: DisposableEffectScope,
    private val analyzerThread: ExecutorService,
    private val scanner: BarcodeScanner,
    private val disposed: MutableState<Boolean>,
    private val ctx: Context,
    private val camera: MutableState<ProcessCameraProvider?>
) : DisposableEffectResult {
    override fun dispose() {
        // Set before teardown so code reading disposed sees the screen as gone from this point on.
        disposed.value = true
        if (bound.isNotEmpty()) {
            // Unbinding is best effort; failures are ignored.
            runCatching {
                // get() blocks until the provider future completes, and a failure there is
                // swallowed by runCatching.
                ProcessCameraProvider
                    .getInstance(ctx)
                    .get()
                    .unbind(*bound.toTypedArray())
            }
            // Emptying the list makes a repeated dispose skip the unbind step.
            bound.clear()
        }
        camera.value = null
        // shutdown() accepts no new analyzer tasks but lets already queued ones finish.
        analyzerThread.shutdown()
        scanner.close()
    }
}
