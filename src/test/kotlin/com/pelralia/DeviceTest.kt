/*
 * Checks the device-level routes into push-to-talk: the foreground service and its reconnect when
 * the network returns, hardware keys and PTT broadcasts, the accessibility service bringing
 * MainActivity forward, and D-pad navigation. Each test seeds data with Backend and launches
 * through HostRule. It then waits on UI text, session state, or messages a Peer receives.
 */
package com.pelralia

import android.content.Intent
import android.net.ConnectivityManager
import android.view.KeyEvent
import androidx.core.app.NotificationCompat
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.pelralia.service.PttForegroundService
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class DeviceTest {
    @get:Rule(order = 0) val host = HostRule()
    @get:Rule(order = 1) val rule = appRule()

    @Test fun theForegroundServiceKeepsListeningAndReconnectsWhenTheNetworkReturns() {
        val me = Backend.register("Nina")
        val (channelId, shortId) = Backend.createChannel(Backend.login(Backend.register("Owner")), "Night")
        Backend.join(Backend.login(me), shortId)
        host.launchApp()
        rule.logIn(me)
        rule.waitForText(text(R.string.online_status))
        val token = runBlocking { host.settings.authToken.first() }
        // Asks the backend which users are online in the channel and checks only that the answer's
        // text contains this user's id.
        fun online() = Backend.call("GET", "api/channels/$channelId/online", token = token).toString().contains(me.id)

        // The activity started the service; the host runs it.
        val start = generateSequence { shadowOf(host.app).nextStartedService }
            .first { it.component?.className == PttForegroundService::class.java.name }
        // Robolectric does not run started services on its own, so the test creates this one with
        // that intent and calls onStartCommand with flags 0 and start id 1.
        val service = Robolectric.buildService(PttForegroundService::class.java, start).create().startCommand(0, 1).get()
        val notification = shadowOf(service).lastForegroundNotification!!
        assertEquals("PTT Connected", notification.extras.getString(NotificationCompat.EXTRA_TITLE))

        host.session.disconnect() // the connection is gone
        rule.waitFor { !online() }
        val cm = host.app.getSystemService(ConnectivityManager::class.java)!!
        // Calling onAvailable on every registered network callback plays the network coming back.
        // The wait then needs both a reconnected session and the backend listing the user again.
        shadowOf(cm).networkCallbacks.forEach { it.onAvailable(cm.activeNetwork!!) }
        rule.waitFor { host.session.isConnected && online() }
    }

    @Test fun hardwarePttKeysAndPttBroadcastsTalkOnTheOpenChannel() {
        val friend = Backend.register("Friend")
        val (_, peers) = rule.openChannel(host, Backend.register("Me"), friend)
        val peer = peers.single()

        // The peer is expected to see ptt_start and then ptt_end from this key press.
        host.pressKey(261)
        peer.next("ptt_start")
        peer.next("ptt_end")

        host.app.sendBroadcast(Intent(PttKeyReceiver.ACTION_PTT_BUTTON_DOWN))
        // Waiting for the message to reach the peer before sending the next broadcast keeps
        // ptt_start and ptt_end in order.
        rule.waitFor { peer.texts.any { it.contains("ptt_start") } }
        peer.next("ptt_start")
        host.app.sendBroadcast(Intent(PttKeyReceiver.ACTION_PTT_BUTTON_UP))
        rule.waitFor { peer.texts.any { it.contains("ptt_end") } }
        peer.next("ptt_end")

        // kodiak wraps a KeyEvent in EXTRA_KEY_EVENT of the single ACTION_PTT_BUTTON action, so
        // down and up differ only in the event's own action.
        fun kodiak(action: Int) = Intent(PttKeyReceiver.ACTION_PTT_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, KeyEvent(action, 261))
        host.app.sendBroadcast(kodiak(KeyEvent.ACTION_DOWN))
        rule.waitFor { peer.texts.any { it.contains("ptt_start") } }
        host.app.sendBroadcast(kodiak(KeyEvent.ACTION_UP))
        rule.waitFor { peer.texts.any { it.contains("ptt_end") } }
    }

    @Test fun thePttKeyBringsTheAppForwardFromTheBackground() {
        val scenario: ActivityScenario<MainActivity> = host.launchApp()
        rule.waitForText(text(R.string.login_subtitle))
        // Moving to CREATED stops the activity, which the audio player is expected to report as
        // being in the background.
        scenario.moveToState(Lifecycle.State.CREATED)
        assertTrue(host.session.audioPlayer.isInBackground)

        val service = Robolectric.setupService(PttAccessibilityService::class.java)
        // The system hands filtered keys to the service's protected callback.
        PttAccessibilityService::class.java.getDeclaredMethod("onKeyEvent", KeyEvent::class.java)
            .apply { isAccessible = true }.invoke(service, KeyEvent(KeyEvent.ACTION_DOWN, 261))
        val launch = shadowOf(service).nextStartedActivity
        assertEquals(MainActivity::class.java.name, launch.component!!.className)
        // NEW_TASK must be set because the launch comes from a service rather than an activity.
        assertTrue(launch.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }

    @Test fun dpadLogsInFromTheFormAndOpensAChannelFromTheList() {
        val me = Backend.register("Omar")
        val ownerToken = Backend.login(Backend.register("Owner"))
        val myToken = Backend.login(me)
        Backend.join(myToken, Backend.createChannel(ownerToken, "First").second)
        val (secondId, secondShortId) = Backend.createChannel(ownerToken, "Second")
        Backend.join(myToken, secondShortId)
        host.launchApp()
        rule.waitForText(text(R.string.login_subtitle))

        rule.field(R.string.user_id).performTextInput(me.loginId)
        host.pressKey(KeyEvent.KEYCODE_DPAD_CENTER) // from the id field: on to the password
        rule.field(R.string.password).performTextInput(me.password)
        host.pressKey(KeyEvent.KEYCODE_DPAD_CENTER) // from the password field: log in
        rule.waitForText("ID: $secondShortId")
        rule.awaitChannelList(host)

        // One step down is expected to land on Second, which the check on activeChannelId confirms
        // after the centre press.
        host.pressKey(KeyEvent.KEYCODE_DPAD_DOWN)
        host.pressKey(KeyEvent.KEYCODE_DPAD_CENTER)
        rule.waitForText(text(R.string.group_name_label))
        rule.waitFor { host.session.activeChannelId == secondId }
    }
}
