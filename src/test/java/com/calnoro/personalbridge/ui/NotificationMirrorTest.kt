/*
 * Checks notification mirroring and replies against a paired PcStandIn. The settings screen's
 * first switch turns mirroring on and reveals the PC's reply switch. A notification with a
 * RemoteInput reply action is passed straight to NotificationMirrorService, and the PC receives
 * it. The PC's reply command then fires the action's broadcast with the typed text. With the reply
 * switch turned off, the next reply is refused.
 */
package com.calnoro.personalbridge.ui

import android.app.Notification
import android.app.PendingIntent
import android.app.RemoteInput
import android.content.Intent
import android.os.Process
import android.service.notification.StatusBarNotification
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import com.calnoro.personalbridge.BridgeApp
import com.calnoro.personalbridge.PcStandIn
import com.calnoro.personalbridge.bridge.NotificationMirrorService
import com.calnoro.personalbridge.pairWith
import com.calnoro.personalbridge.startedApp
import com.calnoro.personalbridge.stopEngine
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationMirrorTest {
    @get:Rule
    val composeRule = createAndroidComposeRule<androidx.activity.ComponentActivity>()
    private val pc = PcStandIn()
    private lateinit var app: BridgeApp

    @After
    fun tearDown() {
        stopEngine(app)
        pc.close()
    }

    @Test
    fun aPostedNotificationReachesThePcAndItsReplyIsDelivered() {
        app = startedApp()
        pairWith(app, pc)
        composeRule.setContent { BridgeTheme { NotificationSettingsScreen(app.bridge) {} } }
        // "Forward notifications" turns mirroring on; then the PC's reply switch shows and allows its replies.
        composeRule.onAllNodes(isToggleable())[0].performClick()
        // The reply switch exists only once mirroring is on, so index 1 can be clicked only after
        // this wait.
        composeRule.waitForText("Replies")
        composeRule.onAllNodes(isToggleable())[1].performClick()
        // The reply switch is stored as the notification grant on the single paired device.
        composeRule.waitUntil { app.bridge.node!!.devices().single().grants["notification"] == "allow" }

        // A chat notification with a reply action, as another app posts it.
        val replyTo = PendingIntent.getBroadcast(
            app, 1, Intent("test.REPLY").setPackage(app.packageName), PendingIntent.FLAG_MUTABLE,
        )
        // The RemoteInput key reply_text is where the reply is read back from in the broadcast.
        val reply = Notification.Action.Builder(null, "Reply", replyTo)
            .addRemoteInput(RemoteInput.Builder("reply_text").build()).build()
        val notification = Notification.Builder(app, "chat")
            .setSmallIcon(android.R.drawable.sym_action_chat)
            .setContentTitle("Ana").setContentText("Lunch?").addAction(reply).build()
        // The deprecated constructor builds a record for another package without posting anything.
        // Its key is what the PC later uses to name this notification.
        @Suppress("DEPRECATION")
        val sbn = StatusBarNotification(
            "com.example.chat", "com.example.chat", 7, null, 10123, 0, 0, notification,
            Process.myUserHandle(), System.currentTimeMillis(),
        )
        // Only the listener callback is invoked; no notification is really posted.
        Robolectric.setupService(NotificationMirrorService::class.java).onNotificationPosted(sbn)
        pc.await("GOT notification com.example.chat")

        // The command carries the notification's key followed by the reply text.
        pc.command("reply ${sbn.key} Sounds good")
        pc.await("RESULT reply")
        // The reply goes out as a broadcast of the mutable PendingIntent, filled in with the
        // RemoteInput results.
        composeRule.waitUntil(5_000) { shadowOf(app).broadcastIntents.any { it.action == "test.REPLY" } }
        val sent = shadowOf(app).broadcastIntents.last { it.action == "test.REPLY" }
        assertEquals("Sounds good", RemoteInput.getResultsFromIntent(sent)!!.getCharSequence("reply_text").toString())

        // The reply switch turned off, the phone refuses the PC's reply.
        composeRule.onAllNodes(isToggleable())[1].performClick()
        pc.command("reply ${sbn.key} Again")
        // The refusal comes back to the PC as a result line containing "not allowed".
        pc.awaitLine("RESULT reply", "not allowed")
    }
}
