/*
 * Runs as a foreground service that holds a partial wake lock and a Wi-Fi lock and watches for
 * networks with internet capability. When such a network appears or changes while the injected
 * session reports it is disconnected, the service reconnects the session. onCreate acquires the
 * locks and registers the network callback. onStartCommand either posts the ongoing notification
 * and promotes the service, or tears the service down when the intent carries ACTION_STOP.
 * onDestroy releases both locks, unregisters the callback and clears each field.
 */
package com.pelralia.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiManager
import android.os.IBinder
import android.os.PowerManager
import androidx.core.app.NotificationCompat
import com.pelralia.MainActivity
import com.pelralia.audio.PttSessionManager
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * Keeps the PTT connection alive in the background.
 * Also holds a wake lock so audio doesn't pause.
 */
@AndroidEntryPoint
class PttForegroundService : Hilt_PttForegroundService() {

    @Inject lateinit var session: PttSessionManager
    private var wakeLock: PowerManager.WakeLock? = null
    private var wifiLock: WifiManager.WifiLock? = null
    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    companion object {
        const val CHANNEL_ID = "ptt_service_channel"
        const val NOTIFICATION_ID = 1
        const val ACTION_STOP = "com.pelralia.STOP_SERVICE"

        /**
         * startForegroundService obliges the service to call startForeground soon, and
         * onStartCommand does so for any intent without ACTION_STOP.
         */
        fun start(ctx: Context) {
            ctx.startForegroundService(Intent(ctx, PttForegroundService::class.java))
        }

        /**
         * Sends an ordinary start command tagged with ACTION_STOP, which onStartCommand turns into
         * a shutdown instead of posting the notification.
         */
        fun stop(ctx: Context) {
            ctx.startService(Intent(ctx, PttForegroundService::class.java).apply { action = ACTION_STOP })
        }
    }

    override fun onCreate() {
        super.onCreate()
        createNotificationChannel()

        // Acquire partial wake lock — keeps CPU running but screen off ok
        val pm = getSystemService(POWER_SERVICE) as PowerManager
        // No timeout is given, so the wake lock stays held until onDestroy releases it.
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "PTT:BackgroundAudio")
        wakeLock?.acquire()

        // Keep WiFi active — prevents OS from throttling it in background
        try {
            val wm = applicationContext.getSystemService(WIFI_SERVICE) as WifiManager
            // Any failure while creating or acquiring the lock is swallowed, and the service keeps
            // running without a held Wi-Fi lock.
            @Suppress("DEPRECATION")
            wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, "PTT:WiFiLock")
            wifiLock?.acquire()
        } catch (_: Exception) {}

        // Monitor network changes on any transport with internet access
        try {
            val cm = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
            val request = NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build()
            // onLost does nothing, so a reconnect is attempted only when a network becomes
            // available or its capabilities change.
            networkCallback = object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    reconnectIfNeeded()
                }
                override fun onLost(network: Network) {
                }
                override fun onCapabilitiesChanged(network: Network, caps: NetworkCapabilities) {
                    reconnectIfNeeded()
                }
            }
            cm.registerNetworkCallback(request, networkCallback!!)
        } catch (_: Exception) {}
    }

    /**
     * Runs on connectivity callbacks and does nothing while session.isConnected is true. It
     * prefers the saved channel and falls back to an empty name when none is stored; with no saved
     * channel id it calls connectAll instead.
     */
    private fun reconnectIfNeeded() {
        if (!session.isConnected) {
            // Use saved active channel if available; otherwise rejoin all
            val chId = session.activeChannelId
            if (chId != null) {
                session.connect(chId, session.activeChannelName ?: "")
            } else {
                session.connectAll()
            }
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // stopForeground removes the notification before stopSelf, and START_NOT_STICKY keeps the
        // system from recreating the service afterwards.
        if (intent?.action == ACTION_STOP) {
            stopForeground(STOP_FOREGROUND_REMOVE)
            stopSelf()
            return START_NOT_STICKY
        }

        // Request code 0 with FLAG_UPDATE_CURRENT means every start command reuses the same
        // pending intent, and tapping the notification opens MainActivity.
        val tapIntent = PendingIntent.getActivity(
            this, 0,
            Intent(this, MainActivity::class.java),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle("PTT Connected")
            .setContentText("Listening for calls...")
            .setSmallIcon(android.R.drawable.ic_dialog_info)
            .setContentIntent(tapIntent)
            .setOngoing(true)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .build()

        // The fixed NOTIFICATION_ID means repeated start commands replace the one notification
        // rather than adding more.
        startForeground(NOTIFICATION_ID, notification)
        return START_STICKY  // restart if killed
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        // The isHeld checks skip locks that were never acquired, such as a Wi-Fi lock whose
        // acquire failed in onCreate.
        wakeLock?.let { if (it.isHeld) it.release() }
        wakeLock = null
        wifiLock?.let { if (it.isHeld) it.release() }
        wifiLock = null
        // Any error from unregistering is ignored so that teardown still reaches super.onDestroy.
        networkCallback?.let {
            try {
                val cm = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
                cm.unregisterNetworkCallback(it)
            } catch (_: Exception) {}
        }
        networkCallback = null
        super.onDestroy()
    }

    /**
     * This must run before startForeground posts a notification on CHANNEL_ID, which is why
     * onCreate calls it first.
     */
    private fun createNotificationChannel() {
        val channel = NotificationChannel(
            CHANNEL_ID, "PTT Service",
            NotificationManager.IMPORTANCE_LOW
        ).apply { description = "Keeps PTT connection alive in background" }
        getSystemService(NotificationManager::class.java)?.createNotificationChannel(channel)
    }
}
