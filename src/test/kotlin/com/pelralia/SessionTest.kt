/*
 * Checks session behaviour end to end against the stub backend: switching a socket between
 * channels, logout when a token is refused, a server kick ending auto-login, and network loss and
 * return. Users and channels are made through Backend's REST calls. Then either the app or a bare
 * WebSocketClient starts, and the test polls the server's online list or the screen.
 */
package com.pelralia

import android.net.ConnectivityManager
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.pelralia.audio.AudioPlayer
import com.pelralia.network.WebSocketClient
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class SessionTest {
    @get:Rule(order = 0) val host = HostRule()
    /**
     * Order 1 puts this rule inside HostRule, so the backend and settings are ready before any
     * composition starts.
     */
    @get:Rule(order = 1) val rule = mainThreadEffectsRule()

    /** Logs [me] in, a member of one channel, and waits until the app listens on it. */
    private fun listening(me: TestUser): String {
        // A separate owner makes the tested user a plain member of the channel.
        val (channelId, shortId) = Backend.createChannel(Backend.login(Backend.register("Owner")), "Crew")
        Backend.join(Backend.login(me), shortId)
        host.launchApp()
        rule.logIn(me)
        // The online status text is the sign that the app listens on the channel.
        rule.waitForText(text(R.string.online_status))
        return channelId
    }

    /**
     * Returns the online list as raw JSON text; callers only check whether a user id occurs in it.
     */
    private fun online(channelId: String, token: String): String =
        Backend.call("GET", "api/channels/$channelId/online", token = token).toString()

    @Test fun connectingToAnotherChannelClosesTheLastSocket() {
        val me = Backend.register("Mona")
        val token = Backend.login(me)
        // Stored first, because the client is given these settings and no token of its own.
        runBlocking { host.settings.setAuthToken(token) }
        val owner = Backend.login(Backend.register("Owner"))
        val (a, aShort) = Backend.createChannel(owner, "A")
        val (b, bShort) = Backend.createChannel(owner, "B")
        Backend.join(token, aShort)
        Backend.join(token, bShort)
        // Built directly, so no activity runs; HostRule.after disconnects only a launched app's
        // session, hence the explicit disconnect at the end.
        val client = WebSocketClient(host.http, host.settings, AudioPlayer(host.app, host.settings), host.app)
        client.connect(a)
        rule.waitFor { online(a, token).contains(me.id) }
        client.connect(b)
        // Passes only once b lists the user and a no longer does, so the socket to a was closed,
        // not kept open alongside.
        rule.waitFor { online(b, token).contains(me.id) && !online(a, token).contains(me.id) }
        client.disconnect()
    }

    @Test fun aRefusedTokenLogsOutWithAMessage() {
        val me = Backend.register("Jill")
        host.launchApp()
        rule.logIn(me)
        Backend.login(me) // signing in elsewhere ends this phone's session
        rule.button(R.string.nav_settings).performClick()
        rule.button(R.string.feedback).performClick()
        rule.field(R.string.feedback_hint).performTextInput("Hello")
        rule.button(R.string.feedback_send).performClick() // refused: the token is no longer valid
        // The expiry message is matched as literal text, not through a resource.
        rule.waitForText("登入已過期，請重新登入")
        rule.onNode(hasText("確定")).performClick()
        // The login subtitle shows that the app is back on the login screen.
        rule.waitForText(text(R.string.login_subtitle))
    }

    @Test fun aKickFromTheServerShowsItsMessageAndEndsAutoLogin() {
        val me = Backend.register("Kate")
        // Saved credentials make the app log in by itself at launch.
        runBlocking { host.settings.saveCredentials(me.loginId, me.password) }
        val (channelId, shortId) = Backend.createChannel(Backend.login(Backend.register("Owner")), "Crew")
        Backend.join(Backend.login(me), shortId)
        host.launchApp() // auto-login
        rule.waitForText(text(R.string.online_status))

        // A fresh REST login for the same user makes the server kick the app's session.
        Backend.login(me)
        rule.waitForText("Your account signed in on another device")
        rule.onNode(hasText("確定")).performClick()
        rule.waitForText(text(R.string.login_subtitle))
        // Saving is asynchronous: the password is cleared while the login id is kept.
        rule.waitFor { runBlocking { host.settings.savedPassword.first() } == null }
        assertEquals(me.loginId, runBlocking { host.settings.savedLoginId.first() })
    }

    @Test fun losingTheNetworkOffersToDisconnectAndReconnectsWhenItReturns() {
        val me = Backend.register("Liam")
        val channelId = listening(me)
        // Not null, since listening returns only after a login.
        val token = runBlocking { host.settings.authToken.first() }!!
        val cm = host.app.getSystemService(ConnectivityManager::class.java)!!
        val network = cm.activeNetwork!!

        // Calls every registered callback's onLost directly; the network object itself is
        // unchanged.
        shadowOf(cm).networkCallbacks.forEach { it.onLost(network) }
        rule.waitForText("無網路連線")
        rule.onNode(hasText("中斷連線")).performClick()
        // Checks both sides: the app is disconnected and the server no longer lists the user.
        rule.waitFor { !host.session.isConnected && !online(channelId, token).contains(me.id) }

        shadowOf(cm).networkCallbacks.forEach { it.onAvailable(network) }
        // Returning the network reconnects without any tap.
        rule.waitFor { host.session.isConnected && online(channelId, token).contains(me.id) }
        assertNull(host.session.activeChannelId) // listening on all channels again
    }
}
