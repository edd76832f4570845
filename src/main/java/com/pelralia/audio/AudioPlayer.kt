/*
 * Plays mono 16-bit PCM at 16 kHz through a streaming AudioTrack that is fed from a bounded queue.
 * init builds the track and starts a high-priority thread that polls the queue and writes each
 * chunk to the track, sleeping briefly when the queue is empty. enqueue and the beep methods only
 * add to that queue, and only while playing and not muted. The mute state combines the full,
 * background and TX flags, and applyTxMute also zeroes the track volume. init must run before
 * anything is heard, and release stops the thread and frees the track.
 */
package com.pelralia.audio

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import com.pelralia.data.repository.SettingsRepository
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.concurrent.ConcurrentLinkedQueue
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.math.PI
import kotlin.math.sin

@Singleton
class AudioPlayer @Inject constructor(
    @ApplicationContext private val context: Context,
    private val settingsRepository: SettingsRepository
) {
    /**
     * These format constants must match the incoming PCM: at 16000 Hz mono 16-bit, one second is
     * 32000 bytes.
     */
    companion object {
        private const val SAMPLE_RATE = 16000
        private const val CHANNEL_CONFIG = AudioFormat.CHANNEL_OUT_MONO
        private const val AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT
    }

    private var audioTrack: AudioTrack? = null
    private val buffer = ConcurrentLinkedQueue<ByteArray>()
    /**
     * enqueue drops the oldest chunks so the queue holds at most eight after each call, which
     * bounds latency; beeps are offered without this trim.
     */
    private val maxQueueSize = 8
    @Volatile private var isPlaying = false
    private var playThread: Thread? = null
    /**
     * Linear gain from 0 to 1, taken from init's percent and kept so applyTxMute can restore it
     * after muting.
     */
    private var savedVolume = 1.0f

    @Volatile var isInBackground = false
    @Volatile var muteInBackground = false
    @Volatile var isFullyMuted = false
    @Volatile var isTxMuted = false  // TX mute

    /**
     * Background muting applies only when both muteInBackground and isInBackground are set; the
     * full and TX flags each mute on their own.
     */
    private val actuallyMuted: Boolean
        get() = isFullyMuted || (muteInBackground && isInBackground) || isTxMuted

    /**
     * Each beep is built on first use; 800 Hz for 0.15 s gives 2400 samples, or 4800 bytes.
     */
    private val beepStart: ByteArray by lazy { generateBeep(800.0, 0.15) }
    private val beepEnd: ByteArray by lazy { generateBeep(600.0, 0.1) }
    private val beepBusy: ByteArray by lazy { generateBeep(400.0, 0.12) }

    fun init(initialVolume: Int = 100): Boolean {
        // Calling init again first tears down the previous track and thread, so only one playback
        // loop runs.
        if (audioTrack != null) {
            isPlaying = false
            playThread?.join(500)
            audioTrack?.stop()
            audioTrack?.release()
            audioTrack = null
        }

        try {
            // A non-positive result falls back to 32000 bytes, which is one second of audio; the
            // track then gets twice this size.
            val bufferSize = AudioTrack.getMinBufferSize(
                SAMPLE_RATE,
                CHANNEL_CONFIG,
                AUDIO_FORMAT
            ).takeIf { it > 0 } ?: (SAMPLE_RATE * 2)

            savedVolume = initialVolume.toFloat() / 100f

            val am = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            am.mode = AudioManager.MODE_NORMAL

            audioTrack = AudioTrack.Builder()
                .setAudioAttributes(
                    AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .setFlags(AudioAttributes.FLAG_AUDIBILITY_ENFORCED)
                        .build()
                )
                .setAudioFormat(
                    AudioFormat.Builder()
                        .setEncoding(AUDIO_FORMAT)
                        .setSampleRate(SAMPLE_RATE)
                        .setChannelMask(CHANNEL_CONFIG)
                        .build()
                )
                .setBufferSizeInBytes(bufferSize * 2)
                .setTransferMode(AudioTrack.MODE_STREAM)
                .build()

            audioTrack?.setStereoVolume(savedVolume, savedVolume)
            audioTrack?.play()
            isPlaying = true

            // Writes in stream mode block until the track accepts the data, so playback paces this
            // loop; the 5 ms sleep avoids spinning on an empty queue.
            playThread = Thread {
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO)
                while (isPlaying) {
                    val data = buffer.poll()
                    if (data != null) {
                        audioTrack?.write(data, 0, data.size)
                    } else {
                        Thread.sleep(5)
                    }
                }
            }.apply { start() }

            return true
        } catch (e: Exception) {
            isPlaying = false
            audioTrack?.release()
            audioTrack = null
            return false
        }
    }

    fun enqueue(pcmData: ByteArray) {
        if (!isPlaying || actuallyMuted) return
        // Example: with eight chunks queued, one is dropped to leave seven, and the new chunk
        // makes eight again.
        while (buffer.size >= maxQueueSize) buffer.poll()
        buffer.offer(pcmData)
    }

    fun playBeepStart() { if (isPlaying && !actuallyMuted) buffer.offer(beepStart) }
    fun playBeepEnd() { if (isPlaying && !actuallyMuted) buffer.offer(beepEnd) }
    fun playBusyBeep() { if (isPlaying && !actuallyMuted) buffer.offer(beepBusy) }

    /**
     * Applies the TX mute state.
     * When muted, clear buffer and silence output.
     */
    fun applyTxMute(muted: Boolean) {
        // Repeating the current state does nothing, so the queue is not cleared again and the
        // volume is left alone.
        if (isTxMuted == muted) return
        isTxMuted = muted
        if (muted) {
            // Queued audio is discarded so it does not play once the TX mute is lifted.
            buffer.clear()
        }
        audioTrack?.setStereoVolume(
            if (muted) 0f else savedVolume,
            if (muted) 0f else savedVolume
        )
    }

    /**
     * Produces a sine tone at 5% amplitude (a peak of about 1638) with a linear fade over the
     * first and last tenth to avoid clicks. The result is 16-bit PCM in the track's format.
     */
    private fun generateBeep(freqHz: Double, durationSec: Double): ByteArray {
        val numSamples = (SAMPLE_RATE * durationSec).toInt()
        val samples = ShortArray(numSamples)
        for (i in 0 until numSamples) {
            val t = i.toDouble() / SAMPLE_RATE
            val sample = sin(2.0 * PI * freqHz * t) * 0.05 // volume 5%
            val fade = when {
                i < numSamples / 10 -> i.toDouble() / (numSamples / 10)
                // For 2400 samples, the fade-in covers samples 0 to 239 and the fade-out starts
                // after 2160, reaching 1/240 at the last sample.
                i > numSamples * 9 / 10 -> (numSamples - i).toDouble() / (numSamples / 10)
                else -> 1.0
            }
            samples[i] = (sample * fade * Short.MAX_VALUE).toInt().toShort()
        }
        val bytes = ByteArray(samples.size * 2)
        for ((idx, s) in samples.withIndex()) {
            val v = s.toInt()
            // The low byte goes first, then the high byte, which is the order Android's 16-bit PCM
            // byte streams use.
            bytes[idx * 2] = (v and 0xFF).toByte()
            bytes[idx * 2 + 1] = (v shr 8 and 0xFF).toByte()
        }
        return bytes
    }

    /**
     * Clearing isPlaying ends the loop. The join waits up to a second before the track is stopped
     * and freed, and the queue is emptied so a later init starts fresh.
     */
    fun release() {
        isPlaying = false
        playThread?.join(1000)
        playThread = null
        audioTrack?.apply {
            stop()
            release()
        }
        audioTrack = null
        buffer.clear()
    }
}
