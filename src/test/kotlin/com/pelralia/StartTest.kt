/*
 * Checks app start: splash to login, downloading a newer release and handing it to the installer,
 * the version screen's own check, and crash logging. The stub backend's release is set only in the
 * update test and reset in its finally block, so every other test sees no newer version.
 */
package com.pelralia

import android.content.Intent
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import stubs.backend.StubRelease

@RunWith(AndroidJUnit4::class)
class StartTest {
    @get:Rule(order = 0) val host = HostRule()
    @get:Rule(order = 1) val rule = appRule()

    @Test fun splashChecksNetworkServerAndUpdateThenShowsLogin() {
        host.launchApp()
        // Reaching the login subtitle means that the splash's checks all passed.
        rule.waitForText(text(R.string.login_subtitle))
    }

    @Test fun aNewerVersionIsDownloadedAndHandedToTheInstaller() {
        // Byte i holds i.toByte(), so the download can be compared byte for byte.
        val apk = ByteArray(4096) { it.toByte() }
        // A version code one above this build's makes the release newer.
        TestBackend.backend.locked { TestBackend.backend.release = StubRelease(BuildConfig.VERSION_CODE + 1, "9.9.9", apk) }
        try {
            host.launchApp()
            rule.waitForText(text(R.string.new_version_found, "9.9.9"))
            // Polls until the app has started an activity, which is then taken and checked.
            rule.waitFor { shadowOf(host.app).peekNextStartedActivity() != null }
            val install = shadowOf(host.app).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, install.action)
            assertEquals("application/vnd.android.package-archive", install.type)
            // The read grant lets the installer open the file through the content URI.
            assertTrue(install.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
            // Reading through the content resolver must return exactly the release bytes.
            host.app.contentResolver.openInputStream(install.data!!)!!.use { assertArrayEquals(apk, it.readBytes()) }
            // After the handoff, the app still goes on to login.
            rule.waitForText(text(R.string.login_subtitle))
        } finally {
            TestBackend.backend.locked { TestBackend.backend.release = null }
        }
    }

    @Test fun theVersionScreenChecksForAnUpdate() {
        host.launchApp()
        rule.logIn(Backend.register("Vera"))
        rule.button(R.string.nav_settings).performClick()
        rule.button(R.string.version_info).performClick()
        rule.waitForText("v${BuildConfig.VERSION_NAME}")
        rule.button(R.string.check_version).performClick()
        // With no release set on the backend, the check reports the latest version.
        rule.waitForText(text(R.string.latest_version))
    }

    @Test fun aCrashIsWrittenToTheCrashLogs() {
        // Calls the installed default handler directly on this thread; it must exist, or the !!
        // fails.
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), IllegalStateException("boom"))
        // single() requires exactly one file in crash_logs.
        val log = File(host.app.filesDir, "crash_logs").listFiles()!!.single()
        val text = log.readText()
        assertTrue(text.contains("App Version: ${BuildConfig.VERSION_NAME}"))
        assertTrue(text.contains("IllegalStateException: boom"))
    }
}
