package com.calnoro.personalbridge.ui


import org.json.JSONObject

import uniffi.pdb_ffi.Device

/** Queues a key or media event, or looks up a device label, selected by the instance's class id. */
class RemoteKeyOrDeviceLabel(
    private val classId: Int,
    private val list: List<Any?>,
) : (String) -> Any {
    /**
     * Ids 1 and 0 queue key as a "key" or "media" event and return Unit. Other ids cast every list
     * element to Device up to the first match and return a label. For example, an unknown id
     * "0123456789" gives "01234567".
     */
    override fun invoke(key: String): Any =
        when (classId) {
            1 -> {
                queueTouchpadEvent(list, JSONObject().put("t", "key").put("key", key))
                Unit
            }
            0 -> {
                queueTouchpadEvent(list, JSONObject().put("t", "media").put("key", key))
                Unit
            }
            // The device's name, or the first eight characters of the id when absent.
            else ->
                (list.firstOrNull { (it as Device).deviceId == key } as Device?)
                    ?.name
                    ?: key.take(8)
        }
}
