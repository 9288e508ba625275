/*
 * Composes CameraInUseBanner with the stored repository, device list and action callback, and
 * hands it the composer.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.updateChangedFlags

import com.calnoro.personalbridge.bridge.BridgeRepository

import uniffi.pdb_ffi.Device

/** Composes the camera-in-use banner; both class ids do the same. */
class CameraBannerLambda(
    private val repository: BridgeRepository,
    private val list: List<Device>,
    private val onAction: (String) -> Unit,
    private val changedFlags: Int,
    private val classId: Int,
) : (ComposerImpl, Int) -> Unit {
    override fun invoke(
        p1: ComposerImpl,
        p2: Int,
    ) =
        when (classId) {
            // The incoming p2 is ignored. The stored changedFlags, with the lowest bit set, go
            // through updateChangedFlags, so every call passes the same flags.
            0 ->
                CameraInUseBanner(repository, list, onAction, p1, updateChangedFlags(changedFlags or 1))
            else ->
                CameraInUseBanner(repository, list, onAction, p1, updateChangedFlags(changedFlags or 1))
        }
}
