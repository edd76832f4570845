package com.pelralia

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class StartTest {
    @get:Rule(order = 0) val host = HostRule()
    @get:Rule(order = 1) val rule = createEmptyComposeRule()

    @Test fun splashChecksNetworkServerAndUpdateThenShowsLogin() {
        host.launchApp()
        rule.waitForText(text(R.string.login_subtitle))
    }
}
