package com.pelralia.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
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
    val scope = rememberCoroutineScope()
    // Blocks a second request while one is in flight.
    var joining by remember { mutableStateOf(false) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.surfaceVariant)
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(stringResource(R.string.join_channel), style = MaterialTheme.typography.titleMedium)
        }

        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            OutlinedTextField(
                value = viewModel.joinChannelName,
                onValueChange = { viewModel.joinChannelName = it },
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
                enabled = viewModel.joinChannelName.isNotBlank() && !joining,
                modifier = Modifier.fillMaxWidth()
            ) {
                Text(stringResource(R.string.join_channel))
            }
            viewModel.errorMessage?.let {
                Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
            }
            viewModel.joinSuccessMessage?.let {
                Text(it, color = Color(0xFF4CAF50), style = MaterialTheme.typography.bodySmall)
            }
            TextButton(onClick = onNavigateToChannels) {
                Text(stringResource(R.string.nav_channels))
            }
        }
    }
}
