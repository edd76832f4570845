/*
 * Checks push-to-talk and the channel screen's controls against peers that are raw WebSockets on
 * the stub backend. Microphone input comes from ShadowAudioRecord sources and playback is observed
 * through ShadowAudioTrack listeners; @After and finally remove them so that later tests start
 * clean. Holding the button uses down and up touch input while the compose clock's autoAdvance is
 * off. The peers' text and binary queues are polled to see what the app sent.
 */
package com.pelralia

import android.Manifest
import android.os.Looper
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowAudioTrack

@RunWith(AndroidJUnit4::class)
class TalkTest {
    @get:Rule(order = 0) val host = HostRule()
    @get:Rule(order = 1) val rule = appRule()

    /**
     * Removes the microphone source after every test.
     */
    @After fun microphoneOff() = ShadowAudioRecord.clearSource()

    @Test fun holdToTalkSendsTheMicrophoneToTheChannelAndPrivateTalkOnlyToTheTarget() {
        // Every sample 16384 (bytes 0x00 0x40): an RMS level of 0.5.
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInByteArray(audioData: ByteArray, offsetInBytes: Int, sizeInBytes: Int, isBlocking: Boolean): Int {
                // Fills each requested byte with alternating 0 and 0x40, then sleeps 20 ms so
                // reads are paced instead of spinning.
                for (i in 0 until sizeInBytes) audioData[offsetInBytes + i] = if (i % 2 == 0) 0 else 0x40
                Thread.sleep(20)
                return sizeInBytes
            }
        })
        val friend = Backend.register("Friend")
        val other = Backend.register("Other")
        val (channelId, peers) = rule.openChannel(host, Backend.register("Me"), friend, other)
        // The peers come back in the order of the users passed: friend, then other.
        val (friendPeer, otherPeer) = peers
        // The PTT button shows the talk image, "release" while held, or "direct talk" with a target.
        val ptt = rule.onNode(hasContentDescription("Talk") or hasText(text(R.string.release)) or hasText(text(R.string.direct_talk)))

        rule.mainClock.autoAdvance = false // hold the button longer than the test takes, not 30 s
        ptt.performTouchInput { down(center) }
        // Group talk: the friend gets ptt_start naming the speaker.
        assertTrue(friendPeer.next("ptt_start").contains("\"from_name\":\"Me\""))
        // The other member gets it too.
        otherPeer.next("ptt_start")
        val frame = friendPeer.frames.poll(10, TimeUnit.SECONDS)!!
        assertEquals(0x01, frame[0].toInt())
        // The length is bytes 1 and 2 as a big-endian unsigned value, masked with 0xFF because
        // bytes are signed; for example 0x02, 0x80 gives 640.
        val length = ((frame[1].toInt() and 0xFF) shl 8) or (frame[2].toInt() and 0xFF)
        // The header is three bytes, so the payload is the rest of the frame.
        assertEquals(frame.size - 3, length)
        // The payload equals the microphone bytes, so audio is sent unchanged.
        assertArrayEquals(ByteArray(length) { if (it % 2 == 0) 0 else 0x40 }, frame.copyOfRange(3, frame.size))
        // 16384 / 32768 gives the expected 0.5 level.
        rule.waitFor { host.session.audioLevel == 0.5f }
        ptt.performTouchInput { up() }
        rule.mainClock.autoAdvance = true
        // Releasing the button sends ptt_end.
        friendPeer.next("ptt_end")

        // Tapping a member makes the next talk private to them.
        rule.onAllNodes(hasClickAction() and hasText("@${friend.loginId}", substring = true)).onFirst().performClick()
        // The cancel-target text appears once a member is chosen.
        rule.waitForText(text(R.string.cancel_target))
        rule.mainClock.autoAdvance = false
        ptt.performTouchInput { down(center) }
        // The private talk still carries the channel id.
        assertTrue(friendPeer.next("ptt_start").contains("\"channel\":\"$channelId\""))
        ptt.performTouchInput { up() }
        rule.mainClock.autoAdvance = true
        friendPeer.next("ptt_end")
        otherPeer.texts.clear()
        Thread.sleep(300)
        assertNull(otherPeer.texts.firstOrNull { it.contains("ptt_start") })

        // Tapping 📢 makes the friend receive a message of type call.
        rule.onNode(hasText("📢")).performClick()
        friendPeer.next("call")
    }

    @Test fun disconnectingMidTalkStopsTheMicrophoneAndFreesTheButton() {
        // Counts microphone reads to tell whether recording goes on.
        val reads = AtomicInteger()
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInByteArray(audioData: ByteArray, offsetInBytes: Int, sizeInBytes: Int, isBlocking: Boolean): Int {
                reads.incrementAndGet()
                Thread.sleep(20)
                return sizeInBytes
            }
        })
        rule.openChannel(host, Backend.register("Me"), Backend.register("Friend"))
        rule.mainClock.autoAdvance = false
        rule.onNode(hasContentDescription("Talk")).performTouchInput { down(center) }
        // Recording has started once the source has been read.
        rule.waitFor { reads.get() > 0 }
        host.session.disconnect() // as the network-lost dialog's "disconnect" does
        // Runs the disconnect's main-thread work before the next frame.
        shadowOf(Looper.getMainLooper()).idle()
        rule.mainClock.advanceTimeByFrame() // the button turns disabled while still held
        // Found by its release text, since the finger is still down.
        rule.onNode(hasText(text(R.string.release))).performTouchInput { up() }
        rule.mainClock.autoAdvance = true
        rule.waitForIdle()
        // The button is back to its talk image.
        rule.onNode(hasContentDescription("Talk")).assertExists()
        val count = reads.get()
        Thread.sleep(300)
        // No reads in 300 ms means that the microphone stopped.
        assertEquals(count, reads.get())
    }

    @Test fun channelScreenMutesSetsANicknameAndRenamesOnlyOnTheProfessionalPlan() {
        val me = Backend.register("Me")
        val friend = Backend.register("Friend")
        val (channelId) = rule.openChannel(host, me, friend)

        // Tapping 🔊 turns it to 🔇, fully mutes the player and stores the full mode.
        rule.onNode(hasText("🔊")).performClick()
        rule.waitForText("🔇")
        assertTrue(host.session.audioPlayer.isFullyMuted)
        rule.waitFor { runBlocking { host.settings.muteMode.first() } == "full" }

        rule.onNode(hasContentDescription("…")).performClick()
        rule.waitForText(text(R.string.edit_nickname_title))
        // Quotes and a comma must come back verbatim.
        rule.field(R.string.nickname).performTextInput("Bo \"B\", Jr")
        rule.button(R.string.set).performClick()
        rule.waitForText("Bo \"B\", Jr")

        // No rename button on the default plan.
        rule.onAllNodes(hasText("✏️")).assertCountEquals(0)
        // The plan is changed on the backend only; the app must fetch it again.
        TestBackend.backend.locked { TestBackend.backend.users.getValue(me.loginId).plan = "professional" }
        host.pressBack()
        rule.awaitChannelList(host)
        // Reopens the channel named "Talk" that openChannel created, so the plan is read anew.
        rule.onAllNodes(hasClickAction() and hasText("Talk", substring = true)).onFirst().performClick()
        rule.waitForText("✏️")
        rule.onNode(hasText("✏️")).performClick()
        rule.field(R.string.display_name).performTextInput("Renamed")
        rule.button(R.string.change).performClick()
        rule.waitForText("Renamed")
        // The rename reached the backend's channel record.
        assertEquals("Renamed", TestBackend.backend.locked { TestBackend.backend.channels.getValue(channelId).name })
    }

    @Test fun aTalkFromTheChannelPlaysWithBeepsShowsTheSpeakerAndABusyFloorBeeps() {
        val played = LinkedBlockingQueue<ByteArray>()
        // Copies each written buffer, so the queue keeps what was written at that moment.
        val listener = ShadowAudioTrack.OnAudioDataWrittenListener { _, data, _ -> played.add(data.copyOf()) }
        ShadowAudioTrack.addAudioDataListener(listener)
        try {
            val (channelId, peers) = rule.openChannel(host, Backend.register("Me"), Backend.register("Friend"))
            val friendPeer = peers.single()
            val voice = ByteArray(640) { 0x11 }
            friendPeer.send("""{"type":"ptt_start","channel":"$channelId"}""")
            rule.waitForText(text(R.string.speaking, "Friend"))
            // The frame is 0x01, the length's high and low bytes (640 gives 0x02, 0x80), then the
            // voice.
            friendPeer.send(byteArrayOf(0x01, (voice.size shr 8).toByte(), voice.size.toByte()) + voice)
            friendPeer.send("""{"type":"ptt_end","channel":"$channelId"}""")
            // Start beep (0.15 s of 16 kHz 16-bit), the voice, end beep (0.1 s), in that order.
            assertEquals(4800, played.poll(10, TimeUnit.SECONDS)!!.size)
            assertArrayEquals(voice, played.poll(10, TimeUnit.SECONDS))
            assertEquals(3200, played.poll(10, TimeUnit.SECONDS)!!.size)

            // The friend holds the floor; pressing PTT now gets the busy beep (0.12 s).
            friendPeer.send("""{"type":"ptt_start","channel":"$channelId"}""")
            // The friend's new start plays another 4800-byte start beep.
            assertEquals(4800, played.poll(10, TimeUnit.SECONDS)!!.size)
            val ptt = rule.onNode(hasContentDescription("Talk"))
            rule.mainClock.autoAdvance = false
            ptt.performTouchInput { down(center) }
            // Takes the next two writes, waiting up to 10 s for each.
            val sizes = generateSequence { played.poll(10, TimeUnit.SECONDS) }.map { it.size }.take(2).toList()
            // The busy beep: 0.12 s × 16000 samples × 2 bytes = 3840.
            assertEquals(listOf(4800, 3840), sizes) // own start beep, then the busy beep
            // The button may show either its image or the release text, so both are matched.
            rule.onNode(hasContentDescription("Talk") or hasText(text(R.string.release))).performTouchInput { up() }
            rule.mainClock.autoAdvance = true
        } finally {
            // Removed even on failure, so later tests do not collect into this queue.
            ShadowAudioTrack.removeAudioDataListener(listener)
        }
    }
}
