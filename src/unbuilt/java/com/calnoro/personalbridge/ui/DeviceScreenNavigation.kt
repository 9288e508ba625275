/*
 * Maps an integer kind to one of fourteen Screen destinations and, when invoked, passes that
 * screen and the captured device to the navigate callback. Invoking it again repeats the same
 * navigation, and it always returns Unit.
 */
package com.calnoro.personalbridge.ui

import uniffi.pdb_ffi.Device

// Opens the screen chosen by kind for the given device.
class DeviceScreenNavigation(
    val navigate: Function2<Screen, Device, Unit>,
    val device: Device,
    val kind: Int,
) : Function0<Any> {

    override fun invoke(): Any {
        // Kinds 0 through 13 each pick a different screen. Any other value, such as -1 or 14,
        // falls to the else branch and opens Hotspot, the same screen as kind 10.
        when (kind) {
            0 -> navigate.invoke(Screen.Files, device)
            1 -> navigate.invoke(Screen.Notifications, device)
            2 -> navigate.invoke(Screen.Search, device)
            3 -> navigate.invoke(Screen.DocScan, device)
            4 -> navigate.invoke(Screen.Backup, device)
            5 -> navigate.invoke(Screen.Snippets, device)
            6 -> navigate.invoke(Screen.MyDrop, device)
            7 -> navigate.invoke(Screen.Sync, device)
            8 -> navigate.invoke(Screen.Certificates, device)
            9 -> navigate.invoke(Screen.FindMyPhone, device)
            10 -> navigate.invoke(Screen.Hotspot, device)
            11 -> navigate.invoke(Screen.Reliability, device)
            12 -> navigate.invoke(Screen.Touchpad, device)
            13 -> navigate.invoke(Screen.Permissions, device)
            else -> navigate.invoke(Screen.Hotspot, device)
        }
        return Unit
    }
}
