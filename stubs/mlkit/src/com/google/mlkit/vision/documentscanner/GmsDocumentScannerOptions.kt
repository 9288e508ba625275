// Stand-in for com.google.mlkit.vision.documentscanner.GmsDocumentScannerOptions of
// com.google.android.gms:play-services-mlkit-document-scanner, which no registry here serves.
// Written for this project; only the members the app calls. The options are kept, nothing reads them.
package com.google.mlkit.vision.documentscanner

class GmsDocumentScannerOptions private constructor(
    val galleryImportAllowed: Boolean,
    val resultFormats: IntArray,
    val scannerMode: Int,
) {
    class Builder {
        private var gallery = false
        private var formats = intArrayOf(RESULT_FORMAT_JPEG)
        private var mode = SCANNER_MODE_FULL

        fun setGalleryImportAllowed(allowed: Boolean) = apply { gallery = allowed }

        fun setResultFormats(format: Int, vararg more: Int) = apply { formats = intArrayOf(format, *more) }

        fun setScannerMode(scannerMode: Int) = apply { mode = scannerMode }

        fun build() = GmsDocumentScannerOptions(gallery, formats, mode)
    }

    companion object {
        const val RESULT_FORMAT_JPEG = 101
        const val RESULT_FORMAT_PDF = 102
        const val SCANNER_MODE_FULL = 1
    }
}
