// ContentReceiver, the session side of provideContent, is internal to Glance; the test host stands in for it.
@file:Suppress("INVISIBLE_REFERENCE")

package com.calnoro.personalbridge.surfaces

import android.content.ClipData
import android.content.ClipboardManager
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composition
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.Recomposer
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.glance.Applier
import androidx.glance.Emittable
import androidx.glance.EmittableWithChildren
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.LocalContext
import androidx.glance.LocalSize
import androidx.glance.action.ActionModifier
import androidx.glance.appwidget.ContentReceiver
import androidx.glance.appwidget.action.StartActivityIntentAction
import androidx.glance.semantics.SemanticsModifier
import androidx.glance.semantics.SemanticsProperties
import androidx.glance.text.EmittableText
import com.calnoro.personalbridge.BridgeApp
import com.calnoro.personalbridge.PcStandIn
import com.calnoro.personalbridge.pairWith
import com.calnoro.personalbridge.startedApp
import com.calnoro.personalbridge.stopEngine
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BridgeWidgetTest {
    private val pc = PcStandIn()
    private lateinit var app: BridgeApp

    @After
    fun tearDown() {
        stopEngine(app)
        pc.close()
    }

    /**
     * A widget host for the test: runs the widget's provideGlance and composes the content it
     * provides into Glance's tree, as a session does before translating it to RemoteViews.
     */
    private fun render(size: DpSize): List<Emittable> = runBlocking {
        val provided = CompletableDeferred<@Composable () -> Unit>()
        val receiver = object : ContentReceiver {
            override suspend fun provideContent(content: @Composable () -> Unit): Nothing {
                provided.complete(content)
                awaitCancellation()
            }
        }
        val session = launch(receiver) { BridgeWidget().provideGlance(app, object : GlanceId {}) }
        val root = object : EmittableWithChildren() {
            override var modifier: GlanceModifier = GlanceModifier
            override fun copy(): Emittable = this
        }
        val content = provided.await()
        val recomposer = Recomposer(coroutineContext)
        val composition = Composition(Applier(root), recomposer)
        composition.setContent {
            CompositionLocalProvider(LocalContext provides app, LocalSize provides size) { content() }
        }
        fun Emittable.all(): List<Emittable> =
            listOf(this) + ((this as? EmittableWithChildren)?.children?.flatMap { it.all() } ?: emptyList())
        // Disposing clears the tree, so it is walked first.
        root.all().also {
            composition.dispose()
            recomposer.cancel()
            session.cancelAndJoin()
        }
    }

    private inline fun <reified T> Emittable.find(): T? = modifier.foldIn<T?>(null) { found, e -> found ?: e as? T }

    @Test
    fun widgetShowsThePcAndItsSendButtonsStartQuickSend() {
        app = startedApp()
        pairWith(app, pc)
        awaitSurfacesTarget(app, pc)

        val tree = render(DpSize(250.dp, 200.dp))
        val texts = tree.filterIsInstance<EmittableText>().map { it.text }
        assertTrue(texts.toString(), texts.containsAll(listOf("1 PC connected", "Stand-in PC", "Connected")))
        val buttons = tree.associate {
            it.find<SemanticsModifier>()?.configuration?.getOrNull(SemanticsProperties.ContentDescription)?.single() to
                (it.find<ActionModifier>()?.action as? StartActivityIntentAction)?.intent
        }
        val file = buttons.getValue("Send files to Stand-in PC")!!
        assertEquals(QuickSendActivity::class.java.name, file.component?.className)
        assertEquals(QuickSendActivity.ACTION_SEND_FILES, file.action)
        // The photos button picks photos for this PC; its own data URI keeps it apart from the others.
        val photos = buttons.getValue("Send photos to Stand-in PC")!!
        assertEquals(QuickSendActivity.ACTION_SEND_PHOTOS, photos.action)
        assertEquals(pc.id, photos.getStringExtra("com.calnoro.personalbridge.extra.DEVICE_ID"))
        assertTrue(photos.data != file.data)

        // The clipboard button's intent, as the launcher starts it, sends to this PC.
        val clipboard = buttons.getValue("Send clipboard to Stand-in PC")!!
        assertEquals(pc.id, clipboard.getStringExtra("com.calnoro.personalbridge.extra.DEVICE_ID"))
        app.getSystemService(ClipboardManager::class.java).setPrimaryClip(ClipData.newPlainText("note", "from the widget"))
        Robolectric.buildActivity(QuickSendActivity::class.java, clipboard).setup().windowFocusChanged(true)
        pc.awaitRunningMain("GOT text from the widget")
    }
}
