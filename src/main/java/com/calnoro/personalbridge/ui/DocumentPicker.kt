package com.calnoro.personalbridge.ui

import android.content.Context
import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import java.lang.ref.WeakReference

/**
 * The open-document launcher of the activity that shows the app, attached by [App] once per
 * composition. Held weakly, so a finished activity is not kept alive through it.
 */
object DocumentPicker {
    @Volatile private var launcher: WeakReference<ActivityResultLauncher<Array<String>>>? = null

    /** Makes [launcher] the one documents are picked with; the latest attach wins. */
    fun attach(context: Context, launcher: ActivityResultLauncher<Array<String>>) {
        this.launcher = WeakReference(launcher)
    }
}
