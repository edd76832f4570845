package com.pelralia

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class SettingsTest {
    @get:Rule(order = 0) val host = HostRule()
    @get:Rule(order = 1) val rule = createEmptyComposeRule()

    @Test fun feedback() {
        val me = Backend.register("Fiona")
        host.launchApp()
        rule.logIn(me)
        rule.onAllNodes(hasText(text(R.string.nav_settings))).onFirst().performClick()
        rule.button(R.string.feedback).performClick()
        rule.waitForText(text(R.string.feedback_title))
        rule.field(R.string.feedback_hint).performTextInput("Works well")
        rule.button(R.string.feedback_send).performClick()
        rule.waitFor { TestBackend.backend.locked { TestBackend.backend.feedback.any { it.content == "Works well" } } }
    }
}
