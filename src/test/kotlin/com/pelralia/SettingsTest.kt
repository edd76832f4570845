/*
 * Checks the settings tab through its UI: mute modes, the profile with name and password changes,
 * language, the swipe back, and feedback. Each test registers a fresh user and reaches the
 * settings through openSettings, then clicks labelled nodes. Results are confirmed in
 * SettingsRepository, in the session's audio player, or in the stub backend's state, which is read
 * under its lock.
 */
package com.pelralia

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeRight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class SettingsTest {
    @get:Rule(order = 0) val host = HostRule()
    @get:Rule(order = 1) val rule = appRule()

    private fun openSettings(user: TestUser) {
        host.launchApp()
        rule.logIn(user)
        // The settings label may match more than one node, so the first is clicked.
        rule.onAllNodes(hasText(text(R.string.nav_settings))).onFirst().performClick()
        // The profile entry showing marks that the settings page is open.
        rule.waitForText(text(R.string.view_profile))
    }

    @Test fun callSettingsSaveTheMuteModeAndApplyItToThePlayer() {
        openSettings(Backend.register("Gina"))
        rule.button(R.string.call_settings).performClick()
        // Taken once and checked after each choice, so the same player instance must change state.
        val player = host.session.audioPlayer
        rule.button(R.string.full_mute).performClick()
        // Saving is asynchronous, so the player is checked only once the store holds the mode.
        rule.waitFor { runBlocking { host.settings.muteMode.first() } == "full" }
        // Full mute sets isFullyMuted without background muting; standby sets only background
        // muting; none clears both.
        assertTrue(player.isFullyMuted && !player.muteInBackground)
        rule.button(R.string.standby_mute).performClick()
        rule.waitFor { runBlocking { host.settings.muteMode.first() } == "standby" }
        assertTrue(!player.isFullyMuted && player.muteInBackground)
        rule.button(R.string.mute_none).performClick()
        rule.waitFor { runBlocking { host.settings.muteMode.first() } == "none" }
        assertFalse(player.isFullyMuted || player.muteInBackground)
    }

    @Test fun profileShowsTheAccountAndChangesNameAndPassword() {
        val me = Backend.register("Hank")
        openSettings(me)
        rule.button(R.string.view_profile).performClick()
        rule.waitForText(text(R.string.personal_info))
        rule.waitForText(me.loginId)
        // Read under the backend's lock, since the backend's state is also used on its own
        // threads.
        val created = TestBackend.backend.locked { TestBackend.backend.users.getValue(me.loginId).createdAt }
        // The first ten characters of createdAt, with each hyphen turned into a slash, must show
        // on the profile.
        rule.waitForText(created.substring(0, 10).replace("-", "/"))

        rule.button(R.string.edit_name).performClick()
        rule.field(R.string.new_display_name_label).performTextInput("Hanky")
        rule.button(R.string.save).performClick()
        // Saved on this phone, as the name and as my own nickname; the tab returns to the channels.
        rule.waitFor { runBlocking { host.settings.nicknames.first()[me.id] } == "Hanky" }
        assertEquals("Hanky", runBlocking { host.settings.localDisplayName.first() })
        // The reconnecting text on the channels tab confirms that the tab changed after saving.
        rule.waitForText(text(R.string.reconnecting))

        // Back through settings to the profile to reach the password change.
        rule.onAllNodes(hasText(text(R.string.nav_settings))).onFirst().performClick()
        rule.button(R.string.view_profile).performClick()
        rule.button(R.string.edit_password).performClick()
        rule.field(R.string.current_password_label).performTextInput("not-it")
        rule.button(R.string.verify).performClick()
        rule.waitForText(text(R.string.password_incorrect))
        // Cleared first, because text input adds to what the field already holds and would append
        // the password to the wrong one.
        rule.field(R.string.current_password_label).performTextClearance()
        rule.field(R.string.current_password_label).performTextInput(me.password)
        rule.button(R.string.verify).performClick()
        rule.waitForText(text(R.string.identity_verified))
        rule.field(R.string.new_password_label).performTextInput("newpass1")
        rule.field(R.string.confirm_password_label).performTextInput("newpass1")
        rule.button(R.string.confirm).performClick()
        rule.waitForText(text(R.string.password_changed))
        // The backend's stored password must now be the new one.
        assertEquals("newpass1", TestBackend.backend.locked { TestBackend.backend.users.getValue(me.loginId).password })
    }

    @Test fun languageIsSavedAndApplied() {
        openSettings(Backend.register("Ivan"))
        // A substring match, because the language row holds more text than its label.
        rule.onNode(hasText(text(R.string.language), substring = true)).performClick()
        rule.waitForText(text(R.string.language_title))
        rule.onNode(hasText("Español")).performClick()
        rule.button(R.string.done).performClick()
        rule.waitFor { runBlocking { host.settings.language.first() } == "es" }
        // A literal Spanish title shows that the UI switched language, not just the stored value.
        rule.waitForText("Ajustes")
    }

    @Test fun shortDragsStayOnSettingsAndASwipeRightGoesBackToTheChannels() {
        openSettings(Backend.register("Jack"))
        val page = rule.onNode(hasText(text(R.string.view_profile)))
        // Each drag is under the 80 dp a swipe needs, though the two together are over it.
        repeat(2) { page.performTouchInput { swipeRight(startX = left + 10f, endX = left + 10f + 60.dp.toPx()) } }
        rule.waitForIdle()
        // Exactly one profile node: the page is still shown and not doubled by a partial
        // transition.
        rule.onAllNodes(hasText(text(R.string.view_profile))).assertCountEquals(1)
        // Runs from 10 px in on the left to 10 px short of the right edge, far past 80 dp.
        page.performTouchInput { swipeRight(startX = left + 10f, endX = right - 10f) }
        // The page is gone once no node shows the profile text.
        rule.waitFor { rule.onAllNodes(hasText(text(R.string.view_profile))).fetchSemanticsNodes().isEmpty() }
    }

    @Test fun feedbackReachesTheServer() {
        openSettings(Backend.register("Fiona"))
        rule.button(R.string.feedback).performClick()
        rule.field(R.string.feedback_hint).performTextInput("Works well")
        rule.button(R.string.feedback_send).performClick()
        // Sending is asynchronous, so the backend's feedback list is polled under its lock.
        rule.waitFor { TestBackend.backend.locked { TestBackend.backend.feedback.any { it.content == "Works well" } } }
    }
}
