package com.pelralia.ui.viewmodels

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import com.pelralia.audio.PttSessionManager
import com.pelralia.network.NetworkMonitor
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class NavViewModel @Inject constructor(
    val session: PttSessionManager,
    val networkMonitor: NetworkMonitor,
) : ViewModel() {

    var kickedMessage by mutableStateOf<String?>(null)

    init {
        // This replaces any earlier onKicked handler. Each kick message is stored in
        // kickedMessage, where null means nothing to show.
        session.onKicked = { message -> kickedMessage = message }
    }
}
