/*
 * Starts a find-device request from a zero-argument callback. It marks the request as in progress,
 * clears any earlier vendor card result, then launches FindDeviceDialogLaunch in scope with every
 * state holder it needs. Those holders are passed by reference, so the coroutine and the caller's
 * UI read and write the same values.
 */
package com.calnoro.personalbridge.ui

import android.content.Context

import androidx.compose.runtime.MutableState

import com.calnoro.personalbridge.bridge.BridgeRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import uniffi.pdb_ffi.Device

/** 찾기 요청 시작 — 진행 중 표시를 켜고 이전 결과를 지운 뒤 요청 코루틴을 띄운다. */
class FindDeviceRequestStart(scope: CoroutineScope, locked: MutableState<Boolean?>, vendorCard: MutableState<Pair<Int?, String?>?>, repository: BridgeRepository, device: Device, context: Context, reliabilityCard: MutableState<Boolean?>, firstFlag: MutableState<Boolean?>, secondFlag: MutableState<Boolean?>, doze: MutableState<Boolean?>) : Function0<Any?> {
    private val scope = scope
    private val locked = locked
    private val vendorCard = vendorCard
    private val repository = repository
    private val device = device
    private val context = context
    private val reliabilityCard = reliabilityCard
    private val firstFlag = firstFlag
    private val secondFlag = secondFlag
    private val doze = doze

    override fun invoke(): Any? {
        // Both writes happen before the launch, so the busy state and the cleared card are visible
        // before the coroutine first runs.
        locked.value = true
        vendorCard.value = null
        // launch returns at once and its Job is discarded, so invoke never waits for the request,
        // and only cancelling scope stops it.
        scope.launch(block = FindDeviceDialogLaunch(repository, device, context, reliabilityCard, firstFlag, secondFlag, doze, vendorCard, locked, null))
        return Unit
    }

}
