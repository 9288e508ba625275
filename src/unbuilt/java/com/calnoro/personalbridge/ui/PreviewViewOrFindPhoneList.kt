/*
 * Holds two single-argument lambdas selected by classId: body 0 creates a camera preview view and
 * defers camera setup to a listener on the camera provider future, and body 1 fills a lazy list
 * with fixed rows, device items, an action row, an optional full-screen row and an info card. Both
 * bodies only cast the captured slots and pass them on, so the slot order each constructor sets
 * decides what every downstream component receives.
 */
package com.calnoro.personalbridge.ui

import android.content.Context
import android.os.Build

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.layout.`RootMeasurePolicy$measure$4`
import androidx.core.content.ContextCompat
import androidx.datastore.core.`SimpleActor$1`
import androidx.lifecycle.LifecycleOwner

import com.google.common.util.concurrent.ListenableFuture
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.calnoro.personalbridge.bridge.BridgeRepository
import com.calnoro.personalbridge.bridge.FindMyPhone

import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicLong

import kotlin.jvm.functions.Function1

import kotlinx.coroutines.internal.ContextScope

/**
 * There is no captured1 slot; the constructors fill captured0 and captured2 to captured9.
 */
class PreviewViewOrFindPhoneList private constructor(
    // Selects which of the merged lambda bodies runs in invoke.
    private val classId: Int,
    private val captured0: Any,
    private val captured2: Any,
    private val captured3: MutableState<*>,
    private val captured4: Any,
    private val captured5: Any,
    private val captured6: MutableState<*>,
    private val captured7: MutableState<*>,
    private val captured8: Any,
    private val captured9: Any
) : Function1<Any?, Any> {

    /**
     * classId 1 stores list, context, state, repository, launcher, state1, state2, state3 and
     * scope in captured0 and captured2 to captured9.
     */
    constructor(
        list: ArrayList<*>,
        context: Context,
        repository: BridgeRepository,
        state: MutableState<*>,
        state1: MutableState<*>,
        launcher: ManagedActivityResultLauncher<*, *>,
        state2: MutableState<*>,
        state3: MutableState<*>,
        scope: ContextScope
    ) : this(1, list, context, state, repository, launcher, state1, state2, state3, scope)

    /**
     * classId 0 stores service, list, state, lastScan, scanner, state1, state2, function and owner
     * in captured0 and captured2 to captured9.
     */
    constructor(
        service: ExecutorService,
        list: List<*>,
        state: MutableState<*>,
        lastScan: AtomicLong,
        scanner: BarcodeScanner,
        state1: MutableState<*>,
        state2: MutableState<*>,
        function: Function1<*, *>,
        owner: LifecycleOwner
    ) : this(0, service, list, state, lastScan, scanner, state1, state2, function, owner)

    override fun invoke(p1: Any?): Any {
        when (classId) {
            0 -> {
                // p1 is the Context to build the view with; the PreviewView is returned at once,
                // before any camera is bound.
                val context = p1 as Context
                val previewView = PreviewView(context)
                val cameraProviderFuture: ListenableFuture<ProcessCameraProvider> = ProcessCameraProvider.getInstance(context)
                val scanner = captured5 as BarcodeScanner
                val function = captured8 as Function1<*, *>
                val owner = captured9 as LifecycleOwner
                val service = captured0 as ExecutorService
                val list = captured2 as List<*>
                val lastScan = captured4 as AtomicLong
                // Camera binding waits for the future to complete; the listener runs on the main
                // executor and gets the same PreviewView instance returned below, plus the shared
                // AtomicLong and states.
                cameraProviderFuture.addListener(
                    ScanScreenLambda15(
                        cameraProviderFuture,
                        service,
                        list,
                        captured3,
                        previewView,
                        lastScan,
                        scanner,
                        captured6,
                        captured7,
                        function,
                        owner
                    ), ContextCompat.getMainExecutor(context)
                )
                return previewView
            }

            else -> {
                val content = p1 as LazyListIntervalContent
                content.item(content = `ComposableSingletons$FindScreensKt`.lambda_7)
                content.item(content = `ComposableSingletons$FindScreensKt`.lambda_8)
                val list = captured0 as ArrayList<*>
                // The empty hint is added in addition to the items call, which then adds zero rows
                // for an empty list.
                if (list.isEmpty()) {
                    content.item(content = `ComposableSingletons$FindScreensKt`.lambda_9)
                }
                val keyLambda = KeyHeadingAndTransitionLambdas(16)
                val size = list.size
                val itemKeys = `SimpleActor$1`(
                    keyLambda, 25, list
                )
                val itemTypes = `RootMeasurePolicy$measure$4`(6, list)
                val repository = captured4 as BridgeRepository
                val itemContent = FindMyPhoneItems(
                    list,
                    repository,
                    0
                )
                content.items(
                    size, itemKeys, itemTypes,
                    ComposableLambdaImpl(-632812321, itemContent, true)
                )
                val launcher = captured5 as ManagedActivityResultLauncher<*, *>
                val state = captured7
                val state1 = captured3
                val state2 = captured6
                val context = captured2 as Context
                // Argument order differs from slot order: captured3, captured6, context, launcher,
                // captured7.
                val deviceHeroAction = DeviceHeroAction(
                    state1,
                    state2,
                    context,
                    launcher,
                    state
                )
                content.item(
                    content = ComposableLambdaImpl(52254228, deviceHeroAction, true)
                )
                content.item(content = `ComposableSingletons$FindScreensKt`.lambda_13)
                // && short-circuits, so fullScreenDeclared is never called below API 34 and the
                // row appears only on 34 or later.
                if (Build.VERSION.SDK_INT >= 34 && FindMyPhone.fullScreenDeclared(context)) {
                    val state3 = captured8 as MutableState<*>
                    content.item(
                        content = ComposableLambdaImpl(
                            -742523986, FindMyPhoneScreenItem(
                                state3,
                                context
                            ), true
                        )
                    )
                }
                val scope = captured9 as ContextScope
                // The info card is always the last row, after every conditional row.
                content.item(
                    content = ComposableLambdaImpl(
                        -1136538346, InfoCardItem(
                            scope,
                            context,
                            repository,
                            2
                        ), true
                    )
                )
                return Unit
            }
        }
    }
}
