/*
 * Hosts the Compose navigation UI and sends hardware keys to the shared PTT session. On creation
 * it applies the saved language before any UI is built, recreates itself when that setting later
 * changes, starts the foreground service unless the setting turns it off, and asks for a
 * battery-optimization exemption. D-pad keys go to DpadHandler, while the listed PTT key codes
 * start transmitting on the first down event and stop on key up. Lifecycle start and stop events
 * tell AudioPlayer and PttAccessibilityService whether the app is visible, and onResume rejoins
 * the last active channel once the service has been started.
 */
package com.pelralia

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import androidx.core.os.LocaleListCompat
import androidx.lifecycle.lifecycleScope
import com.pelralia.audio.AudioPlayer
import com.pelralia.audio.PttSessionManager
import com.pelralia.data.repository.SettingsRepository
import com.pelralia.service.PttForegroundService
import com.pelralia.ui.components.DpadHandler
import com.pelralia.ui.navigation.NavGraph
import com.pelralia.ui.theme.PttTheme
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    @Inject lateinit var pttSessionManager: PttSessionManager
    @Inject lateinit var audioPlayer: AudioPlayer
    @Inject lateinit var settingsRepository: SettingsRepository

    /**
     * Set only after PttForegroundService.start returns inside a coroutine, so it may still be
     * false during the first onResume; onResume reconnects only while it is true.
     */
    private var serviceStarted = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContent so the first composition already uses the saved locale.
        applySavedLanguage()
        // A language chosen later (on Login or in Settings) takes effect by starting again in it
        lifecycleScope.launch { settingsRepository.language.distinctUntilChanged().drop(1).collect { recreate() } }
        loadBackgroundServiceSetting()
        setupLifecycleObserver()
        requestBatteryOptimization()
        setContent {
            PttTheme {
                Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
                    NavGraph()
                }
            }
        }
    }

    /**
     * Rejoins the channel the session manager remembers; nothing happens until both id and name
     * are non-null, for example before any channel was joined.
     */
    override fun onResume() {
        super.onResume()
        if (serviceStarted) {
            val chId = pttSessionManager.activeChannelId
            val chName = pttSessionManager.activeChannelName
            if (chId != null && chName != null) {
                pttSessionManager.connect(chId, chName)
            }
        }
    }

    private var f1KeyDownTime = 0L

    private var key266DownTime = 0L

    @Suppress("DEPRECATION")
    override fun onKeyDown(keyCode: Int, event: android.view.KeyEvent?): Boolean {
        android.util.Log.d("PTTKeyDebug", "keyCode=$keyCode repeat=${event?.repeatCount}")
        return when (keyCode) {
            android.view.KeyEvent.KEYCODE_VOLUME_UP,
            android.view.KeyEvent.KEYCODE_VOLUME_DOWN -> false

            android.view.KeyEvent.KEYCODE_DPAD_LEFT -> { DpadHandler.onLeft(); true }
            android.view.KeyEvent.KEYCODE_DPAD_RIGHT -> { DpadHandler.onRight(); true }
            android.view.KeyEvent.KEYCODE_DPAD_UP -> { DpadHandler.onUp(); true }
            android.view.KeyEvent.KEYCODE_DPAD_DOWN -> { DpadHandler.onDown(); true }
            android.view.KeyEvent.KEYCODE_DPAD_CENTER,
            android.view.KeyEvent.KEYCODE_ENTER -> { DpadHandler.onCenter(); true }

            // Hardware PTT keys; only the first press starts transmitting, repeats are ignored
            79, 102, 261, 284 -> {
                // A null event counts as a first press, so startPtt still runs once.
                if (event == null || event.repeatCount == 0) pttSessionManager.startPtt()
                true
            }
            103 -> { if (event == null || event.repeatCount == 0) pttSessionManager.startPtt(); true }

            else -> super.onKeyDown(keyCode, event)
        }
    }

    @Suppress("DEPRECATION")
    override fun onKeyUp(keyCode: Int, event: android.view.KeyEvent?): Boolean {
        // Key up arrives once per press, so no repeat check is needed before stopPtt.
        return when (keyCode) {
            79, 102, 261, 284 -> {
                pttSessionManager.stopPtt()
                true
            }
            103 -> { pttSessionManager.stopPtt(); true }

            else -> super.onKeyUp(keyCode, event)
        }
    }

    private fun openSettings() {
        try {
            val intent = Intent().apply {
                setClassName("cc.unipro.usettings", "cc.unipro.usettings.MainActivity")
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            startActivity(intent)
        } catch (e: Exception) {
            try {
                startActivity(Intent(Settings.ACTION_SETTINGS).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                })
            } catch (_: Exception) {}
        }
    }

    /**
     * An empty setting counts as enabled through `?: true`. A failed read returns without starting
     * the service, and a failed start leaves serviceStarted false, so onResume will not reconnect.
     */
    private fun loadBackgroundServiceSetting() {
        lifecycleScope.launch {
            val backgroundService = try {
                settingsRepository.backgroundService.firstOrNull()
            } catch (_: Exception) { return@launch }
            try {
                if (backgroundService ?: true) {
                    PttForegroundService.start(this@MainActivity)
                    serviceStarted = true
                }
            } catch (_: Exception) {}
        }
    }

    /**
     * ON_START and ON_STOP mark the app as visible or hidden; PttAccessibilityService reads its
     * flag to decide whether to bring this activity forward.
     */
    private fun setupLifecycleObserver() {
        lifecycle.addObserver(object : androidx.lifecycle.LifecycleObserver {
            @androidx.lifecycle.OnLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_START)
            fun onForeground() {
                audioPlayer.isInBackground = false
                PttAccessibilityService.isAppForeground = true
            }
            @androidx.lifecycle.OnLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_STOP)
            fun onBackground() {
                audioPlayer.isInBackground = true
                PttAccessibilityService.isAppForeground = false
            }
        })
    }

    /**
     * Runs on every onCreate, including recreations after a language change, and shows the dialog
     * only while the app is not exempt. The dialog cannot be dismissed by tapping outside it, and
     * the negative button only closes it, so it appears again next time.
     */
    private fun requestBatteryOptimization() {
        val pm = getSystemService(POWER_SERVICE) as PowerManager
        if (!pm.isIgnoringBatteryOptimizations(packageName)) {
            android.app.AlertDialog.Builder(this)
                .setTitle("背景運行權限")
                .setMessage("對講機需要在背景持續運行才能接收來電和語音。\n\n請允許「不限制背景電量」以確保不會錯過任何通話。")
                .setPositiveButton("前往設定") { _, _ ->
                    try {
                        // The package URI targets the exemption request at this app; if no
                        // activity can handle it, the exception is swallowed.
                        startActivity(Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS).apply {
                            data = Uri.parse("package:$packageName")
                        })
                    } catch (_: Exception) {}
                }
                .setNegativeButton("稍後再說", null)
                .setCancelable(false)
                .show()
        }
    }

    /**
     * runBlocking waits on the main thread for the first stored value. A null value returns and
     * keeps the system locale, and any unlisted code, for example "fr", falls back to Traditional
     * Chinese. Both the activity resources and the per-app locale list are updated.
     */
    private fun applySavedLanguage() {
        try {
            val lang = kotlinx.coroutines.runBlocking {
                settingsRepository.language.firstOrNull()
            } ?: return
            val locale = when (lang) {
                "zh-rCN" -> java.util.Locale.SIMPLIFIED_CHINESE
                "en" -> java.util.Locale.ENGLISH
                "es" -> java.util.Locale("es")
                else -> java.util.Locale.TRADITIONAL_CHINESE
            }
            java.util.Locale.setDefault(locale)
            // The activity's own resources show the saved language
            resources.configuration.setLocale(locale)
            @Suppress("DEPRECATION")
            resources.updateConfiguration(resources.configuration, resources.displayMetrics)
            // Per-app language API
            AppCompatDelegate.setApplicationLocales(
                LocaleListCompat.create(locale)
            )
        } catch (_: Exception) {}
    }

}
