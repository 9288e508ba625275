/*
 * Packs four unrelated single-argument lambdas into one Function1 class, where classId, fixed by
 * whichever public constructor ran, picks the body that invoke runs. Each constructor reorders its
 * arguments into the captured slots, so each branch must read a slot as the type its constructor
 * put there. Body 0 builds a disposable effect's result, bodies 1 and 3 append rows to a lazy
 * list, and body 2 launches syncScreenPick for a picked item.
 */
package com.calnoro.personalbridge.ui

import android.content.Context

import androidx.camera.camera2.internal.`CaptureSession$State$EnumUnboxingLocalUtility`
import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.snapshots.`GlobalSnapshot$1$1$1`
import androidx.compose.ui.layout.`RootMeasurePolicy$measure$4`
import androidx.datastore.core.`SimpleActor$1`
import androidx.startup.StartupException

import com.google.mlkit.vision.barcode.BarcodeScanner
import com.calnoro.personalbridge.bridge.BridgeRepository
import com.calnoro.personalbridge.surfaces.EmptyStateContent
import com.calnoro.personalbridge.surfaces.`BridgeWidgetKt$WidgetBody$1$invoke$lambda$5$lambda$4$$inlined$items$1`

import java.io.File
import java.util.concurrent.ExecutorService

import kotlin.jvm.functions.Function1

import kotlinx.coroutines.launch
import kotlinx.coroutines.internal.ContextScope

import uniffi.pdb_ffi.Device

/**
 * Slots are typed loosely and cast inside invoke, so a wrongly typed argument fails with
 * ClassCastException only when invoke runs, not at construction.
 */
class ScanDisposeSyncPickAndListLambdas private constructor(
    // Selects which of the merged lambda bodies runs in invoke.
    private val classId: Int,
    private val captured0: Any,
    private val captured1: Any,
    private val captured2: Any,
    private val captured3: MutableState<*>,
    private val captured4: Any,
    private val captured5: MutableState<*>
) : Function1<Any?, Any> {

    /**
     * classId 1 stores list, repository, state2 (read as a Map), state (the Boolean gate), context
     * and state1 (a second Boolean) in captured0 to captured5.
     */
    constructor(
        list: ArrayList<*>,
        context: Context,
        state: MutableState<*>,
        state1: MutableState<*>,
        repository: BridgeRepository,
        state2: MutableState<*>
    ) : this(1, list, repository, state2, state, context, state1)

    /**
     * classId 3, served by the else branch, stores list, scope, repository, state (a Map of Device
     * to DeviceSearch), state2 and state1; the last two are forwarded to ToolScreensHitsContent.
     */
    constructor(
        list: ArrayList<*>,
        state: MutableState<*>,
        scope: ContextScope,
        repository: BridgeRepository,
        state1: MutableState<*>,
        state2: MutableState<*>
    ) : this(3, list, scope, repository, state, state2, state1)

    /**
     * classId 0 keeps its arguments in the given order, so captured0 to captured5 are list,
     * service, scanner, state, context and state1.
     */
    constructor(
        list: List<*>,
        service: ExecutorService,
        scanner: BarcodeScanner,
        state: MutableState<*>,
        context: Context,
        state1: MutableState<*>
    ) : this(0, list, service, scanner, state, context, state1)

    /**
     * classId 2 stores scope, repository, the int state, state (a List of Pairs), context and
     * state1 (read as a nullable String key).
     */
    constructor(
        scope: ContextScope,
        state: MutableState<*>,
        state1: MutableState<*>,
        repository: BridgeRepository,
        context: Context,
        state2: ParcelableSnapshotMutableIntState
    ) : this(2, scope, repository, state2, state, context, state1)

    /**
     * Any id other than 0, 1 and 2 reaches the else branch, which only the classId 3 constructor
     * produces; every branch except 0 returns Unit.
     */
    override fun invoke(p1: Any?): Any {
        when (classId) {
            0 -> {
                // Joins the effect scope p1 with the captured list, executor, scanner, states and
                // context; the resulting ScanScreenOnDispose is what the disposable effect gets
                // back.
                return ScanScreenOnDispose(
                    captured0 as List<*>,
                    p1 as DisposableEffectScope,
                    captured1 as ExecutorService,
                    captured2 as BarcodeScanner,
                    captured3,
                    captured4 as Context,
                    captured5
                )
            }

            1 -> {
                val content = p1 as LazyListIntervalContent
                content.item(content = `ComposableSingletons$ExtendedScreensKt`.lambda_16)
                val context = captured4 as Context
                val state = captured3
                content.item(
                    content = ComposableLambdaImpl(
                        1195375250, FindMyPhoneScreenItem(
                            context,
                            state,
                            2
                        ), true
                    )
                )
                // Both states must hold Booleans: EmptyStateContent is added only for captured3
                // true and captured5 false, so true/true or a false gate skips it.
                if (state.value as Boolean) {
                    if (!(captured5.value as Boolean)) {
                        content.item(
                            content = ComposableLambdaImpl(
                                1342229742, EmptyStateContent(
                                    context,
                                    1
                                ), true
                            )
                        )
                    }
                }
                // The header row and keyed rows come together only when the gate is true and the
                // list is non-empty, so an empty list adds no header.
                if (state.value as Boolean) {
                    val list = captured0 as ArrayList<*>
                    if (!list.isEmpty()) {
                        content.item(content = `ComposableSingletons$ExtendedScreensKt`.lambda_18)
                        val keyLambda = KeyHeadingAndTransitionLambdas(13)
                        val size = list.size
                        val itemKeys = `SimpleActor$1`(
                            keyLambda, 22, list
                        )
                        val itemTypes = `RootMeasurePolicy$measure$4`(5, list)
                        val repository = captured1 as BridgeRepository
                        val itemContent = FindMyPhoneItems(
                            list,
                            repository,
                            1
                        )
                        // Arguments follow items(count, key, contentType, itemContent); keys and
                        // types are built over the same list so each index maps to one of each.
                        content.items(
                            size,
                            itemKeys,
                            itemTypes,
                            ComposableLambdaImpl(-632812321, itemContent, true)
                        )
                    }
                }
                if (state.value as Boolean) {
                    content.item(content = `ComposableSingletons$ExtendedScreensKt`.lambda_19)
                }
                // This map is read on every invocation and rendered whether or not the gate is
                // true.
                val entries = ((captured2 as MutableState<*>).value as Map<*, *>).entries
                // Order comes only from the comparator given to sortedWith; keys, types and row
                // content below all index into this sorted list, not the raw entries.
                val sorted = entries.sortedWith(`SyncFolders$files$$inlined$sortedByDescending$1`(1)).toList()
                val keyLambda2 = KeyHeadingAndTransitionLambdas(14)
                val size2 = sorted.size
                val itemKeys2 = `SimpleActor$1`(
                    keyLambda2, 23, sorted
                )
                val itemTypes2 = `BridgeWidgetKt$WidgetBody$1$invoke$lambda$5$lambda$4$$inlined$items$1`(3, sorted)
                val itemContent2 =
                    `HomeScreenKt$HomeContent$1$2$1$invoke$lambda$5$lambda$4$lambda$3$$inlined$items$default$4`(
                        sorted,
                        context,
                        1
                    )
                content.items(
                    size2,
                    itemKeys2,
                    itemTypes2,
                    ComposableLambdaImpl(-632812321, itemContent2, true)
                )
                return Unit
            }

            2 -> {
                val uris = p1 as List<*>
                // Linear search for the first Pair whose first equals the String in captured5,
                // leaving next null once the list runs out; for [(a, /x), (b, /y)] with key b it
                // stops at (b, /y).
                val iterator = (captured3.value as List<*>).iterator()
                var next: Any?
                do {
                    if (!iterator.hasNext()) {
                        next = null
                        break
                    }
                    next = iterator.next()
                } while ((next as Pair<*, *>).first != captured5.value as String?)
                // Nothing is launched when no pair matches or the match has a null second value;
                // invoke still returns Unit.
                val pair = next as Pair<*, *>?
                if (pair != null) {
                    val absolutePath = pair.second as String?
                    if (absolutePath != null) {
                        val file = File(absolutePath)
                        val repository = captured1 as BridgeRepository
                        val context = captured4 as Context
                        val state = captured2 as ParcelableSnapshotMutableIntState
                        (captured0 as ContextScope).launch {
                            syncScreenPick(
                                repository,
                                context,
                                uris,
                                file,
                                state
                            )
                        }
                    }
                }
                return Unit
            }

            else -> {
                val content = p1 as LazyListIntervalContent
                val isEmpty = (captured0 as ArrayList<*>).isEmpty()
                val state: State<*> = captured3
                // At most one of these notice rows appears: the first when the captured list is
                // empty, otherwise the second when the map has no entries.
                if (isEmpty) {
                    content.item(content = `ComposableSingletons$ToolScreensKt`.lambda_18)
                } else if ((state.value as Map<*, *>).isEmpty()) {
                    content.item(content = `ComposableSingletons$ToolScreensKt`.lambda_19)
                }
                // Map iteration order decides device order; each device adds a header row, then
                // rows that depend on its DeviceSearch value.
                for (entry in (state.value as Map<*, *>).entries) {
                    val key = entry.key as Device
                    val value = entry.value as DeviceSearch
                    // Every row key pairs a per-row prefix (h-, l-, e-, n-, t-) with the deviceId,
                    // so one device's rows never clash; two Device keys sharing a deviceId would
                    // repeat keys, which a lazy list rejects.
                    content.item(
                        key = `CaptureSession$State$EnumUnboxingLocalUtility`.m("h-", key.deviceId),
                        content = ComposableLambdaImpl(
                            1152358535, ShareSheetRow(
                                key,
                                7,
                                value
                            ), true
                        )
                    )
                    // Loading adds one placeholder row and Failed adds an OfflineHintRow carrying
                    // the failure; neither adds hit rows.
                    if (value == DeviceSearch.Loading) {
                        content.item(
                            key = `CaptureSession$State$EnumUnboxingLocalUtility`.m("l-", key.deviceId),
                            content = `ComposableSingletons$ToolScreensKt`.lambda_20
                        )
                    } else if (value is DeviceSearch.Failed) {
                        content.item(
                            key = `CaptureSession$State$EnumUnboxingLocalUtility`.m("e-", key.deviceId),
                            content = ComposableLambdaImpl(
                                2131750598, OfflineHintRow(7, value), true
                            )
                        )
                    } else if (value !is DeviceSearch.Done) {
                        // A DeviceSearch value that is not Loading, Failed or Done ends list
                        // building with a StartupException.
                        throw StartupException(0)
                    } else {
                        val done = value
                        // Empty and truncated are checked separately, so a Done with no hits that
                        // is also truncated shows both rows.
                        if ((done.hits as List<*>).isEmpty()) {
                            content.item(
                                key = `CaptureSession$State$EnumUnboxingLocalUtility`.m("n-", key.deviceId),
                                content = `ComposableSingletons$ToolScreensKt`.lambda_21
                            )
                        }
                        if (done.truncated) {
                            content.item(
                                key = `CaptureSession$State$EnumUnboxingLocalUtility`.m("t-", key.deviceId),
                                content = `ComposableSingletons$ToolScreensKt`.lambda_22
                            )
                        }
                        // Hit rows are keyed through HitKeyQueueAndQrLambdas bound to this device; an
                        // empty hits list adds zero items.
                        val hitKey = HitKeyQueueAndQrLambdas(0, key)
                        val hits: Any = done.hits
                        val size3 = (hits as List<*>).size
                        val hitItems = ToolScreensHitsItems(
                            hitKey,
                            hits, 4
                        )
                        val hitTypes = `GlobalSnapshot$1$1$1`(4, hits)
                        val scope = captured1 as ContextScope
                        val repository = captured2 as BridgeRepository
                        val state1 = captured5
                        val state2 = captured4 as MutableState<*>
                        val hitContent = ToolScreensHitsContent(
                            hits,
                            key,
                            scope,
                            repository,
                            state1,
                            state2
                        )
                        content.items(
                            size3, hitItems, hitTypes,
                            ComposableLambdaImpl(-632812321, hitContent, true)
                        )
                    }
                }
                return Unit
            }
        }
    }
}
