// Stand-in for com.google.mlkit.vision.documentscanner.GmsDocumentScanning and GmsDocumentScanner
// of com.google.android.gms:play-services-mlkit-document-scanner, which no registry here serves.
// Written for this project; only the members the app calls.
//
// The real scanner is an activity of Google Play services. The stand-in hands back an IntentSender
// for that activity's action in the Play services package, as the real client does once its checks
// pass; where no such activity exists, starting it fails and the app gets no result.
package com.google.mlkit.vision.documentscanner

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.content.IntentSender
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object GmsDocumentScanning {
    @JvmStatic
    fun getClient(options: GmsDocumentScannerOptions): GmsDocumentScanner = GmsDocumentScanner(options)
}

class GmsDocumentScanner internal constructor(val options: GmsDocumentScannerOptions) {
    /** The intent that starts a scan; its result goes to [GmsDocumentScanningResult.fromActivityResultIntent]. */
    fun getStartScanIntent(activity: Activity): Task<IntentSender> {
        val scan = Intent("com.google.android.gms.mlkit.ACTION_SCAN_DOCUMENT").setPackage("com.google.android.gms")
        val pending = PendingIntent.getActivity(activity, nextRequest++, scan, PendingIntent.FLAG_IMMUTABLE)
        return Tasks.forResult(pending.intentSender)
    }

    private companion object {
        var nextRequest = 0
    }
}
