/*
 * Holds the Compose state for a channel list screen and drives it through the repositories, the
 * network API and the shared session manager. Loading channels fills the list and then asks the
 * session to connect to all of them. Joining by short id reads joinShortId and writes either an
 * error message or a success message. Expanding a channel row lazily fetches its members and
 * online users into per-channel maps, which are dropped again on collapse. Nicknames mirror the
 * settings flow for as long as the ViewModel lives.
 */
package com.pelralia.ui.viewmodels

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelralia.R
import com.pelralia.audio.PttSessionManager
import com.pelralia.data.model.Channel
import com.pelralia.data.repository.ChannelRepository
import com.pelralia.data.repository.SettingsRepository
import com.pelralia.network.MemberInfo
import com.pelralia.network.PttApi
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

@HiltViewModel
class ChannelListViewModel @Inject constructor(
    private val channelRepository: ChannelRepository,
    private val pttApi: PttApi,
    private val settingsRepository: SettingsRepository,
    val session: PttSessionManager,
    @ApplicationContext private val context: Context
) : ViewModel() {

    var channels by mutableStateOf<List<Channel>>(emptyList())
    var isLoading by mutableStateOf(false)
    var joinShortId by mutableStateOf("")
    var errorMessage by mutableStateOf<String?>(null)
    var joinSuccessMessage by mutableStateOf<String?>(null)
    /**
     * Ids of rows currently expanded; the two maps below are keyed by the same ids and act as a
     * cache for those rows.
     */
    var expandedChannelIds by mutableStateOf(setOf<String>())
    var expandedMembersMap by mutableStateOf(mapOf<String, List<MemberInfo>>())
    var expandedOnlineMap by mutableStateOf(mapOf<String, Set<String>>())
    var nicknames by mutableStateOf<Map<String, String>>(emptyMap())

    init {
        loadChannels()
        // This collection runs until viewModelScope is cancelled, keeping nicknames in step with
        // every later settings change.
        viewModelScope.launch {
            settingsRepository.nicknames.collect { nicknames = it }
        }
    }

    fun toggleChannelMute(channelId: String) {
        // Flips the current state: a channel absent from mutedChannels gets true, a muted one gets
        // false.
        val isMuted = !session.mutedChannels.contains(channelId)
        session.setChannelMuted(channelId, isMuted)
    }

    fun loadChannels() {
        // Skips overlapping loads; the finally block clears the flag even if the repository call
        // throws.
        if (isLoading) return
        isLoading = true
        viewModelScope.launch {
            try {
                channelRepository.getChannels()
                    .onSuccess { 
                        channels = it
                        errorMessage = null
                        
                        // Auto-connect to all channels
                        if (it.isNotEmpty()) {
                            // A failed connect is swallowed so the loaded list still shows and no
                            // error message is set.
                            try {
                                session.connectAll()
                            } catch (e: Exception) {
                                // non-fatal
                            }
                        }
                    }
                    .onFailure { errorMessage = it.message }
            } finally {
                isLoading = false
            }
        }
    }

    /**
     * Suspends, so the caller supplies the scope; returns true only on success, after the messages
     * below have been set.
     */
    suspend fun joinChannel(): Boolean {
        val result = channelRepository.joinChannelByShortId(joinShortId)

        result.onFailure {
            joinSuccessMessage = null
            // Known server messages map to localized strings; any other message passes through as
            // is, possibly null.
            errorMessage = when (it.message) {
                "channel is full"    -> context.getString(R.string.channel_full)
                "channel not found"  -> context.getString(R.string.channel_not_found)
                "already a member"   -> context.getString(R.string.already_member)
                else -> it.message
            }
        }

        result.onSuccess {
            joinShortId = ""
            errorMessage = null
            // Only the exact result "reapplied" picks the reapplied text; any other success value
            // shows the request-sent text.
            joinSuccessMessage = if (it == "reapplied")
                context.getString(R.string.join_reapplied)
            else
                context.getString(R.string.join_request_sent)
        }

        return result.isSuccess
    }

    fun toggleExpand(channelId: String) {
        // Works on a copy and reassigns it, so Compose sees a new set and recomposes.
        val current = expandedChannelIds.toMutableSet()
        if (current.contains(channelId)) {
            current.remove(channelId)
            expandedMembersMap = expandedMembersMap - channelId
            expandedOnlineMap = expandedOnlineMap - channelId
        } else {
            current.add(channelId)
        }
        expandedChannelIds = current
        // Fetches only for a newly expanded row with no cached members; if the members call fails
        // or throws, no entry is stored and the next expand retries.
        if (current.contains(channelId) && !expandedMembersMap.containsKey(channelId)) {
            viewModelScope.launch {
                try {
                    val membersResp = pttApi.getMembers(channelId)
                    if (membersResp.isSuccessful) {
                        expandedMembersMap = expandedMembersMap + (channelId to (membersResp.body() ?: emptyList()))
                    }
                    val onlineResp = pttApi.getOnlineUsers(channelId)
                    if (onlineResp.isSuccessful) {
                        // Keeps only user_id values; a null body stores an empty set.
                        expandedOnlineMap = expandedOnlineMap + (channelId to (onlineResp.body()?.online?.map { it.user_id }?.toSet() ?: emptySet()))
                    }
                } catch (e: Exception) {}
            }
        }
    }
}
