/*
 * Runs under the Robolectric runner. HostRule, at order 0, is the outer rule, so its setup comes
 * before and its teardown after the compose rule that launches MainActivity. start waits for the
 * Login text, captures the window with PixelCopy into a PNG file and prints every text node in the
 * semantics tree.
 */
package com.pelralia

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start, with Robolectric as the host (not a test: the README's start command runs it):
 * starts the replacement backend, launches PttApplication + MainActivity against it, lets the
 * splash run its checks until the Login screen shows, writes a screenshot and prints the screen.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart {
    @get:Rule(order = 0) val host = HostRule()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    @Test fun start() {
        // Reading the subtitle from the activity's resources matches whatever locale and
        // qualifiers the run uses.
        val login = rule.activity.getString(R.string.login_subtitle)
        rule.waitUntil(20_000) { rule.onAllNodes(hasText(login)).fetchSemanticsNodes().isNotEmpty() }
        rule.waitForIdle()
        val window = rule.activity.window
        val bitmap = Bitmap.createBitmap(window.decorView.width, window.decorView.height, Bitmap.Config.ARGB_8888)
        // The copy is answered through the main-looper handler, so idling that looper on the next
        // line lets it finish before the bitmap is written.
        PixelCopy.request(window, bitmap, {}, Handler(Looper.getMainLooper()))
        shadowOf(Looper.getMainLooper()).idle()
        // The start.screenshot system property overrides the path. The default is relative to the
        // working directory, and absoluteFile makes the printed path complete.
        val file = File(System.getProperty("start.screenshot", "target/start-screen.png")).absoluteFile
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: $file")
        println("The screen shows:")
        printTexts(rule.onRoot(useUnmergedTree = true).fetchSemanticsNode(), "  ")
    }

    private fun printTexts(node: SemanticsNode, indent: String) {
        // Plain texts come first, then any field value prefixed "[field] ". An empty field still
        // prints "[field] ", because that string is not blank.
        val texts = node.config.getOrNull(SemanticsProperties.Text)?.map { it.text }.orEmpty() +
            node.config.getOrNull(SemanticsProperties.EditableText)?.let { listOf("[field] $it") }.orEmpty()
        texts.filter { it.isNotBlank() }.forEach { println("$indent$it") }
        // The recursion is depth-first with the same indent at every level, so the output is a
        // flat list in tree order.
        node.children.forEach { printTexts(it, indent) }
    }
}
