/*
 * Lays out the change-password form inside FormScreen and picks its fields from the view model's
 * isPasswordVerified flag. Before verification it shows the current-password field and a button
 * calling verifyPassword(). After verification it shows a green confirmation, the new and confirm
 * fields, and a button calling changePassword(). Each button is disabled while its own request
 * runs, and its label switches meanwhile. FormMessages at the end shows the view model's error or
 * success text in either phase.
 */
package com.pelralia.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import com.pelralia.R
import com.pelralia.ui.viewmodels.ChangePasswordViewModel

/** Two phases: verify the current password, then enter and confirm the new one. */
@Composable
fun ChangePasswordScreen(
    onBack: () -> Unit,
    viewModel: ChangePasswordViewModel = hiltViewModel()
) {
    FormScreen(R.string.change_password_title, onBack) {
        // Both phases share this screen; only isPasswordVerified decides which fields appear, with
        // no navigation between them.
        if (!viewModel.isPasswordVerified) {
            PasswordField(viewModel.currentPassword, { viewModel.currentPassword = it }, R.string.current_password_label)
            Button(
                onClick = { viewModel.verifyPassword() },
                enabled = !viewModel.isVerifyingPassword,
                modifier = Modifier.fillMaxWidth()
            ) {
                // While verifying, the label reads as in progress and the disabled button blocks a
                // second request.
                Text(stringResource(if (viewModel.isVerifyingPassword) R.string.verifying else R.string.verify))
            }
        } else {
            Text(
                stringResource(R.string.identity_verified),
                color = Color(0xFF4CAF50),
                style = MaterialTheme.typography.bodyMedium
            )
            PasswordField(viewModel.newPassword, { viewModel.newPassword = it }, R.string.new_password_label)
            PasswordField(viewModel.confirmPassword, { viewModel.confirmPassword = it }, R.string.confirm_password_label)
            Button(
                onClick = { viewModel.changePassword() },
                enabled = !viewModel.isChangingPassword,
                modifier = Modifier.fillMaxWidth()
            ) {
                // The changing label and disabled state follow isChangingPassword, separate from
                // the verify flag.
                Text(stringResource(if (viewModel.isChangingPassword) R.string.changing else R.string.confirm))
            }
        }

        FormMessages(viewModel.errorMessage, viewModel.successMessage)
    }
}
