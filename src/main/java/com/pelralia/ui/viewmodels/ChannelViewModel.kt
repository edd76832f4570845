/*
 * Holds Compose-observable state for a channel screen and forwards push-to-talk, mute, nickname
 * and rename actions to the session and repositories. On creation it starts collectors that copy
 * the stored nickname map and the current user's fields into state, then requests a user refresh.
 * Writes run in viewModelScope, and the dialog fields are cleared only after the awaited save or
 * rename returns.
 */
package com.pelralia.ui.viewmodels

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelralia.audio.PttSessionManager
import com.pelralia.data.repository.AuthRepository
import com.pelralia.data.repository.ChannelRepository
import com.pelralia.data.repository.SettingsRepository
import javax.inject.Inject
import kotlinx.coroutines.launch

class ChannelViewModel @Inject constructor(
    val session: PttSessionManager,
    val settingsRepository: SettingsRepository,
    val channelRepository: ChannelRepository,
    val authRepository: AuthRepository
) : ViewModel() {

    /**
     * Passed unchanged to startPtt when talking begins, null included.
     */
    var targetUserId by mutableStateOf<String?>(null)
    var targetUserName by mutableStateOf<String?>(null)

    var showRenameDialog by mutableStateOf(false)
    
    var currentUserId by mutableStateOf<String?>(null)
    var currentUserLoginId by mutableStateOf<String?>(null)
    var currentUserDisplayName by mutableStateOf<String?>(null)
    var currentUserPlan by mutableStateOf<String?>(null)
    var newName by mutableStateOf("")

    // Nickname map: userId → nickname
    var nicknames by mutableStateOf<Map<String, String>>(emptyMap())

    // Nickname edit state
    var editingNicknameUserId by mutableStateOf<String?>(null)
    var editingNickname by mutableStateOf("")

    // 本地靜音狀態（不斷開頻道）
    var isMuted by mutableStateOf(false)

    // 是否在線
    var isOnline by mutableStateOf(true)

    init {
        // Each collector runs until the ViewModel is cleared and viewModelScope is cancelled.
        viewModelScope.launch {
            settingsRepository.nicknames.collect { map -> nicknames = map }
        }
        // Mirror the current user's profile fields from the Flow
        viewModelScope.launch {
            authRepository.currentUser.collect { user ->
                currentUserId           = user?.id
                currentUserLoginId      = user?.login_id
                currentUserDisplayName  = user?.display_name
                currentUserPlan         = user?.plan
            }
        }
        // Refresh the current user
        viewModelScope.launch {
            authRepository.refreshCurrentUser()
        }
    }

    fun toggleMute() {
        // The state flips first so the player, the active channel and the stored mute mode all get
        // the same new value; with no active channel only the player and the settings change.
        isMuted = !isMuted
        session.audioPlayer.isFullyMuted = isMuted
        session.activeChannelId?.let { session.setChannelMuted(it, isMuted) }
        // 同步儲存到設定（自己靜音時完全靜音，取消時恢復正常）
        viewModelScope.launch {
            settingsRepository.setMuteMode(if (isMuted) "full" else "none")
        }
    }

    fun saveNickname() {
        // With no user under edit, nothing is saved.
        val uid = editingNicknameUserId ?: return
        viewModelScope.launch {
            settingsRepository.setNickname(uid, editingNickname.trim())
            editingNicknameUserId = null
        }
    }

    fun startPtt() = session.startPtt(targetUserId)
    fun stopPtt() = session.stopPtt()

    fun renameChannel() {
        val chId = session.activeChannelId ?: return
        val name = newName.trim()
        // For example, "  Lobby  " trims to five characters and passes, while an eleven-character
        // name returns silently and leaves the dialog open.
        if (name.isEmpty() || name.length > 10) return
        viewModelScope.launch {
            // On failure the dialog and typed name stay as they were.
            channelRepository.renameChannel(chId, name).onSuccess {
                session.activeChannelName = name
                showRenameDialog = false
                newName = ""
            }
        }
    }
}
