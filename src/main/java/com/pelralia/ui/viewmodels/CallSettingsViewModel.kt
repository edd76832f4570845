/*
 * Keeps the mute mode in step across the stored setting, the UI state and AudioPlayer's two mute
 * flags. At construction it collects the stored mode, falling back to "standby" when none is
 * stored, and applies each value to the player. changeMuteMode updates the state and the player at
 * once, then saves the value in the background.
 */
package com.pelralia.ui.viewmodels

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelralia.audio.AudioPlayer
import com.pelralia.data.repository.SettingsRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class CallSettingsViewModel @Inject constructor(
    private val settingsRepository: SettingsRepository,
    private val audioPlayer: AudioPlayer,
    @ApplicationContext private val context: Context,
) : ViewModel() {

    /** Mute mode: "standby", "full", or any other value for unmuted */
    var muteMode by mutableStateOf("standby")

    init {
        viewModelScope.launch {
            settingsRepository.muteMode.collect { mode ->
                muteMode = mode ?: "standby"
                applyMuteMode(muteMode)
            }
        }
    }

    /**
     * "full" sets only isFullyMuted, "standby" sets only muteInBackground, and any other string
     * clears both flags.
     */
    private fun applyMuteMode(mode: String) {
        when (mode) {
            "full" -> {
                audioPlayer.isFullyMuted = true
                audioPlayer.muteInBackground = false
            }
            "standby" -> {
                audioPlayer.isFullyMuted = false
                audioPlayer.muteInBackground = true
            }
            else -> {
                audioPlayer.isFullyMuted = false
                audioPlayer.muteInBackground = false
            }
        }
    }

    /**
     * State and player change before the save finishes, so the new mode takes effect immediately.
     */
    fun changeMuteMode(mode: String) {
        muteMode = mode
        applyMuteMode(mode)
        viewModelScope.launch {
            settingsRepository.setMuteMode(mode)
        }
    }
}
