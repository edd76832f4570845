/*
 * Renders the registration form and binds each field both ways to RegisterViewModel: the text
 * shown comes from the view model, and every edit is written straight back to it. The Register
 * button calls register(). While isLoading is true, the button is disabled and shows a small
 * spinner instead of its label. Once generatedLoginId is non-null, a dialog shows the new id. Its
 * dismiss handler does nothing, so back presses and outside taps leave it open; only confirming,
 * which passes the id to onRegisterSuccess, moves on.
 */
package com.pelralia.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.pelralia.R
import com.pelralia.ui.viewmodels.RegisterViewModel

@Composable
fun RegisterScreen(
    onBackClick: () -> Unit,
    onRegisterSuccess: (String) -> Unit,
    viewModel: RegisterViewModel = hiltViewModel()
) {
    FormScreen(R.string.register_title, onBackClick) {
        // The two password values are kept separately in the view model, and nothing on this
        // screen compares them.
        PasswordField(viewModel.password, { viewModel.password = it }, R.string.password)
        PasswordField(viewModel.confirmPassword, { viewModel.confirmPassword = it }, R.string.confirm_password_label)
        OutlinedTextField(
            value = viewModel.displayName,
            onValueChange = { viewModel.displayName = it },
            label = { Text(stringResource(R.string.display_name)) },
            supportingText = { Text(stringResource(R.string.display_name_3_10)) },
            singleLine = true,
            modifier = Modifier.fillMaxWidth()
        )
        PhoneField(viewModel.phone) { viewModel.phone = it }

        FormMessages(viewModel.errorMessage)

        Button(
            onClick = { viewModel.register() },
            enabled = !viewModel.isLoading,
            modifier = Modifier.fillMaxWidth()
        ) {
            if (viewModel.isLoading) {
                CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
            } else {
                Text(stringResource(R.string.register_account))
            }
        }
    }

    // The new login id is shown once; confirming hands it to the caller.
    viewModel.generatedLoginId?.let { id ->
        AlertDialog(
            onDismissRequest = { },
            title = { Text(stringResource(R.string.register_id_title)) },
            text = { Text(stringResource(R.string.register_id_message, id)) },
            confirmButton = {
                TextButton(onClick = { onRegisterSuccess(id) }) { Text(stringResource(R.string.confirm)) }
            }
        )
    }
}
