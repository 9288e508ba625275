/*
 * Parses a print-plan JSON string once, in the constructor, into the values that PrintDialog
 * reads. Invalid JSON, or a printer entry without "name", makes construction throw. Missing
 * optional parts become empty or null instead.
 */
package com.calnoro.personalbridge.ui

import org.json.JSONObject

/** Geparster Druckplan (JSON).
 *  Der Dialog wird damit gefüllt: Vorauswahl, Schalter-Stand.
 */
class PrintPlan(json: String) {
    val available: Boolean
    val printers: List<PrinterUi>
    val recommendedPrinter: String?
    val recommended: JSONObject // empfohlene Druckoptionen

    /**
     * Must stay above the init block, because Kotlin runs property initializers and init blocks in
     * source order.
     */
    val root = JSONObject(json)

    init {
        available = root.optBoolean("available", false)

        printers = root
            .optJSONArray("printers")
            ?.let { arr ->
                List(arr.length()) { i ->
                    val p = arr.getJSONObject(i)
                    PrinterUi(
                        name = p.getString("name"),
                        label = p.optString("description").takeIf {
                            // Catches the text "null" that optString returns for a JSON null, so a
                            // null description falls back to the name.
                            it.isNotBlank() && it != "null"
                        } ?: p.getString("name"),
                        online = p.optBoolean("online", true),
                        // null, wenn der Eintrag fehlt oder null ist (unbekannt statt "nein")
                        color = p.takeUnless { it.isNull("color") }?.optBoolean("color"),
                        duplex = p.takeUnless { it.isNull("duplex") }?.optBoolean("duplex"),
                    )
                }
            } ?: emptyList()

        // A missing recommendation gives an empty object, so every lookup in the dialog uses its
        // own default.
        recommended = root
            .optJSONObject("recommendation")
            ?.optJSONObject("options")
            ?: JSONObject()

        // A blank or "null" printer becomes null, which makes the dialog preselect the first
        // listed printer.
        recommendedPrinter = root
            .optJSONObject("recommendation")
            ?.optString("printer")
            ?.takeIf { it.isNotBlank() && it != "null" }
    }
}
