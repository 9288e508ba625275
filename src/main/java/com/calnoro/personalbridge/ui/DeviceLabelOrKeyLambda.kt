package com.calnoro.personalbridge.ui


import org.json.JSONObject

import uniffi.pdb_ffi.Device

/** Queues a key or media event, or looks up a device label, selected by the instance's class id. */
class DeviceLabelOrKeyLambda(
    private val classId: Int,
    private val list: List<Any?>,
) : (String) -> Any {
    /**
     * Ids 1 and 0 queue p1 as a "key" or "media" event and return Unit. Other ids cast every list
     * element to Device up to the first match and return a label. For example, an unknown id
     * "0123456789" gives "01234567".
     */
    override fun invoke(p1: String): Any =
        when (classId) {
            1 -> {
                queueTouchpadEvent(list, JSONObject().put("t", "key").put("key", p1))
                Unit
            }
            0 -> {
                queueTouchpadEvent(list, JSONObject().put("t", "media").put("key", p1))
                Unit
            }
            // The device's name, or the first eight characters of the id when absent.
            else ->
                (list.firstOrNull { (it as Device).deviceId == p1 } as Device?)
                    ?.name
                    ?: p1.take(8)
        }
}
