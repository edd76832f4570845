/*
 * Drives the channel screens end to end against the backend running in the same JVM. Each test
 * seeds users and channels through Backend, launches the app through HostRule and logs in via the
 * UI. It then checks what the screens show and what the app session or backend recorded.
 */
package com.pelralia

import androidx.compose.ui.test.ComposeTimeoutException
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.pelralia.data.repository.ChannelRepository
import com.pelralia.ui.viewmodels.ChannelListViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class ChannelsTest {
    @get:Rule(order = 0) val host = HostRule()
    @get:Rule(order = 1) val rule = appRule()

    @Test fun channelListShowsMembersOnlineStateMuteAndRefreshes() {
        // Owner, Me and Friend make three members, hence total_members formatted with 3 and 50.
        // Only Me (through the app) and Friend (through the Peer) ever connect, so members_online
        // should reach 2.
        val ownerToken = Backend.login(Backend.register("Owner"))
        val (channelId, shortId) = Backend.createChannel(ownerToken, "Team A")
        val me = Backend.register("Me")
        Backend.join(Backend.login(me), shortId)
        val friend = Backend.register("Friend")
        val friendToken = Backend.login(friend)
        Backend.join(friendToken, shortId)
        Peer(friendToken).send("""{"type":"join_all"}""")

        host.launchApp()
        rule.logIn(me)
        rule.waitForText("ID: $shortId")
        rule.waitForText(text(R.string.total_members, 3, 50), substring = true)
        // Listening on all channels: the header turns online and the backend counts this phone.
        rule.waitForText(text(R.string.online_status))
        // Pull to refresh until the list counts this phone too (a refresh during a load is skipped).
        fun bothOnline() = rule.onAllNodes(hasText(text(R.string.members_online, 2), substring = true)).fetchSemanticsNodes().isNotEmpty()
        // Polls for up to 15 s. Each pass swipes down on the scrollable list and waits 1 s,
        // swallowing the timeout so the loop continues. The waitForText after the loop fails the
        // test if 2 never appeared.
        val end = System.currentTimeMillis() + 15_000
        while (!bothOnline() && System.currentTimeMillis() < end) {
            rule.onNode(hasScrollAction()).performTouchInput { swipeDown() }
            try { rule.waitFor(1_000) { bothOnline() } } catch (_: ComposeTimeoutException) {}
        }
        rule.waitForText(text(R.string.members_online, 2), substring = true)

        rule.button(R.string.expand).performClick()
        rule.waitForText("@${friend.loginId}")
        rule.waitForText("@${me.loginId}")
        rule.waitForText(text(R.string.collapse))

        // The first clickable node beside the text "Team A" in the unmerged tree is taken as the
        // mute control. The assertion on session.mutedChannels checks that this tap muted the
        // channel.
        rule.onAllNodes(hasClickAction() and hasAnySibling(hasText("Team A")), useUnmergedTree = true).onFirst().performClick()
        rule.waitForIdle()
        assertTrue(channelId in host.session.mutedChannels)
    }

    @Test fun joinByShortIdReportsEachServerAnswer() {
        val ownerToken = Backend.login(Backend.register("Owner"))
        val (openId, shortId) = Backend.createChannel(ownerToken, "Open")
        val (fullId, fullShortId) = Backend.createChannel(ownerToken, "Full")
        // Capping the second channel at one member, under the backend's lock, makes the app's
        // later join to it come back as full.
        TestBackend.backend.locked { TestBackend.backend.channels.getValue(fullId).maxMembers = 1 }
        val me = Backend.register("Joiner")

        host.launchApp()
        rule.logIn(me)
        rule.onAllNodes(hasText(text(R.string.nav_join))).onFirst().performClick()
        // Clearing the field first makes each id replace the previous one instead of being
        // appended to it.
        fun join(id: String, expected: String) {
            rule.field(R.string.group_id).performTextClearance()
            rule.field(R.string.group_id).performTextInput(id)
            rule.button(R.string.join_channel).performClick()
            rule.waitForText(expected)
        }
        // The order matters. The second join of the same id expects already_member, and "000000"
        // is expected to match no channel.
        join(shortId, text(R.string.join_request_sent))
        join(shortId, text(R.string.already_member))
        join("000000", text(R.string.channel_not_found))
        join(fullShortId, text(R.string.channel_full))
        // Leave with the app's own session; joining again is answered "reapplied".
        Backend.call("POST", "api/channels/$openId/leave", emptyMap(), runBlocking { host.settings.authToken.first() })
        join(shortId, text(R.string.join_reapplied))

        // The join itself answers whether it succeeded.
        val vm = ChannelListViewModel(ChannelRepository(host.api), host.api, host.settings, host.session, host.app)
        vm.joinShortId = Backend.createChannel(ownerToken, "Next").second
        assertTrue(runBlocking { vm.joinChannel() })
    }
}
