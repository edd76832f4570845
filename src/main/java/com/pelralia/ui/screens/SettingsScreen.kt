/*
 * Renders the settings page: a column of tappable cards that either call navigation callbacks
 * supplied by the caller or set dialog flags held in SettingsViewModel, with a language dialog, a
 * feedback dialog and a fading profile overlay stacked above the page in one Box. Dialog
 * visibility, the language selection and the feedback text, status and sending state all live in
 * the view model, and this composable reads them back on each recomposition. Only the profile
 * overlay's visibility is local remembered state. A net rightward drag on the page calls
 * onSwipeToChannels, and a one-time effect sets activeMainTab to 2 when the screen enters
 * composition.
 */
package com.pelralia.ui.screens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.pelralia.R
import com.pelralia.ui.navigation.activeMainTab
import com.pelralia.ui.viewmodels.SettingsViewModel

/** code -> display name, shown in the language dialog. */
val LANGUAGES = mapOf(
    "zh-rTW" to "繁體中文",
    "zh-rCN" to "简体中文",
    "en" to "English",
    "es" to "Español",
)

/**
 * The four trailing callbacks default to empty lambdas, so a caller that omits one gets a tap or
 * swipe that changes nothing here beyond closing the profile overlay. The view model is supplied
 * by hiltViewModel() unless one is passed in.
 */
@Composable
fun SettingsScreen(
    onCallSettingsClick: () -> Unit,
    onLogout: () -> Unit,
    /** Called when the user taps "edit display name" in the profile dialog. */
    onEditDisplayNameClick: () -> Unit = {},
    /** Called when the user taps the change-password item in the profile dialog. */
    onChangePasswordClick: () -> Unit = {},
    /** Called when the user swipes right (slide) — navigate back to channels. */
    onSwipeToChannels: () -> Unit = {},
    /** Called when the user taps the version card. */
    onVersionInfoClick: () -> Unit = {},
    viewModel: SettingsViewModel = hiltViewModel(),
) {
    // Set to true only by the profile card and back to false by every overlay action; because it
    // is remembered here, it starts again at false whenever the screen re-enters composition.
    var showUserInfo by remember { mutableStateOf(false) }

    // Root wrapper so the profile dialog can float on top of the page.
    Box(modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        // The drag detector sits on this column, which holds the app bar and the cards; the
        // dialogs and the overlay are declared outside it as siblings in the Box.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .pointerInput(Unit) {
                    // Swipe right → go back to channels.
                    var dragOffset = 0f
                    // The offset starts at zero for each drag and keeps its sign, so leftward
                    // movement cancels rightward movement. Only a net rightward drag of at least
                    // 80 dp (210 px at density 2.625) calls onSwipeToChannels. Each change is
                    // consumed, so enclosing handlers don't also get the drag.
                    detectHorizontalDragGestures(
                        onDragStart = { dragOffset = 0f },
                        onDragEnd = { if (dragOffset >= 80.dp.toPx()) onSwipeToChannels() },
                        onHorizontalDrag = { change, dragAmount -> change.consume(); dragOffset += dragAmount },
                    )
                },
        ) {
            // AppBar with title
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(MaterialTheme.colorScheme.surfaceVariant)
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(stringResource(R.string.settings), style = MaterialTheme.typography.titleMedium)
            }

            Spacer(modifier = Modifier.height(8.dp))

            // weight(1f) gives the card list all the height left after the app bar and the 8 dp
            // spacer, and the 16 dp padding is applied inside that share.
            Column(modifier = Modifier.weight(1f).padding(16.dp)) {
                // User info card — tap to open profile dialog.
                Card(modifier = Modifier.fillMaxWidth().clickable { showUserInfo = true }) {
                    Text(
                        text = stringResource(R.string.view_profile),
                        modifier = Modifier.padding(16.dp),
                        style = MaterialTheme.typography.bodyLarge,
                    )
                }

                Spacer(modifier = Modifier.height(16.dp))

                // Call Settings card
                Card(modifier = Modifier.fillMaxWidth().clickable { onCallSettingsClick() }) {
                    Text(
                        text = stringResource(R.string.call_settings),
                        modifier = Modifier.padding(16.dp),
                        style = MaterialTheme.typography.bodyLarge,
                    )
                }

                Spacer(modifier = Modifier.height(16.dp))

                // Language card
                Card(modifier = Modifier.fillMaxWidth().clickable { viewModel.showLangDialog = true }) {
                    val label = stringResource(R.string.language)
                    Row(
                        modifier = Modifier.padding(16.dp),
                    ) {
                        // Shows the display name for selectedLanguage, so a code missing from
                        // LANGUAGES, such as "fr", appears as "?". Because the dialog writes
                        // selectedLanguage on each tap, this label follows the radio choice while
                        // the dialog is open, before Done is pressed.
                        Text(
                            text = "$label: ${LANGUAGES[viewModel.selectedLanguage] ?: "?"}",
                            style = MaterialTheme.typography.titleMedium,
                        )
                    }
                }

                Spacer(modifier = Modifier.height(16.dp))

                // Feedback card
                Card(modifier = Modifier.fillMaxWidth().clickable { viewModel.showFeedbackDialog = true }) {
                    Text(
                        text = stringResource(R.string.feedback),
                        modifier = Modifier.padding(16.dp),
                        style = MaterialTheme.typography.bodyLarge,
                    )
                }

                Spacer(modifier = Modifier.height(16.dp))

                // Version card — opens the version screen with the update check
                Card(modifier = Modifier.fillMaxWidth().clickable { onVersionInfoClick() }) {
                    Text(
                        text = stringResource(R.string.version_info),
                        modifier = Modifier.padding(16.dp),
                        style = MaterialTheme.typography.bodyLarge,
                    )
                }

                // Takes whatever height is left below the version card inside the weighted column;
                // nothing is laid out after it.
                Spacer(modifier = Modifier.weight(1f))

            }

            // Set active tab when tab becomes visible
            LaunchedEffect(Unit) { activeMainTab = 2 }
        }

        // Language dialog
        if (viewModel.showLangDialog) {
            // Visibility is read from viewModel.showLangDialog, and every close path sets it back
            // to false. Dismissing without Done restores the language in effect.
            val applied = remember { viewModel.selectedLanguage }
            // The remember call has no key, so applied is captured when this if block enters
            // composition. Closing the dialog removes the block, so each opening takes a fresh
            // snapshot of the language in effect.
            AlertDialog(
                onDismissRequest = { viewModel.selectedLanguage = applied; viewModel.showLangDialog = false },
                title = { Text(stringResource(R.string.language_title)) },
                text = {
                    Column {
                        // Rows follow the insertion order of LANGUAGES. Tapping either the row or
                        // its radio button only updates selectedLanguage as a preview; nothing is
                        // applied until Done calls setLanguage.
                        LANGUAGES.forEach { (code, name) ->
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable { viewModel.selectedLanguage = code }
                                    .padding(vertical = 12.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                // Selection is an exact string match on the code, so if
                                // selectedLanguage is not a key of LANGUAGES, no radio button is
                                // shown as selected.
                                RadioButton(
                                    selected = viewModel.selectedLanguage == code,
                                    onClick = { viewModel.selectedLanguage = code },
                                )
                                Spacer(modifier = Modifier.width(8.dp))
                                Text(name, style = MaterialTheme.typography.bodyLarge)
                            }
                        }
                    }
                },
                confirmButton = {
                    TextButton(onClick = {
                        viewModel.setLanguage(viewModel.selectedLanguage)
                        viewModel.showLangDialog = false
                    }) {
                        // Done is always enabled, so confirming without changing anything still
                        // calls setLanguage with the current code, then hides the dialog.
                        Text(stringResource(R.string.done))
                    }
                },
            )
        }

        // Feedback dialog
        if (viewModel.showFeedbackDialog) {
            // A tap outside the dialog or back closes it only while feedbackSending is false.
            // Editing the text also clears feedbackStatus, so a status from an earlier send
            // disappears as soon as the user types. Send is enabled only when no send is in
            // progress and the text is not blank, so input such as "   " keeps it disabled.
            AlertDialog(
                onDismissRequest = {
                    if (!viewModel.feedbackSending) viewModel.showFeedbackDialog = false
                },
                title = { Text(stringResource(R.string.feedback_title)) },
                text = {
                    OutlinedTextField(
                        value = viewModel.feedbackText,
                        onValueChange = { viewModel.feedbackText = it; viewModel.feedbackStatus = "" },
                        label = { Text(stringResource(R.string.feedback_hint)) },
                        modifier = Modifier.fillMaxWidth().height(120.dp),
                    )
                },
                confirmButton = {
                    TextButton(
                        onClick = { viewModel.submitFeedback() },
                        enabled = !viewModel.feedbackSending && viewModel.feedbackText.isNotBlank(),
                    ) {
                        // While a send is in progress the button shows a 16 dp spinner in place of
                        // its label. It is also disabled at that time, so repeated taps cannot
                        // call submitFeedback again from this button until feedbackSending returns
                        // to false.
                        if (viewModel.feedbackSending) {
                            CircularProgressIndicator(modifier = Modifier.size(16.dp))
                        } else {
                            Text(stringResource(R.string.feedback_send))
                        }
                    }
                },
                dismissButton = {
                    TextButton(onClick = { viewModel.showFeedbackDialog = false }) {
                        // Unlike onDismissRequest, Close sets the flag to false without checking
                        // feedbackSending. It does not touch feedbackText, so the text is kept in
                        // the view model as it was.
                        Text(stringResource(R.string.close))
                    }
                },
            )
        }

        // User info overlay — fade in/out with a spring.
        AnimatedVisibility(
            visible = showUserInfo,
            enter = fadeIn(spring(dampingRatio = 0.7f, stiffness = 350f)),
            exit = fadeOut(spring(dampingRatio = 0.7f, stiffness = 350f)),
        ) {
            // Profile fields are read straight from the view model. Each action first sets
            // showUserInfo to false so the overlay fades out, then hands off to the caller. Logout
            // passes onLogout into viewModel.logout instead of calling it here, so when onLogout
            // runs is decided by logout.
            UserInfoScreen(
                userLoginId = viewModel.userLoginId,
                userName = viewModel.userName,
                createdAt = viewModel.createdAt,
                expiresAt = viewModel.expiresAt,
                onDismiss = { showUserInfo = false },
                onEditName = {
                    showUserInfo = false
                    onEditDisplayNameClick()
                },
                onChangePassword = {
                    showUserInfo = false
                    onChangePasswordClick()
                },
                onLogout = {
                    showUserInfo = false
                    viewModel.logout(onLogout)
                },
            )
        }
    }
}
