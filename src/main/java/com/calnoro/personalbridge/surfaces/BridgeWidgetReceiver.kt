package com.calnoro.personalbridge.surfaces

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.util.Log

import androidx.glance.appwidget.GlanceAppWidgetReceiver

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * Widget entry point. Updates, deletions and option changes run through GlanceAppWidgetReceiver on
 * [coroutineContext]; onReceive also refreshes the widgets on a debug update or a locale change.
 */
class BridgeWidgetReceiver : GlanceAppWidgetReceiver() {
    /** The widget this receiver renders. */
    override val glanceAppWidget = BridgeWidget()

    /**
     * Widget work runs on the shared background pool, so the update coroutines started from
     * onReceive don't block the main thread.
     */
    @OptIn(androidx.glance.ExperimentalGlanceApi::class)
    override val coroutineContext: CoroutineDispatcher = Dispatchers.Default

    override fun onReceive(context: Context, intent: Intent) {
        try {
            when (intent.action) {
                // Glance checks the action key and widget id extras, then runs the widget's lambda action.
                "ACTION_TRIGGER_LAMBDA" -> {
                    super.onReceive(context, intent)
                    return
                }
                GlanceAppWidgetReceiver.ACTION_DEBUG_UPDATE,
                Intent.ACTION_LOCALE_CHANGED,
                -> {
                    // Manual refresh and the locale re-render: the given widgets, else all of this receiver's.
                    val manager = AppWidgetManager.getInstance(context)
                    // The component is built from this class's own name, so getAppWidgetIds
                    // returns only widgets bound to this receiver. A missing canonical name
                    // throws, and that is logged below.
                    val component = ComponentName(context.packageName, checkNotNull(javaClass.canonicalName) {
                        "no canonical name"
                    })
                    // Explicit ids limit the refresh to those widgets. Without them every instance
                    // is refreshed, and an empty array refreshes nothing.
                    val ids = if (intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)) {
                        intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)!!
                    } else {
                        manager.getAppWidgetIds(component)
                    }
                    onUpdate(context, manager, ids)
                }
                else -> super.onReceive(context, intent)
            }
        } catch (e: CancellationException) {
            // Normal cancellation — don't report.
        } catch (e: Throwable) {
            // Failures are logged rather than rethrown, so a bad broadcast doesn't crash the
            // process.
            Log.e("GlanceAppWidget", "Error in Glance App Widget", e)
        }
    }
}
