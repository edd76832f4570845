/*
 * Join tab form. It has a single-line field bound to viewModel.joinShortId and a button that
 * launches viewModel.joinChannel() in the composition's coroutine scope. Below them are the view
 * model's error and join-success texts and a link to the channels list. The button is enabled only
 * when the id is not blank and no join is running. The local joining flag is set before the launch
 * and cleared in finally, so it resets even when the call throws.
 */
package com.pelralia.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import com.pelralia.R
import com.pelralia.ui.viewmodels.ChannelListViewModel
import kotlinx.coroutines.launch

/** Join tab of the main screen: asks to join a group by its short id. */
@Composable
fun JoinChannelScreen(
    onNavigateToCreateChannel: () -> Unit,
    onCreateChannel: () -> Unit,
    onNavigateToChannels: () -> Unit,
    onOpenSettings: () -> Unit,
    viewModel: ChannelListViewModel = hiltViewModel()
) {
    // The scope is tied to this composition, so leaving the screen cancels a running join, and the
    // finally block still clears joining.
    val scope = rememberCoroutineScope()
    // Blocks a second request while one is in flight.
    var joining by remember { mutableStateOf(false) }

    // No back action is passed, so the header shows the title without an arrow.
    FormScreen(R.string.join_channel, null) {
        OutlinedTextField(
            value = viewModel.joinShortId,
            onValueChange = { viewModel.joinShortId = it },
            label = { Text(stringResource(R.string.group_id)) },
            placeholder = { Text(stringResource(R.string.group_id_hint)) },
            singleLine = true,
            modifier = Modifier.fillMaxWidth()
        )
        Button(
            onClick = {
                joining = true
                scope.launch {
                    try { viewModel.joinChannel() } finally { joining = false }
                }
            },
            enabled = viewModel.joinShortId.isNotBlank() && !joining,
            modifier = Modifier.fillMaxWidth()
        ) {
            Text(stringResource(R.string.join_channel))
        }
        FormMessages(viewModel.errorMessage, viewModel.joinSuccessMessage)
        // Navigates to the channel list without touching the typed id or the join state.
        TextButton(onClick = onNavigateToChannels) {
            Text(stringResource(R.string.nav_channels))
        }
    }
}
