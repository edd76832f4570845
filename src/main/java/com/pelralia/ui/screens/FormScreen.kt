/*
 * Building blocks shared by the account and join forms. FormScreen stacks a header row, with an
 * optional back arrow and the title resource, above a scrolling column padded 16 dp and spaced 12
 * dp. Each screen's content lambda is placed into that column. FormMessages shows an error and a
 * success text in their colours. PhoneField and PasswordField are single-line, full-width fields
 * with the matching keyboard type; the password field also masks its text.
 */
package com.pelralia.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.pelralia.R

/**
 * The frame of the account and join forms: the header row of the other screens (with a back arrow
 * when [onBack] is given), then the form in a scrolling column.
 */
@Composable
internal fun FormScreen(title: Int, onBack: (() -> Unit)?, content: @Composable ColumnScope.() -> Unit) {
    // statusBarsPadding keeps the header below the status bar when content draws behind it.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .statusBarsPadding()
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.surfaceVariant)
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Passing null, as the join tab does, leaves only the title in the header.
            if (onBack != null) {
                IconButton(onClick = onBack) {
                    // The content description lets screen readers announce the arrow as "Back".
                    Icon(Icons.Default.ArrowBack, contentDescription = "Back")
                }
            }
            Text(stringResource(title), style = MaterialTheme.typography.titleMedium)
        }

        // The column fills the space under the header and scrolls on its own, so the header stays
        // fixed while a long form scrolls.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            content = content
        )
    }
}

/** A form's outcome: the error in the error colour, a success in green. */
@Composable
internal fun FormMessages(error: String?, success: String? = null) {
    // Both texts can show at once. A null argument adds nothing, so passing only the error, as the
    // login screen does, shows no success line.
    error?.let { Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall) }
    success?.let { Text(it, color = Color(0xFF4CAF50), style = MaterialTheme.typography.bodySmall) }
}

/** A form's phone number field: one line, with the phone keyboard. */
@Composable
internal fun PhoneField(value: String, onValueChange: (String) -> Unit) {
    // The phone keyboard only changes the on-screen layout; the field still accepts any
    // characters.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(stringResource(R.string.phone_label)) },
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
        modifier = Modifier.fillMaxWidth()
    )
}

/** A form's password field: one line, hidden as it is typed. */
@Composable
internal fun PasswordField(value: String, onValueChange: (String) -> Unit, label: Int) {
    // The transformation masks only what is drawn; value and onValueChange still carry the plain
    // text.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(stringResource(label)) },
        singleLine = true,
        visualTransformation = PasswordVisualTransformation(),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
        modifier = Modifier.fillMaxWidth()
    )
}
