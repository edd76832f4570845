/*
 * Covers sign-in, remembered credentials, auto-login, registration and password reset through the
 * UI against the test backend. Tests seed accounts with Backend and launch the app through
 * HostRule. They then check screen texts, values from SettingsRepository, the raw settings store,
 * or records the backend kept. logOut returns to Login between steps.
 */
package com.pelralia

import android.content.Context
import android.os.Looper
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.pelralia.data.repository.AuthRepository
import com.pelralia.data.repository.SettingsRepository
import com.pelralia.ui.viewmodels.AutoLoginViewModel
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class LoginTest {
    @get:Rule(order = 0) val host = HostRule()
    @get:Rule(order = 1) val rule = appRule()

    @Test fun loginRefusesEmptyFieldsShowsServerErrorThenOpensChannelsTab() {
        val user = Backend.register("Alice")
        host.launchApp()
        rule.waitForText(text(R.string.login_subtitle))
        // With both fields empty, the button is expected to answer with fill_all_fields.
        rule.button(R.string.login).performClick()
        rule.waitForText(text(R.string.fill_all_fields))

        rule.field(R.string.user_id).performTextInput(user.loginId)
        rule.field(R.string.password).performTextInput("wrong")
        rule.button(R.string.login).performClick()
        // The server's own message is expected on screen, so this is a literal string rather than
        // a resource.
        rule.waitForText("invalid login id or password")

        // Clearing first keeps the right password from being appended to "wrong".
        rule.field(R.string.password).performTextClearance()
        rule.field(R.string.password).performTextInput(user.password)
        rule.button(R.string.login).performClick()
        rule.waitForText(text(R.string.nav_join))
    }

    @Test fun rememberMeSavesCredentialsAndLoginWithoutItClearsThem() {
        val user = Backend.register("Bob")
        host.launchApp()
        rule.waitForText(text(R.string.login_subtitle))
        rule.field(R.string.user_id).performTextInput(user.loginId)
        rule.field(R.string.password).performTextInput(user.password)
        // Tapping the remember_device text turns the option on.
        rule.onNode(hasText(text(R.string.remember_device))).performClick()
        rule.button(R.string.login).performClick()
        rule.waitForText(text(R.string.nav_join))
        runBlocking {
            assertEquals(user.loginId, host.settings.savedLoginId.first())
            assertEquals(user.password, host.settings.savedPassword.first())
            // The settings store itself does not hold the password as typed.
            @Suppress("UNCHECKED_CAST")
            val store = Class.forName("com.pelralia.data.repository.SettingsRepositoryKt")
                .getDeclaredMethod("getDataStore", Context::class.java).apply { isAccessible = true }
                .invoke(null, host.app) as DataStore<Preferences>
            val stored = store.data.first()[SettingsRepository.SAVED_PASSWORD]!!
            // The stored value must not contain the password even as a substring, while
            // savedPassword above still returns it in full.
            assertFalse(stored.contains(user.password))
        }

        logOut()
        rule.waitForText(user.loginId) // filled in from the saved credentials
        // The option starts ticked from the saved credentials, so this tap turns it off. Logging
        // in then clears the saved id and the remember flag.
        rule.onNode(hasText(text(R.string.remember_device))).performClick()
        rule.button(R.string.login).performClick()
        rule.waitForText(text(R.string.nav_join))
        runBlocking {
            assertNull(host.settings.savedLoginId.first())
            assertEquals(false, host.settings.rememberMe.first())
        }
    }

    @Test fun autoLoginWithSavedCredentialsOpensMainAndEndsOnLogout() {
        val user = Backend.register("Carol")
        // Saving credentials before launch is what makes the app sign in by itself.
        runBlocking { host.settings.saveCredentials(user.loginId, user.password) }
        host.launchApp()
        rule.waitForText(text(R.string.nav_join))

        logOut()
        // Auto-login does not start again: the app stays at Login, signed out.
        val end = System.currentTimeMillis() + 1_500
        // Waits out 1.5 s while the UI keeps running, giving a wrongly restarted auto-login time
        // to reach the main screen before the checks.
        rule.waitFor { System.currentTimeMillis() > end }
        rule.onAllNodes(hasText(text(R.string.nav_join))).assertCountEquals(0)
        assertNull(runBlocking { host.settings.authToken.first() })
    }

    @Test fun anEndedAutoLoginDoesNotRunOnBesideTheNextOne() {
        val user = Backend.register("Nina")
        // The view model is built directly so start, endSession, error and loggedIn can be driven
        // and read without any screen.
        val vm = AutoLoginViewModel(AuthRepository(host.api, host.settings), host.settings)
        fun waitForError() {
            idleMainUntil(10_000) { vm.error != null }
            assertNotNull(vm.error)
        }
        // The first run fails and waits to try again; it is ended, and a second run starts with
        // other saved credentials, which fail too.
        runBlocking { host.settings.saveCredentials(user.loginId, "later") }
        vm.start()
        waitForError()
        vm.endSession(false)
        runBlocking { host.settings.saveCredentials(user.loginId, "wrong") }
        vm.start()
        waitForError()
        // Now the first run's password would work: it must not try again.
        TestBackend.backend.locked { TestBackend.backend.users.getValue(user.loginId).password = "later" }
        // Advances the main looper's clock by 6 s so a delayed retry still scheduled within that
        // time would run now and could log in with "later".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        idleMainUntil(1_000)
        // loggedIn must stay false: the ended first run did not retry, and the second run's
        // "wrong" password still fails.
        assertFalse(vm.loggedIn)
        vm.endSession(false)
    }

    @Test fun registerShowsTheNewIdAndFillsItIntoLogin() {
        host.launchApp()
        rule.waitForText(text(R.string.login_subtitle))
        rule.button(R.string.register_account).performClick()
        rule.waitForText(text(R.string.register_title))
        // The first phone number is expected to be refused with invalid_phone; Backend.newPhone
        // then supplies one the server accepts.
        rule.field(R.string.password).performTextInput("pw12345")
        rule.field(R.string.confirm_password_label).performTextInput("pw12345")
        rule.field(R.string.display_name).performTextInput("Dave")
        rule.field(R.string.phone_label).performTextInput("0912345678")
        rule.button(R.string.register_account).performClick()
        rule.waitForText(text(R.string.invalid_phone))

        val phone = Backend.newPhone()
        rule.field(R.string.phone_label).performTextClearance()
        rule.field(R.string.phone_label).performTextInput(phone)
        rule.button(R.string.register_account).performClick()
        rule.waitForText(text(R.string.register_id_title))
        // single fails unless exactly one user has this phone, which ties the dialog's id to the
        // account just created.
        val user = TestBackend.backend.locked { TestBackend.backend.users.values.single { it.phone == phone } }
        rule.waitForText(text(R.string.register_id_message, user.loginId))
        assertEquals("Dave", user.displayName)

        // Confirming returns to Login with the new id filled in.
        rule.button(R.string.confirm).performClick()
        rule.waitForText(text(R.string.login_subtitle))
        rule.waitForText(user.loginId)
    }

    @Test fun forgotPasswordReportsRequestedOrFailed() {
        val phone = Backend.newPhone()
        // Registers directly through the API. A fresh, unregistered phone must fail before the
        // registered one succeeds.
        Backend.call("POST", "api/auth/register", mapOf("password" to "pw1234", "display_name" to "Erin", "phone" to phone))
        host.launchApp()
        rule.waitForText(text(R.string.login_subtitle))
        rule.button(R.string.forgot_password).performClick()
        rule.field(R.string.phone_label).performTextInput(Backend.newPhone())
        rule.button(R.string.submit).performClick()
        rule.waitForText(text(R.string.password_reset_failed))

        rule.field(R.string.phone_label).performTextClearance()
        rule.field(R.string.phone_label).performTextInput(phone)
        rule.button(R.string.submit).performClick()
        rule.waitForText(text(R.string.password_reset_requested))
        // The backend's last reset request must carry the phone just submitted.
        assertEquals(phone, TestBackend.backend.locked { TestBackend.backend.resetRequests.last().phone })
    }

    /**
     * Goes through the Settings tab, the profile and Logout, and returns only once Login is
     * showing.
     */
    private fun logOut() {
        rule.onAllNodes(hasText(text(R.string.nav_settings))).onFirst().performClick()
        rule.button(R.string.view_profile).performClick()
        rule.button(R.string.logout).performClick()
        rule.waitForText(text(R.string.login_subtitle))
    }
}
