/*
 * Shows the call settings page: a header bar with a back button and title, then a scrollable group
 * of three radio rows for the mute mode. The rows read the current mode from
 * CallSettingsViewModel.muteMode and send any pick to changeMuteMode using one of the string keys
 * "none", "standby" or "full". The back button only calls onBack; this screen does no navigation
 * of its own.
 */
package com.pelralia.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.pelralia.R
import com.pelralia.ui.viewmodels.CallSettingsViewModel

/**
 * The view model defaults to hiltViewModel(), so callers normally pass only onBack. A test or
 * preview can hand in its own instance instead.
 */
@Composable
fun CallSettingsScreen(
    onBack: () -> Unit,
    viewModel: CallSettingsViewModel = hiltViewModel()
) {
    // statusBarsPadding is applied after the background, so the background color still fills the
    // area behind the status bar while the header sits below it.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .statusBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // 标题栏
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.surfaceVariant)
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // The click is forwarded straight to the caller, and nothing in the view model is
            // touched on the way out.
            IconButton(onClick = onBack) {
                Icon(Icons.Default.ArrowBack, contentDescription = "Back")
            }
            Text(
                text = stringResource(R.string.call_settings),
                style = MaterialTheme.typography.titleMedium
            )
        }

        // 设置内容
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // 静音模式设置
            Text(
                text = stringResource(R.string.mute_mode),
                style = MaterialTheme.typography.titleSmall
            )

            // The whole row is clickable, not just the radio circle, and both paths make the same
            // changeMuteMode call. The key string must match the one compared in the RadioButton
            // below, or the row will select a mode it never shows as checked.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { viewModel.changeMuteMode("none") },
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // The button is checked only when muteMode equals exactly "none". A mode value
                // outside the three keys leaves every button unchecked. The checks refresh only if
                // reading muteMode triggers recomposition, because this screen does nothing but
                // read it.
                RadioButton(
                    selected = viewModel.muteMode == "none",
                    onClick = { viewModel.changeMuteMode("none") }
                )
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    text = stringResource(R.string.mute_none),
                    style = MaterialTheme.typography.bodyLarge
                )
            }

            // Same pattern as the "none" row, using the key "standby" in both the click and the
            // comparison.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { viewModel.changeMuteMode("standby") },
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                RadioButton(
                    selected = viewModel.muteMode == "standby",
                    onClick = { viewModel.changeMuteMode("standby") }
                )
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    text = stringResource(R.string.standby_mute),
                    style = MaterialTheme.typography.bodyLarge
                )
            }

            // The third and last option uses the key "full". Adding another mode means adding
            // another row that follows this same pattern.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { viewModel.changeMuteMode("full") },
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                RadioButton(
                    selected = viewModel.muteMode == "full",
                    onClick = { viewModel.changeMuteMode("full") }
                )
                Spacer(modifier = Modifier.width(8.dp))
                // The visible labels come from string resources and are separate from the mode
                // keys, so translating a label never changes what is stored.
                Text(
                    text = stringResource(R.string.full_mute),
                    style = MaterialTheme.typography.bodyLarge
                )
            }
        }
    }
}
