/*
 * Captures mono 16-bit microphone audio at 16 kHz and hands it to onAudioChunk in 60 ms batches.
 * start opens an AudioRecord tuned for voice communication and runs a high-priority thread that
 * reads 20 ms frames. That thread forwards every three frames as one chunk. stop clears the flag,
 * waits for the thread and then frees the recorder.
 */
package com.pelralia.audio

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.util.Log
import java.io.ByteArrayOutputStream
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AudioRecorder @Inject constructor() {
    companion object {
        private const val TAG = "AudioRecorder"
        private const val SAMPLE_RATE = 16000
        private const val CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO
        private const val AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT
        private const val FRAME_SIZE_MS = 20
        /**
         * 16000 × 2 bytes × 20 / 1000 = 640 bytes per frame, so one batch is 1920 bytes.
         */
        private const val PCM_FRAME_SIZE = SAMPLE_RATE * 2 * FRAME_SIZE_MS / 1000
        // Number of frames batched into one chunk
        private const val BATCH_FRAMES = 3 // 60ms per chunk
    }

    private var audioRecord: AudioRecord? = null
    @Volatile
    private var isRecording = false
    private var recordingThread: Thread? = null

    @Volatile
    var onAudioChunk: ((ByteArray) -> Unit)? = null

    fun start(): Boolean {
        // A second start while recording counts as success and does not open another recorder.
        if (isRecording) return true

        val minBufferSize = AudioRecord.getMinBufferSize(
            SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT
        )
        // The buffer is at least 3840 bytes, room for two full batches, even when the platform
        // minimum is smaller or is a negative error code.
        val bufferSize = maxOf(minBufferSize, PCM_FRAME_SIZE * BATCH_FRAMES * 2)

        try {
            audioRecord = AudioRecord(
                MediaRecorder.AudioSource.VOICE_COMMUNICATION,
                SAMPLE_RATE,
                CHANNEL_CONFIG,
                AUDIO_FORMAT,
                bufferSize
            )

            if (audioRecord?.state != AudioRecord.STATE_INITIALIZED) {
                Log.e(TAG, "AudioRecord init failed")
                // Released and dropped, so a later stop() finds no recorder to stop.
                audioRecord?.release()
                audioRecord = null
                return false
            }

            audioRecord?.startRecording()
            isRecording = true

            recordingThread = Thread {
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO)
                val frameBuf = ByteArray(PCM_FRAME_SIZE)
                val batchBuffer = ByteArrayOutputStream()
                var frameCount = 0
                while (isRecording) {
                    // A missing recorder reads as -1, and any non-positive result is skipped
                    // without counting a frame.
                    val read = audioRecord?.read(frameBuf, 0, PCM_FRAME_SIZE) ?: -1
                    if (read > 0) {
                        batchBuffer.write(frameBuf, 0, read)
                        frameCount++
                        if (frameCount >= BATCH_FRAMES) {
                            // The callback runs on the recording thread and gets its own array,
                            // because the stream is reset right after; frames left in a partial
                            // batch when recording stops are never delivered.
                            onAudioChunk?.invoke(batchBuffer.toByteArray())
                            batchBuffer.reset()
                            frameCount = 0
                        }
                    }
                }
            }.apply { start() }

            return true
        } catch (e: SecurityException) {
            Log.e(TAG, "No recording permission", e)
            return false
        }
    }

    fun stop() {
        // Clearing the flag ends the read loop; the join waits up to a second before the recorder
        // is stopped and released.
        isRecording = false
        recordingThread?.join(1000)
        recordingThread = null
        audioRecord?.apply {
            stop()
            release()
        }
        audioRecord = null
    }
}
