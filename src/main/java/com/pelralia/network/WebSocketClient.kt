/*
 * Keeps one live WebSocket to the push-to-talk backend, sends JSON control messages and
 * length-prefixed PCM audio frames, and turns incoming messages into listener callbacks. connect
 * or connectAll stores the join message, reads the auth token on an IO coroutine and opens the
 * socket. onOpen sends the join message, and a close or failure schedules a reconnect that replays
 * it with a growing delay. Each attempt takes a new connectionId, and socket callbacks other than
 * onClosing drop events from older ids. disconnect, a kicked message or a 401 failure set
 * disconnectRequested, which stops reconnects until the next connect.
 */
package com.pelralia.network

import android.content.Context
import android.media.AudioManager
import android.media.ToneGenerator
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.util.Log
import com.pelralia.R
import com.pelralia.audio.AudioPlayer
import com.pelralia.data.repository.SettingsRepository
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.firstOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString

/**
 * WebSocket client for PTT signaling and audio relay.
 * Speaks the backend's binary WebSocket protocol.
 */
@Singleton
class WebSocketClient @Inject constructor(
    private val okHttpClient: OkHttpClient,
    private val settingsRepository: SettingsRepository,
    private val audioPlayer: AudioPlayer,
    @ApplicationContext private val context: Context,
) {
    /**
     * Resolved once at construction: through VibratorManager's default vibrator on API 31 and
     * later, through the deprecated vibrator service before that; either can yield null, so the
     * call alert uses safe calls and just skips vibration.
     */
    private val vibrator: Vibrator? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        (context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as? VibratorManager)?.defaultVibrator
    } else {
        @Suppress("DEPRECATION") context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
    }

    companion object {
        private const val TAG = "WebSocketClient"
        /**
         * The first "http" becomes "ws", so http turns into ws and https into wss, and the segment
         * "ws" is appended directly with no slash added.
         */
        private val WS_BASE_URL = com.pelralia.BuildConfig.SERVER_URL.replaceFirst("http", "ws") + "ws"
        private const val RECONNECT_DELAY_MS = 3000L
    }

    private var webSocket: WebSocket? = null
    /**
     * Gate for every send: audio frames and control messages are silently dropped while this is
     * false.
     */
    private var isConnected = false
    private var reconnectJob: Job? = null
    /**
     * Reconnects since the last successful open; reset only in onOpen and used as the backoff
     * exponent.
     */
    private var reconnectAttempt = 0
    /**
     * When true, a scheduled reconnect does nothing after its delay, and a token read still in
     * flight abandons its connect.
     */
    private var disconnectRequested = false
    private var connectionId = 0  // increments on each new connection, ignore stale callbacks
    /**
     * Remembered so a reconnect rejoins the same channel, or all channels, as the last explicit
     * connect.
     */
    private var lastJoinMsg: String = ""
    private var lastChannelId: String = ""
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    // Listeners
    var onAudioFrame: ((ByteArray) -> Unit)? = null
    var onPttStart: ((userName: String, channel: String) -> Unit)? = null
    var onPttEnd: ((userName: String) -> Unit)? = null
    var onUserJoined: ((userId: String, userName: String) -> Unit)? = null
    var onUserLeft: ((userId: String, userName: String) -> Unit)? = null
    var onPttBusy: (() -> Unit)? = null
    var onKicked: ((message: String) -> Unit)? = null
    /**
     * These are invoked on the thread that delivers the socket event, not on the main thread.
     */
    var onConnectionStateChanged: ((Boolean) -> Unit)? = null

    /**
     * Connect to a channel.
     */
    fun connect(channelId: String) {
        // The channel id is inserted into the JSON unescaped, so it must not contain quotes or
        // backslashes.
        connectWithMessage("""{"type":"join_channel","channel":"$channelId"}""", channelId)
    }

    /**
     * Connect to all channels.
     */
    fun connectAll() {
        connectWithMessage("""{"type":"join_all"}""", "")
    }

    private fun connectWithMessage(joinMsg: String, channelId: String) {
        disconnectRequested = false
        lastJoinMsg = joinMsg
        lastChannelId = channelId
        // Bumping the id makes the previous socket's callbacks, and any earlier coroutine still
        // reading the token, see a mismatch and stop.
        connectionId++
        val myId = connectionId
        // The socket of an earlier connect is closed; its callbacks are already ignored.
        webSocket?.close(1000, null)

        scope.launch {
            // With no stored token the socket is opened without the token query parameter.
            val token = settingsRepository.authToken.firstOrNull() ?: ""
            // A later connect or a disconnect made while the token was read wins.
            if (myId != connectionId || disconnectRequested) return@launch
            val url = if (token.isNotEmpty()) "$WS_BASE_URL?token=$token" else WS_BASE_URL
            val request = Request.Builder()
                .url(url)
                .build()

            webSocket = okHttpClient.newWebSocket(request, object : WebSocketListener() {
                override fun onOpen(ws: WebSocket, response: Response) {
                    if (myId != connectionId) return
                    Log.d(TAG, "WebSocket connected")
                    isConnected = true
                    reconnectAttempt = 0
                    onConnectionStateChanged?.invoke(true)
                    // Sending the join only after open makes every reconnect rejoin; isConnected
                    // is already true, so sends made from the state listener are not dropped.
                    ws.send(joinMsg)
                }

                override fun onMessage(ws: WebSocket, text: String) {
                    if (myId != connectionId) return
                    handleTextMessage(text)
                }

                override fun onMessage(ws: WebSocket, bytes: ByteString) {
                    if (myId != connectionId) return
                    handleBinaryMessage(bytes.toByteArray())
                }

                override fun onClosing(ws: WebSocket, code: Int, reason: String) {
                    // Has no connectionId check, so stale sockets also answer the server's close
                    // with a normal close; reconnect handling is left to onClosed.
                    ws.close(1000, null)
                }

                override fun onClosed(ws: WebSocket, code: Int, reason: String) {
                    if (myId != connectionId) return
                    Log.d(TAG, "WebSocket closed")
                    isConnected = false
                    onConnectionStateChanged?.invoke(false)
                    // A socket closed by disconnect still reaches here, because disconnect does
                    // not change connectionId; the reconnect then finds disconnectRequested set
                    // and does nothing.
                    scheduleReconnect(channelId)
                }

                override fun onFailure(ws: WebSocket, t: Throwable, response: Response?) {
                    if (myId != connectionId) return
                    Log.e(TAG, "WebSocket failure: ${t.message}")
                    // A 401 on the upgrade response is reported as a forced logout and schedules
                    // no reconnect.
                    if (response?.code == 401) {
                        disconnectRequested = true
                        onKicked?.invoke(context.getString(R.string.force_logout_msg))
                        return
                    }
                    isConnected = false
                    onConnectionStateChanged?.invoke(false)
                    scheduleReconnect(channelId)
                }
            })
        }
    }

    /**
     * Send an audio frame. Format: [0x01][len_hi][len_lo][pcm_data...]
     */
    fun sendAudioFrame(pcmData: ByteArray) {
        if (!isConnected) return

        // Example: 640 bytes of PCM give a 643-byte frame with header 0x01, 0x02, 0x80, the length
        // split into high and low bytes.
        val frame = ByteArray(3 + pcmData.size)
        frame[0] = 0x01
        frame[1] = ((pcmData.size shr 8) and 0xFF).toByte()
        frame[2] = (pcmData.size and 0xFF).toByte()
        System.arraycopy(pcmData, 0, frame, 3, pcmData.size)

        // OkHttp's send only queues the frame; its false result for a closing socket is ignored.
        webSocket?.send(ByteString.of(*frame))
    }

    /**
     * Send PTT start signal.
     */
    fun sendPttStart(channelId: String) {
        sendControlMessage("""{"type":"ptt_start","channel":"$channelId"}""")
    }

    fun sendPttTarget(channelId: String, targetUserId: String) {
        sendControlMessage("""{"type":"ptt_start","channel":"$channelId","target":"$targetUserId"}""")
    }

    /**
     * Send PTT end signal.
     */
    fun sendPttEnd(channelId: String) {
        sendControlMessage("""{"type":"ptt_end","channel":"$channelId"}""")
    }

    /**
     * Send call signal, optionally to a single target user.
     */
    fun sendCall(channelId: String, targetUserId: String? = null) {
        // The field carries its leading comma, so the JSON stays valid with or without a target.
        val target = if (targetUserId != null) ",\"target\":\"$targetUserId\"" else ""
        sendControlMessage("""{"type":"call","channel":"$channelId"$target}""")
    }

    /**
     * Disconnect from the server.
     */
    fun disconnect() {
        disconnectRequested = true
        reconnectJob?.cancel()
        webSocket?.close(1000, "user disconnected")
        webSocket = null
        isConnected = false
    }

    private fun sendControlMessage(message: String) {
        if (!isConnected) return
        webSocket?.send(message)
    }

    private fun handleTextMessage(text: String) {
        Log.d(TAG, "text message: $text")
        try {
            // Simple regex-based JSON value extraction
            val type = extractJsonValue(text, "type")
            // Read once up front for the join and leave cases; the other cases ignore them.
            val userId = extractJsonValue(text, "user_id")
            val userName = extractJsonValue(text, "user_name")

            when (type) {
                "ptt_start" -> {
                    // A missing from_name is shown as someone, a missing channel as an empty
                    // string.
                    val fromName = extractJsonValue(text, "from_name") ?: "someone"
                    onPttStart?.invoke(fromName, extractJsonValue(text, "channel") ?: "")
                }
                "ptt_end" -> {
                    val fromName = extractJsonValue(text, "from_name") ?: ""
                    onPttEnd?.invoke(fromName)
                }
                "ptt_busy" -> {
                    onPttBusy?.invoke()
                }
                "user_joined" -> {
                    onUserJoined?.invoke(userId ?: "", userName ?: "")
                }
                "user_left" -> {
                    onUserLeft?.invoke(userId ?: "", userName ?: "")
                }
                "call" -> {
                    Log.e("PTT-CALL", "CALL RECEIVED in WebSocketClient")
                    // No alert when the player is fully muted, or when it mutes in background and
                    // the app is there.
                    if (audioPlayer.isFullyMuted || (audioPlayer.muteInBackground && audioPlayer.isInBackground)) return
                    // ToneGenerator and the delayed steps run on the main looper, off the socket
                    // thread.
                    val handler = Handler(Looper.getMainLooper())
                    handler.post {
                        try {
                            val tg = ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100)
                            tg.startTone(ToneGenerator.TONE_PROP_BEEP, 300)
                            // The tone plays on after startTone returns: release it once it ends.
                            handler.postDelayed({ tg.release() }, 300)
                            vibrator?.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE))

                            // The first tone ends at 300 ms, so the second beep and buzz at 500 ms
                            // follow a 200 ms gap.
                            handler.postDelayed({
                                val tg2 = ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100)
                                tg2.startTone(ToneGenerator.TONE_PROP_BEEP, 300)
                                handler.postDelayed({ tg2.release() }, 300)
                                vibrator?.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE))
                            }, 500)
                        } catch (e: Exception) {
                            Log.e("PTT-CALL", "Failed", e)
                        }
                    }
                }
                "kicked" -> {
                    // Set before the listener runs so a later close or failure does not reconnect;
                    // without a message field the forced-logout text is used.
                    disconnectRequested = true
                    val msg = extractJsonValue(text, "message") ?: context.getString(R.string.force_logout_msg)
                    onKicked?.invoke(msg)
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "failed to parse message: $text", e)
        }
    }

    private fun handleBinaryMessage(data: ByteArray) {
        if (data.isEmpty()) return

        // Check for JSON control message sent as binary frame
        if (data[0] == '{'.code.toByte()) {
            handleTextMessage(String(data, Charsets.UTF_8))
            return
        }

        // Frames shorter than the three-byte header, and type bytes other than 0x01, are dropped
        // silently.
        if (data.size < 3) return

        val msgType = data[0]
        if (msgType == 0x01.toByte()) {
            // Audio frame: [0x01][len_hi][len_lo][pcm_data...]
            val payloadLen = ((data[1].toInt() and 0xFF) shl 8) or (data[2].toInt() and 0xFF)
            // Example: header 0x01 0x01 0x00 declares 256 bytes; a frame under 259 bytes is
            // dropped whole, and extra trailing bytes are ignored.
            if (data.size >= 3 + payloadLen) {
                val pcmData = data.copyOfRange(3, 3 + payloadLen)
                onAudioFrame?.invoke(pcmData)
            }
        }
    }

    private fun extractJsonValue(json: String, key: String): String? {
        // Matches the first occurrence of the key with a string value anywhere in the text, nested
        // objects included; numeric or boolean values give null, and values must not contain a
        // double quote.
        val pattern = """"$key"\s*:\s*"([^"]*)"""".toRegex()
        return pattern.find(json)?.groupValues?.get(1)
    }

    private fun scheduleReconnect(channelId: String) {
        // Cancelling the previous job keeps at most one reconnect pending.
        reconnectJob?.cancel()
        reconnectJob = scope.launch {
            // Attempts 0 to 4 wait 3, 6, 12, 24 and 48 s; from attempt 5 the exponent stays at 5,
            // and 3 s × 32 = 96 s is cut to 60 s.
            val delayMs = (RECONNECT_DELAY_MS * (1L shl reconnectAttempt.coerceAtMost(5))).coerceAtMost(60000L)
            reconnectAttempt++
            delay(delayMs)
            // Rechecked after the delay, since an open or a disconnect may have happened
            // meanwhile.
            if (!isConnected && !disconnectRequested) {
                Log.d(TAG, "reconnecting...")
                // connectWithMessage bumps connectionId and closes the leftover socket;
                // reconnectAttempt is untouched there, so the backoff keeps growing until an open
                // succeeds.
                connectWithMessage(
                    if (lastJoinMsg.isNotEmpty()) lastJoinMsg else """{"type":"join_channel","channel":"$lastChannelId"}""",
                    lastChannelId
                )
            }
        }
    }
}
