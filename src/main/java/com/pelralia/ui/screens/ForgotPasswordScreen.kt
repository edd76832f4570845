/*
 * Asks for the account's phone number and requests a password reset. PhoneField writes into
 * viewModel.phone. The button calls requestReset() and is disabled while isLoading. FormMessages
 * shows the outcome. The header arrow runs onBackToLogin.
 */
package com.pelralia.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import com.pelralia.R
import com.pelralia.ui.viewmodels.ForgotPasswordViewModel

@Composable
fun ForgotPasswordScreen(
    onBackToLogin: () -> Unit,
    viewModel: ForgotPasswordViewModel = hiltViewModel()
) {
    FormScreen(R.string.forgot_password_title, onBackToLogin) {
        Text(
            stringResource(R.string.password_reset_hint),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
        PhoneField(viewModel.phone) { viewModel.phone = it }
        Button(
            onClick = { viewModel.requestReset() },
            enabled = !viewModel.isLoading,
            modifier = Modifier.fillMaxWidth()
        ) {
            // The label reads as sending while the request is in flight; the disabled state
            // prevents a second one.
            Text(stringResource(if (viewModel.isLoading) R.string.sending else R.string.submit))
        }
        FormMessages(viewModel.errorMessage, viewModel.successMessage)
    }
}
