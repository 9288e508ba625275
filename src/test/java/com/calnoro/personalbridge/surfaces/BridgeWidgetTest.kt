package com.calnoro.personalbridge.surfaces

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.util.SizeF
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.TextView
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import com.calnoro.personalbridge.BridgeApp
import com.calnoro.personalbridge.PcStandIn
import com.calnoro.personalbridge.pairWith
import com.calnoro.personalbridge.startedApp
import com.calnoro.personalbridge.stopEngine
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BridgeWidgetTest {
    private val pc = PcStandIn()
    private lateinit var app: BridgeApp
    private var work: WorkManagerImpl? = null

    @After
    fun tearDown() {
        work?.run { cancelAllWork().result.get(); WorkManagerImpl.setDelegate(null) }
        stopEngine(app)
        pc.close()
    }

    /** Runs the main looper, where Glance and its receivers post, until [value] gives something. */
    private fun <T : Any> until(value: () -> T?): T {
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            value()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    private fun View.all(): List<View> =
        listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

    @Test
    fun widgetUpdatedByTheSystemShowsThePcAndItsButtonsRun() {
        app = startedApp()
        // The WorkManager that the app's startup provider makes; Glance runs the widget's session in it.
        // With application meta-data in the manifest, Robolectric leaves the app's ApplicationInfo.processName
        // unset, so WorkManager is told which process is the default one.
        val config = Configuration.Builder().setDefaultProcessName(app.packageName).build()
        work = WorkManagerImpl(app, config).also { WorkManagerImpl.setDelegate(it) }
        pairWith(app, pc)
        awaitSurfacesTarget(app, pc)

        // A launcher binds a widget of 250x200 dp and the system broadcasts its update to the receiver.
        val manager = AppWidgetManager.getInstance(app)
        val provider = ComponentName(app, BridgeWidgetReceiver::class.java)
        shadowOf(manager).addBoundWidget(1, AppWidgetProviderInfo().also { it.provider = provider })
        manager.updateAppWidgetOptions(1, Bundle().apply {
            putParcelableArrayList(AppWidgetManager.OPTION_APPWIDGET_SIZES, arrayListOf(SizeF(250f, 200f)))
        })
        app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(1)))
        // The RemoteViews as the host applies and lays them out (the list makes its rows then).
        val views = until {
            shadowOf(manager).getViewFor(1)?.apply {
                measure(MeasureSpec.makeMeasureSpec(700, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(560, MeasureSpec.EXACTLY))
                layout(0, 0, 700, 560)
            }?.all()?.takeIf { views -> views.any { (it as? TextView)?.text?.toString() == "Stand-in PC" } }
        }
        val texts = views.mapNotNull { (it as? TextView)?.text?.toString() }
        assertTrue(texts.toString(), texts.containsAll(listOf("1 PC connected", "Stand-in PC", "Connected")))
        fun tap(label: String) = generateSequence(views.first { it.contentDescription == label }) { it.parent as? View }
            .first { it.hasOnClickListeners() }.performClick()
        val clipboard = app.getSystemService(ClipboardManager::class.java)

        // The PC's send buttons start QuickSendActivity for that PC: photos and files each with their
        // own action, and the clipboard one sends.
        tap("Send photos to Stand-in PC")
        val photos = shadowOf(app).nextStartedActivity
        assertEquals(QuickSendActivity.ACTION_SEND_PHOTOS, photos.action)
        assertEquals(pc.id, photos.getStringExtra("com.calnoro.personalbridge.extra.DEVICE_ID"))
        tap("Send files to Stand-in PC")
        assertEquals(QuickSendActivity.ACTION_SEND_FILES, shadowOf(app).nextStartedActivity.action)
        tap("Send clipboard to Stand-in PC")
        clipboard.setPrimaryClip(ClipData.newPlainText("note", "from the PC's button"))
        Robolectric.buildActivity(QuickSendActivity::class.java, shadowOf(app).nextStartedActivity).setup().windowFocusChanged(true)
        pc.awaitRunningMain("GOT text from the PC's button")

        // The header's button runs CheckClipboardAction through Glance's callback receiver.
        tap("Check clipboard")
        val check = until { shadowOf(app).nextStartedActivity }
        clipboard.setPrimaryClip(ClipData.newPlainText("note", "from the header"))
        Robolectric.buildActivity(QuickSendActivity::class.java, check).setup().windowFocusChanged(true)
        pc.awaitRunningMain("GOT text from the header")
    }
}
