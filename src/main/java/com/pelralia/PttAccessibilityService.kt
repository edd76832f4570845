/*
 * Listens to key events system-wide, and when key code 261 goes down while MainActivity is not in
 * the foreground, it starts that activity in a new task. Every event is still passed on to the
 * default handling.
 */
package com.pelralia

import android.content.Intent
import android.view.KeyEvent
import android.view.accessibility.AccessibilityEvent

class PttAccessibilityService : android.accessibilityservice.AccessibilityService() {

    companion object {
        @Volatile
        var isAppForeground = false
    }

    override fun onAccessibilityEvent(event: AccessibilityEvent?) {}
    override fun onInterrupt() {}

    override fun onKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == 261 && event.action == KeyEvent.ACTION_DOWN) {
            if (!isAppForeground) {
                try {
                    val launch = Intent(this, MainActivity::class.java).apply {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    startActivity(launch)
                } catch (_: Exception) {}
            }
        }
        return super.onKeyEvent(event)
    }
}
