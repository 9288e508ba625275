/*
 * Builds the text of a Wi-Fi QR code from a hotspot name and password.
 */
package com.calnoro.personalbridge.ui

/** Wi-Fi hotspot credentials that can be shown as a QR code. */
data class HotspotInfo(val ssid: String, val password: String) {

    /** Render as the standard Wi-Fi QR payload: `WIFI:T:WPA;S:<ssid>;P:<password>;;`. */
    fun qrPayload(): String {
        // The security type is always WPA. For example, ssid a;b gives S:a\;b;.
        return "WIFI:T:WPA;S:${esc(ssid)};P:${esc(password)};;"
    }

    /**
     * For example, esc("x:y") gives x\:y, and a single backslash becomes two.
     */
    companion object {
        /** Backslash-escapes the characters that are special in a Wi-Fi QR payload. */
        @JvmStatic
        fun esc(s: String) = s.replace(Regex("([\\\\;,:\"])"), "\\\\$1")
    }
}
