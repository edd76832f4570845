/*
 * Shows the signed-in user's profile as an overlay: a dimmed full-screen layer holds a centred
 * card of label-value rows followed by action buttons. The background and every button only call
 * the callbacks passed in. The overlay keeps no state of its own, so the caller decides whether it
 * closes after an edit, a password change or a logout.
 */
package com.pelralia.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.pelralia.R

/** Profile overlay drawn by SettingsScreen over the page; a tap outside the card dismisses it. */
@Composable
fun UserInfoScreen(
    userLoginId: String,
    userName: String,
    createdAt: String,
    expiresAt: String,
    onDismiss: () -> Unit,
    onEditName: () -> Unit,
    onChangePassword: () -> Unit,
    onLogout: () -> Unit,
) {
    // Half-transparent black covers the whole page. The clickable has no indication and its own
    // interaction source, so a tap anywhere outside the card dismisses without drawing a ripple
    // across the screen.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.5f))
            .clickable(indication = null, interactionSource = remember { MutableInteractionSource() }) { onDismiss() },
        contentAlignment = Alignment.Center
    ) {
        // The card takes 85% of the available width, for example about 306 dp on a screen 360 dp
        // wide.
        Card(
            modifier = Modifier
                .fillMaxWidth(0.85f)
                // Swallows taps on the card so they don't reach the dim background.
                .clickable(indication = null, interactionSource = remember { MutableInteractionSource() }) { }
        ) {
            Column(
                modifier = Modifier.padding(20.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                Text(stringResource(R.string.personal_info), style = MaterialTheme.typography.titleMedium)
                HorizontalDivider()
                // The four values are shown exactly as passed in, so any date formatting has to
                // happen before this composable is called.
                InfoRow(stringResource(R.string.user_id), userLoginId)
                InfoRow(stringResource(R.string.display_name), userName)
                InfoRow(stringResource(R.string.created_date), createdAt)
                InfoRow(stringResource(R.string.expiry_date), expiresAt)
                HorizontalDivider()
                TextButton(onClick = onEditName) { Text(stringResource(R.string.edit_name)) }
                TextButton(onClick = onChangePassword) { Text(stringResource(R.string.edit_password)) }
                TextButton(onClick = onLogout) {
                    // Logout is tinted with the theme's error colour to set it apart from the
                    // other actions.
                    Text(stringResource(R.string.logout), color = MaterialTheme.colorScheme.error)
                }
                // align(Alignment.End) moves only the close button to the card's right edge; the
                // other buttons stay at the column's start.
                TextButton(onClick = onDismiss, modifier = Modifier.align(Alignment.End)) {
                    Text(stringResource(R.string.close_button))
                }
            }
        }
    }
}

/**
 * Draws one label-value line. The label gets ": " appended and the muted onSurfaceVariant colour,
 * and the value uses a larger body style. For example, a label "Name" gives "Name: " followed by
 * the value.
 */
@Composable
private fun InfoRow(label: String, value: String) {
    // Centring vertically lines up the two texts even though their type sizes differ.
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(
            "$label: ",
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
        Text(value, style = MaterialTheme.typography.bodyLarge)
    }
}
