/*
 * Ties one device and its repository into a one-argument callback. With classId 0 it fills a
 * LazyListScope with an offline hint row followed by one row per entry of DeviceGrants.PHONE_SIDE.
 * With any other classId it treats input as picked URIs and queues them for that device; branch 1
 * and the else branch run identical code.
 */
package com.calnoro.personalbridge.ui

import android.net.Uri
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items

import com.calnoro.personalbridge.bridge.BridgeRepository
import com.calnoro.personalbridge.bridge.DeviceGrants

import uniffi.pdb_ffi.Device

/**
 * 디바이스 하나에 묶인 콜백. 0은 권한 목록([DeviceGrants.PHONE_SIDE])을 LazyColumn에 채우고,
 * 나머지는 고른 URI를 그 디바이스로 보내는 전송 대기열에 넣는다.
 */
class PermissionListOrSend(
    val repository: BridgeRepository,
    val device: Device,
    val classId: Int,
) : Function1<Any?, Any?> {
    /**
     * Swaps the argument order and fixes classId to 0, the list-building behaviour.
     */
    constructor(device: Device, repository: BridgeRepository) : this(repository, device, 0)

    override fun invoke(input: Any?): Any? {
        when (classId) {
            0 -> {
                val scope = input as LazyListScope
                scope.item {
                    OfflineHintItem(device)
                }
                scope.items(
                    items = DeviceGrants.PHONE_SIDE,
                    key = { permission ->
                        permission
                    }
                ) { permission ->
                    GrantRow(permission, repository, device)
                }
            }
            1 -> {
                @Suppress("UNCHECKED_CAST")
                val uris = input as List<Uri>
                // An empty list queues nothing.
                if (!uris.isEmpty()) {
                    repository.enqueueSend(device.deviceId, uris)
                }
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val uris = input as List<Uri>
                if (!uris.isEmpty()) {
                    repository.enqueueSend(device.deviceId, uris)
                }
            }
        }
        return Unit
    }
}
