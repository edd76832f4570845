/*
 * Turns external PTT button broadcasts into startPtt and stopPtt calls on the app-wide
 * PttSessionManager. The receiver is not injected, so each broadcast looks the manager up through
 * a Hilt entry point on the application component. One action carries an optional key event whose
 * down or up action picks start or stop. The other two actions each stand for a single down or up.
 */
package com.pelralia

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.view.KeyEvent
import com.pelralia.audio.PttSessionManager
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent

class PttKeyReceiver : BroadcastReceiver() {

    companion object {
        const val ACTION_PTT_BUTTON = "com.kodiak.intent.action.PTT_BUTTON"
        const val ACTION_PTT_BUTTON_DOWN = "com.motorolasolutions.intent.action.ACTION_PTT_BUTTON_DOWN"
        const val ACTION_PTT_BUTTON_UP = "com.motorolasolutions.intent.action.ACTION_PTT_BUTTON_UP"
    }

    /**
     * Lets this receiver get the singleton PttSessionManager from the application's Hilt component
     * without field injection.
     */
    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface PttKeyReceiverEntryPoint {
        fun pttSessionManager(): PttSessionManager
    }

    override fun onReceive(context: Context, intent: Intent) {
        val entryPoint = EntryPointAccessors.fromApplication(
            context.applicationContext,
            PttKeyReceiverEntryPoint::class.java
        )
        val pttSessionManager = entryPoint.pttSessionManager()

        when (intent.action) {
            // Kodiak PTT — may carry KEY_EVENT extra or not
            ACTION_PTT_BUTTON -> {
                val keyEvent = intent.getParcelableExtra<Parcelable>(Intent.EXTRA_KEY_EVENT) as? KeyEvent
                android.util.Log.d("PTTKeyDebug", "PTT_BUTTON keyEvent action=${keyEvent?.action} extras=${intent.extras?.keySet()}")
                // A missing extra, or one that is not a KeyEvent, gives a null action, so neither
                // branch runs and the broadcast is ignored; other key actions are ignored too.
                when (keyEvent?.action) {
                    KeyEvent.ACTION_DOWN -> pttSessionManager.startPtt()
                    KeyEvent.ACTION_UP -> pttSessionManager.stopPtt()
                }
            }
            // Motorola PTT
            ACTION_PTT_BUTTON_DOWN -> pttSessionManager.startPtt()
            ACTION_PTT_BUTTON_UP -> pttSessionManager.stopPtt()
        }
    }
}
