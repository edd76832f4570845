/*
 * Edits the user's display name. The screen shows the current name and a single-line field bound
 * to viewModel.newName. A save button calls save() and is disabled while isLoading. The effect
 * keyed on viewModel.saved calls onSave only when that flag is true, so the caller leaves the
 * screen after a successful save. The header arrow runs onBack instead.
 */
package com.pelralia.ui.screens

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import com.pelralia.R
import com.pelralia.ui.viewmodels.EditDisplayNameViewModel

@Composable
fun EditDisplayNameScreen(
    onBack: () -> Unit,
    onSave: () -> Unit,
    viewModel: EditDisplayNameViewModel = hiltViewModel()
) {
    // Leaves the screen once the view model reports a successful save.
    LaunchedEffect(viewModel.saved) { if (viewModel.saved) onSave() }

    FormScreen(R.string.edit_display_name_title, onBack) {
        // The label and the current name share a row, centred vertically so the different text
        // sizes line up.
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                "${stringResource(R.string.current_name)}: ",
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
            Text(viewModel.currentName, style = MaterialTheme.typography.bodyLarge)
        }
        // The 3-10 hint is text only; the field itself accepts input of any length.
        OutlinedTextField(
            value = viewModel.newName,
            onValueChange = { viewModel.newName = it },
            label = { Text(stringResource(R.string.new_display_name_label)) },
            supportingText = { Text(stringResource(R.string.display_name_3_10)) },
            singleLine = true,
            modifier = Modifier.fillMaxWidth()
        )
        Button(
            onClick = { viewModel.save() },
            enabled = !viewModel.isLoading,
            modifier = Modifier.fillMaxWidth()
        ) {
            // The label switches to saving while isLoading is true, matching the disabled button.
            Text(stringResource(if (viewModel.isLoading) R.string.saving else R.string.save))
        }
        // Errors stay on screen here; a success also shows before the effect above leaves.
        FormMessages(viewModel.errorMessage, viewModel.successMessage)
    }
}
