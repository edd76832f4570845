/*
 * Checks that the register, change-password and edit-display-name view models refuse bad form
 * input with the matching string resource, and that they leave their loading or saved flags off.
 * Each test builds its view model directly on an AuthRepository over the HostRule's API and a
 * SettingsRepository on the test Application. It then sets fields, calls the action and reads
 * errorMessage.
 */
package com.pelralia

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.pelralia.data.repository.AuthRepository
import com.pelralia.data.repository.SettingsRepository
import com.pelralia.ui.viewmodels.ChangePasswordViewModel
import com.pelralia.ui.viewmodels.EditDisplayNameViewModel
import com.pelralia.ui.viewmodels.RegisterViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** The form rules the account screens check before they ask the server. */
@RunWith(AndroidJUnit4::class)
class RulesTest {
    @get:Rule val host = HostRule() // the server setting points at the test backend

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val settings = SettingsRepository(app)
    /**
     * Lazy because host.api reaches the rule's lateinit app, which is set only in HostRule.before;
     * building it with the test instance would throw before the rule runs.
     */
    private val auth by lazy { AuthRepository(host.api, settings) }

    @Test fun registerRefusesEachBadField() {
        val vm = RegisterViewModel(auth, app)
        // Sets all four fields on each call, so each case differs from a valid form in one field
        // only, and expects that field's error with isLoading left false.
        fun refused(password: String, confirm: String, name: String, phone: String, reason: Int) {
            vm.password = password; vm.confirmPassword = confirm; vm.displayName = name; vm.phone = phone
            vm.register()
            assertEquals(app.getString(reason), vm.errorMessage)
            assertFalse(vm.isLoading)
        }
        // A name of one space counts as missing, not as too short.
        refused("pass", "pass", " ", "04123456789", R.string.fill_all_fields)
        refused("pass", "pass", "Name", "041234567", R.string.invalid_phone) // 04 and only 7 digits
        // The phone's trailing space does not trip the phone check; the two-character name is what
        // is refused.
        refused("pass", "pass", "No", "04123456789 ", R.string.display_name_3_10)
        // Eleven characters, one over the limit.
        refused("pass", "pass", "ElevenChars", "04123456789", R.string.display_name_3_10)
        // Both are four characters, so only the mismatch can be refused.
        refused("pass", "past", "Name", "04123456789", R.string.password_mismatch)
        refused("abc", "abc", "Name", "04123456789", R.string.password_min_4)
    }

    @Test fun changePasswordRefusesMissingMismatchedAndShortPasswords() {
        val vm = ChangePasswordViewModel(auth, app)
        // With the current password left empty, verifying reports the fill-all-fields error.
        vm.verifyPassword()
        assertEquals(app.getString(R.string.fill_all_fields), vm.errorMessage)
        // A new password with no confirmation still counts as missing.
        vm.newPassword = "abcd"
        vm.changePassword()
        assertEquals(app.getString(R.string.fill_all_fields), vm.errorMessage)
        vm.confirmPassword = "abce"
        vm.changePassword()
        assertEquals(app.getString(R.string.password_mismatch), vm.errorMessage)
        // Matching but three characters long, so only the minimum length fails.
        vm.newPassword = "abc"; vm.confirmPassword = "abc"
        vm.changePassword()
        assertEquals(app.getString(R.string.password_min_4), vm.errorMessage)
        assertFalse(vm.isChangingPassword)
    }

    @Test fun aDisplayNameIsThreeToTenCharactersAfterTrimmingAndNew() {
        val vm = EditDisplayNameViewModel(settings, auth, app)
        // The current name loads asynchronously; the main looper is run until it appears, for at
        // most 10 s of real time.
        idleMainUntil(10_000) { vm.currentName.isNotEmpty() } // the current name is read
        // Trims to "ab", two characters.
        vm.newName = "  ab  "
        vm.save()
        assertEquals(app.getString(R.string.display_name_3_10), vm.errorMessage)
        // The padded current name trims back to itself, so the comparison is made after trimming.
        vm.newName = " ${vm.currentName} "
        vm.save()
        assertEquals(app.getString(R.string.name_unchanged), vm.errorMessage)
        assertFalse(vm.saved)
    }
}
