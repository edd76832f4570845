/*
 * Keeps one push-to-talk session alive app-wide, linking a WebSocket client, a recorder and a
 * player to Compose state the UI reads. connect joins one channel and connectAll listens to every
 * channel; each reinstalls the full set of WebSocket callbacks, so the later call's handlers
 * replace the earlier ones. Incoming frames and PTT events update state through the main-thread
 * scope, and one shared silence timer clears isReceiving 1500 ms after the last event. startPtt
 * and sendCall need an active channel id, which only connect sets, and disconnect releases the
 * player, so the next connect must run again before audio plays.
 */
package com.pelralia.audio

import android.content.Context

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.pelralia.data.repository.SettingsRepository
import com.pelralia.network.MemberInfo
import com.pelralia.network.PttApi
import com.pelralia.network.WebSocketClient
import com.pelralia.service.PttForegroundService

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Channel-scoped PTT session that runs independently of Activity lifecycle.
 *
 * Handles connect/disconnect, PTT transmit/receive, audio beeps, and state
 * for a specific channel.
 */
@Singleton
class PttSessionManager @Inject constructor(
    @ApplicationContext private val context: Context,
    private val webSocketClient: WebSocketClient,
    val audioPlayer: AudioPlayer,
    private val audioRecorder: AudioRecorder,
    private val pttApi: PttApi,
    private val settingsRepository: SettingsRepository,
) {
    /**
     * SupervisorJob keeps a failing child, such as the members load, from cancelling the settings
     * collector or the silence timers; Dispatchers.Main puts every state write made through this
     * scope on the main thread.
     */
    val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    // Channel identity
    var activeChannelId by mutableStateOf<String?>(null)
        private set
    var activeChannelName: String? = null

    // Connection state
    var isConnected by mutableStateOf(false)
    /**
     * Plain field used only to stop connectAll from running twice; it is cleared by connectAll's
     * connection-state callback or by disconnect.
     */
    private var isConnecting = false

    // PTT state
    var isReceiving by mutableStateOf(false)
    var speakingUserName: String? by mutableStateOf(null)
    var audioLevel by mutableStateOf(0f)

    // Settings
    var pttVolume by mutableStateOf(100)
        private set

    // Muted channels — audio received on these is not enqueued
    var mutedChannels by mutableStateOf(setOf<String>())
        private set

    /**
     * Holds the channel named by the most recent PTT start, and frames are checked against
     * mutedChannels by this value; while it is still null, every frame plays.
     */
    private var currentReceivingChannel: String? by mutableStateOf(null)

    fun setChannelMuted(channelId: String, muted: Boolean) {
        // Each change builds a new immutable set so Compose sees a new value; muting an already
        // muted id or unmuting an absent one gives an equal set.
        mutedChannels = if (muted) mutedChannels + channelId else mutedChannels - channelId
    }

    // PTT tracking
    var lastPttTime by mutableStateOf(mapOf<String, Long>())
        private set
    var lastSpeakerName by mutableStateOf(mapOf<String, String>())
        private set

    init {
        // Observe PTT volume
        scope.launch {
            // A null stored volume falls back to 100, the same as the initial value.
            settingsRepository.pttVolume.collect { volume ->
                pttVolume = volume ?: 100
            }
        }
    }

    // Online users
    val onlineUserIds = mutableStateListOf<String>()

    // Channel members (from REST API)
    val members = mutableStateListOf<MemberInfo>()

    // Timers
    private var silenceTimer: Job? = null

    // Callbacks — set by the UI layer
    var onStateChanged: (() -> Unit)? = null

    /**
     * Launches the block as a new coroutine rather than running it inline, so it runs later even
     * when the caller is already on the main thread.
     */
    private fun onMain(block: () -> Unit) { scope.launch { block() } }

    /**
     * Starts the service before the early-return check, so calling this again for the connected
     * channel still restarts the service but changes nothing else.
     */
    fun connect(channelId: String, channelName: String) {
        // Start foreground service eagerly, before the WS handshake
        try { PttForegroundService.start(context) } catch (_: Exception) {}

        // If already connected to this channel, do nothing — don't reconnect
        if (activeChannelId == channelId && isConnected) return

        silenceTimer?.cancel()

        // Reset receiving state
        isReceiving = false
        speakingUserName = null

        // Disconnect from any previous channel first
        if (activeChannelId != null || isConnected) {
            // Closes the old socket before new callbacks are installed and the new channel is
            // opened.
            webSocketClient.disconnect()
        }

        // Another channel's members and online users are not shown as this one's.
        if (activeChannelId != channelId) { members.clear(); onlineUserIds.clear() }
        activeChannelId = channelId
        activeChannelName = channelName
        // Playback is initialized before the WS connection is opened
        try {
            // A failed player init is swallowed and the connection still goes ahead, just without
            // working playback.
            audioPlayer.init(pttVolume)
        } catch (_: Exception) {}

        // Wire up callbacks
        webSocketClient.onConnectionStateChanged = { connected ->
            onMain {
                isConnected = connected
                onStateChanged?.invoke()
            }
        }

        // Each frame restarts a 1500 ms timer, so with frames at 0, 400 and 900 ms isReceiving
        // stays true until about 2400 ms, then the speaking channel is reported as null.
        webSocketClient.onAudioFrame = { audioData ->
            val ch = currentReceivingChannel
            if (ch == null || ch !in mutedChannels) {
            audioPlayer.enqueue(audioData)
            onMain {
                isReceiving = true
                silenceTimer?.cancel()
                silenceTimer = scope.launch {
                    delay(1500)
                    isReceiving = false
                    onSpeakingChannelChanged?.invoke(null)
                }
            }
            } // end mute check
        }

        // ch is the channel id sent with the event; it becomes the key for the mute check and the
        // per-channel maps.
        webSocketClient.onPttStart = { fromName, ch ->
            audioPlayer.playBeepStart()
            onMain {
                currentReceivingChannel = ch
                lastPttTime = lastPttTime + (ch to System.currentTimeMillis())
                lastSpeakerName = lastSpeakerName + (ch to fromName)
                isReceiving = true
                speakingUserName = fromName
                silenceTimer?.cancel()
                silenceTimer = scope.launch {
                    delay(1500)
                    isReceiving = false
                }
                // Reports this session's channelName, not the event's channel id.
                onSpeakingChannelChanged?.invoke(channelName)
            }
        }

        // Cancels the silence timer so a pending timeout cannot fire after receiving has already
        // been set false.
        webSocketClient.onPttEnd = { _ ->
            audioPlayer.playBeepEnd()
            onMain {
                silenceTimer?.cancel()
                isReceiving = false
            }
        }

        webSocketClient.onPttBusy = {
            handlePttBusy()
        }

        webSocketClient.onUserJoined = { userId, _ ->
            onMain { onlineUserIds.add(userId); onStateChanged?.invoke() }
        }

        webSocketClient.onUserLeft = { userId, _ ->
            onMain { onlineUserIds.remove(userId); onStateChanged?.invoke() }
        }

        // The Toast is posted to the main looper, while onKicked is called straight away on
        // whatever thread delivered the event.
        webSocketClient.onKicked = { msg ->
            android.os.Handler(android.os.Looper.getMainLooper()).post {
                android.widget.Toast.makeText(context, msg, android.widget.Toast.LENGTH_LONG).show()
            }
            onKicked?.invoke(msg)
        }

        // Connect to channel WebSocket
        webSocketClient.connect(channelId)

        // Load members + online users from server
        scope.launch {
            // Fixed wait before the REST calls; nothing here checks whether the socket actually
            // connected.
            delay(500) // give WS a moment to connect
            try {
                // Each list is replaced only on a successful response, so a failed call keeps the
                // old entries; an exception skips the rest, including onStateChanged.
                val mResp = pttApi.getMembers(channelId)
                if (mResp.isSuccessful) {
                    members.clear()
                    mResp.body()?.let { members.addAll(it) }
                }
                val oResp = pttApi.getOnlineUsers(channelId)
                if (oResp.isSuccessful) {
                    onlineUserIds.clear()
                    oResp.body()?.online?.forEach { u -> onlineUserIds.add(u.user_id) }
                }
                onStateChanged?.invoke()
            } catch (_: Exception) {}
        }
    }

    /** Start PTT transmit for this channel.
     *  If targetUserId is provided, sends PTT to only that user (private call). */
    fun startPtt(targetUserId: String? = null) {
        // After connectAll the active channel id is null, so transmitting does nothing in that
        // mode.
        val ch = activeChannelId ?: return

        audioPlayer.playBeepStart()
        // Every recorded chunk is sent as a frame, and its loudness is written to audioLevel for
        // the UI meter.
        audioRecorder.onAudioChunk = { audioData ->
            webSocketClient.sendAudioFrame(audioData)
            audioLevel = computeRms(audioData)
        }
        audioRecorder.start()

        // A target id sends a private PTT to that user; otherwise the PTT goes to the whole
        // channel.
        if (targetUserId != null)
            webSocketClient.sendPttTarget(ch, targetUserId)
        else
            webSocketClient.sendPttStart(ch)
    }

    /** Stop PTT transmit. */
    fun stopPtt() {
        val ch = activeChannelId ?: return
        // The recorder is stopped before PTT end is sent, and the meter is reset last.
        audioRecorder.stop()
        audioPlayer.playBeepEnd()
        webSocketClient.sendPttEnd(ch)
        audioLevel = 0f
    }

    /**
     * Called when the server reports the floor busy: recording stops, the chunk handler is
     * detached so no further frames go out, TX mute is lifted and a busy tone plays; no PTT end is
     * sent.
     */
    fun handlePttBusy() {
        audioRecorder.stop()
        audioRecorder.onAudioChunk = null
        audioPlayer.applyTxMute(false)
        audioPlayer.playBusyBeep()
        audioLevel = 0f
    }

    // ── Audio level ──────────────────────────────────────────────────────────

    private fun computeRms(pcmData: ByteArray): Float {
        // With fewer than two bytes there is no full sample, which also avoids dividing by zero
        // below.
        if (pcmData.size < 2) return 0f
        var sum = 0L
        for (i in 0 until pcmData.size - 1 step 2) {
            // Reads little-endian signed 16-bit PCM; for an odd-length buffer the last byte is
            // skipped.
            val sample = ((pcmData[i + 1].toInt() shl 8) or (pcmData[i].toInt() and 0xFF)).toShort()
            sum += sample.toLong() * sample
        }
        // For the two bytes 0x00, 0x40 the sample is 16384, so the sum is 16384² and the RMS is
        // 16384.
        val rms = Math.sqrt(sum.toDouble() / (pcmData.size / 2))
        // Divides by 32768, so the example gives 0.5; coerceIn keeps the result within 0 to 1.
        return (rms / 32768.0).toFloat().coerceIn(0f, 1f)
    }

    // ── Multi-channel ────────────────────────────────────────────────────

    var onSpeakingChannelChanged: ((String?) -> Unit)? = null  // which channel is receiving PTT
    var onKicked: ((String) -> Unit)? = null  // called when kicked from a channel

    /** Send a call beep, optionally to a specific target. */
    fun sendCall(target: String? = null) {
        val ch = activeChannelId ?: return
        webSocketClient.sendCall(ch, target)
    }

    /** Connect to ALL channels at once for background listening. */
    fun connectAll() {
        // Returns while a connect is under way, or when all-channel mode is already connected,
        // since that mode has no active channel id.
        if (isConnecting || (activeChannelId == null && isConnected)) return
        isConnecting = true
        silenceTimer?.cancel()
        isReceiving = false; speakingUserName = null
        // Only a single-channel session is disconnected here; the active id is then cleared, which
        // marks all-channel mode.
        if (activeChannelId != null) webSocketClient.disconnect()
        activeChannelId = null
        activeChannelName = null
        try { PttForegroundService.start(context) } catch (_: Exception) {}
        try { audioPlayer.init(pttVolume) } catch (_: Exception) {}

        // isConnecting is cleared on the first state report, whether the connection succeeded or
        // failed.
        webSocketClient.onConnectionStateChanged = { connected ->
            onMain { isConnected = connected; isConnecting = false; onStateChanged?.invoke() }
        }
        webSocketClient.onAudioFrame = { audioData ->
            val ch = currentReceivingChannel
            if (ch == null || ch !in mutedChannels) {
                audioPlayer.enqueue(audioData)
                onMain {
                    isReceiving = true
                    silenceTimer?.cancel()
                    // Unlike the single-channel handler, a silence timeout here also clears the
                    // speaker's name and reports no channel change.
                    silenceTimer = scope.launch { delay(1500); isReceiving = false; speakingUserName = null }
                }
            }
        }
        webSocketClient.onPttStart = { fromName, ch ->
            audioPlayer.playBeepStart()
            onMain {
                currentReceivingChannel = ch
                lastPttTime = lastPttTime + (ch to System.currentTimeMillis())
                lastSpeakerName = lastSpeakerName + (ch to fromName)
                isReceiving = true; speakingUserName = fromName
                silenceTimer?.cancel()
                silenceTimer = scope.launch { delay(1500); isReceiving = false }
            }
        }
        // Does not cancel the silence timer, so a pending timer may still run and set isReceiving
        // false again.
        webSocketClient.onPttEnd = { _ -> audioPlayer.playBeepEnd(); onMain { isReceiving = false } }
        webSocketClient.onPttBusy = { handlePttBusy() }
        webSocketClient.onUserJoined = { uid, _ -> onMain { onlineUserIds.add(uid); onStateChanged?.invoke() } }
        webSocketClient.onUserLeft = { uid, _ -> onMain { onlineUserIds.remove(uid); onStateChanged?.invoke() } }
        webSocketClient.onKicked = { msg ->
            android.os.Handler(android.os.Looper.getMainLooper()).post {
                android.widget.Toast.makeText(context, msg, android.widget.Toast.LENGTH_LONG).show()
            }
            onKicked?.invoke(msg)
        }

        // The client opens its all-channel connection only after every handler above is in place.
        webSocketClient.connectAll()
    }

    fun disconnect() {
        silenceTimer?.cancel()
        // A talk under way ends with the connection: the microphone stops.
        audioRecorder.stop()
        // Stop the foreground service
        PttForegroundService.stop(context)
        webSocketClient.disconnect()
        // After release, playback needs another init, which connect and connectAll both perform.
        audioPlayer.release()
        activeChannelId = null
        activeChannelName = null
        isConnected = false
        isConnecting = false
        isReceiving = false
        // Both lists are emptied so a later session does not start with stale members or users.
        members.clear()
        onlineUserIds.clear()
        onStateChanged?.invoke()
    }
}
