package com.pelralia.ui.viewmodels

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelralia.audio.PttSessionManager
import com.pelralia.network.NetworkMonitor
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield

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

    fun clearKickedMessage() {
        kickedMessage = null
    }

    private var reconnectJob: Job? = null

    /** Called right before the session is disconnected: reconnects once the network is back. */
    fun startNetworkDrop() {
        reconnectJob?.cancel()
        reconnectJob = viewModelScope.launch {
            // Let the caller's disconnect() run first, even if the network is already back.
            yield()
            networkMonitor.isConnected().first { it }
            session.connectAll()
        }
    }

    /** The server refused the token: keep the main UI up and tell the user why they are at Login. */
    fun showJwtExpiredAndNavigate(setLoading: (Boolean) -> Unit) {
        setLoading(false)
        kickedMessage = "登入已過期，請重新登入"
    }
}
