package com.pelralia

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class StartTest {
    @get:Rule(order = 0) val host = HostRule()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    @Test fun startShowsLogin() {
        try {
        rule.waitUntil(15_000) { rule.onAllNodes(hasText("Log in", substring = true, ignoreCase = true)).fetchSemanticsNodes().isNotEmpty() }
        } finally { println(rule.onRoot(useUnmergedTree = true).printToString()) }
    }
}
