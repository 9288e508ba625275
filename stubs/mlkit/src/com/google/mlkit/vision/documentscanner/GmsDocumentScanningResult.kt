// Stand-in for com.google.mlkit.vision.documentscanner.GmsDocumentScanningResult of
// com.google.android.gms:play-services-mlkit-document-scanner, which no registry here serves.
// Written for this project; only the members the app calls.
//
// The real result travels as a parcelable the scanner writes. The stand-in reads it from plain
// extras instead: EXTRA_PDF_URI (Uri) with EXTRA_PDF_PAGE_COUNT (Int), and EXTRA_PAGE_URIS
// (ArrayList<Uri>, one image per page); each part is absent when the scan has none.
package com.google.mlkit.vision.documentscanner

import android.content.Intent
import android.net.Uri

class GmsDocumentScanningResult private constructor(val pages: List<Page>?, val pdf: Pdf?) {

    class Page internal constructor(val imageUri: Uri)

    class Pdf internal constructor(val uri: Uri, val pageCount: Int)

    companion object {
        const val EXTRA_PDF_URI = "extra_pdf_uri"
        const val EXTRA_PDF_PAGE_COUNT = "extra_pdf_page_count"
        const val EXTRA_PAGE_URIS = "extra_page_uris"

        /** The result of a scan, or null when [intent] carries none. */
        @JvmStatic
        @Suppress("DEPRECATION")
        fun fromActivityResultIntent(intent: Intent?): GmsDocumentScanningResult? {
            if (intent == null) return null
            val pdf = intent.getParcelableExtra<Uri>(EXTRA_PDF_URI)?.let { Pdf(it, intent.getIntExtra(EXTRA_PDF_PAGE_COUNT, 0)) }
            val pages = intent.getParcelableArrayListExtra<Uri>(EXTRA_PAGE_URIS)?.map { Page(it) }
            if (pdf == null && pages == null) return null
            return GmsDocumentScanningResult(pages, pdf)
        }
    }
}
