/*
 * Login form with a D-pad and a language picker. The id and password fields write into
 * LoginViewModel. The button and the keyboard's Done action both call login(onLoginSuccess). The
 * D-pad centre key gets LoginSubmitAction with the same callback. focusedFieldState records which
 * field last gained focus; the D-pad actions registered under "loginScreen" receive it and use the
 * helpers at the top. A LaunchedEffect copies prefillLoginId into the view model and clears it.
 * showLanguageState opens a dialog listing LANGUAGES.
 */
package com.pelralia.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.pelralia.R
import com.pelralia.ui.components.DpadHandler
import com.pelralia.ui.navigation.EmptyAction
import com.pelralia.ui.navigation.prefillLoginId
import com.pelralia.ui.viewmodels.LoginViewModel

// State helpers used by the Login*Action classes.
internal fun setShowLanguage(state: MutableState<Boolean>, value: Boolean) { state.value = value }
/**
 * Returns the recorded field index: 0 for the login id and 1 for the password.
 */
internal fun focusedField(state: MutableState<Int>): Int = state.value
/**
 * Also called from onFocusChanged below, so the index follows focus changes from touch and the
 * keyboard, not only D-pad moves.
 */
internal fun setFocusedField(state: MutableState<Int>, value: Int) { state.value = value }

@Composable
fun LoginScreen(
    onLoginSuccess: () -> Unit,
    onNavigateToRegister: () -> Unit,
    onNavigateToForgotPassword: () -> Unit,
    viewModel: LoginViewModel = hiltViewModel(),
) {
    // While true, the language dialog at the bottom of this screen is composed.
    val showLanguageState = remember { mutableStateOf(false) }
    // 0 = login id field, 1 = password field
    val focusedFieldState = remember { mutableStateOf(0) }
    // The two requesters are attached to the fields and passed to the D-pad actions; the id
    // field's Next key uses passwordFocus directly.
    val idFocus = remember { FocusRequester() }
    val passwordFocus = remember { FocusRequester() }

    // The id handed over by the register screen is taken once.
    LaunchedEffect(Unit) {
        prefillLoginId?.let {
            viewModel.loginId = it
            // Clearing it at once stops a later LoginScreen composition from overwriting the id
            // again.
            prefillLoginId = null
        }
    }

    // Keyed on Unit, so the handlers are registered once per entry into composition and capture
    // this composition's viewModel and onLoginSuccess.
    DisposableEffect(Unit) {
        DpadHandler.register(
            "loginScreen",
            up = LoginFocusIdAction(idFocus, focusedFieldState),
            down = LoginFocusPasswordAction(passwordFocus, focusedFieldState),
            center = LoginSubmitAction(passwordFocus, viewModel, onLoginSuccess, focusedFieldState),
            left = EmptyAction,
            right = EmptyAction,
        )
        // DisposableEffect must end with a DisposableEffectResult; this object is the cleanup run
        // when the screen leaves composition.
        LoginScreenDpadDisposable()
    }

    // verticalScroll lets the whole form scroll when its content is taller than the space left on
    // screen.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .statusBarsPadding()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 24.dp, vertical = 32.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(R.drawable.ic_logo),
            contentDescription = "Logo",
            modifier = Modifier.height(72.dp)
        )
        Text(stringResource(R.string.login_title), style = MaterialTheme.typography.headlineMedium)
        Text(
            stringResource(R.string.login_subtitle),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
        Spacer(Modifier.height(8.dp))

        // ImeAction.Next with onNext moves focus to the password field. onFocusChanged records
        // index 0 whenever this field gains focus.
        OutlinedTextField(
            value = viewModel.loginId,
            onValueChange = { viewModel.loginId = it },
            label = { Text(stringResource(R.string.user_id)) },
            singleLine = true,
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
            keyboardActions = KeyboardActions(onNext = { passwordFocus.requestFocus() }),
            modifier = Modifier
                .fillMaxWidth()
                .focusRequester(idFocus)
                .onFocusChanged { if (it.isFocused) setFocusedField(focusedFieldState, 0) }
        )
        // The Done action submits straight from the keyboard, the same login call as the button.
        // Focus here records index 1.
        OutlinedTextField(
            value = viewModel.password,
            onValueChange = { viewModel.password = it },
            label = { Text(stringResource(R.string.password)) },
            singleLine = true,
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password, imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(onDone = { viewModel.login(onLoginSuccess) }),
            modifier = Modifier
                .fillMaxWidth()
                .focusRequester(passwordFocus)
                .onFocusChanged { if (it.isFocused) setFocusedField(focusedFieldState, 1) }
        )

        // The whole row is clickable, so tapping the label toggles rememberMe as well as tapping
        // the box.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { viewModel.rememberMe = !viewModel.rememberMe },
            verticalAlignment = Alignment.CenterVertically
        ) {
            Checkbox(checked = viewModel.rememberMe, onCheckedChange = { viewModel.rememberMe = it })
            Text(stringResource(R.string.remember_device), style = MaterialTheme.typography.bodyMedium)
        }

        // Only the error is passed; this form has no success text.
        FormMessages(viewModel.errorMessage)

        // Disabled while isLoading so a second tap cannot start another login; a small spinner
        // replaces the label meanwhile.
        Button(
            onClick = { viewModel.login(onLoginSuccess) },
            enabled = !viewModel.isLoading,
            modifier = Modifier.fillMaxWidth()
        ) {
            if (viewModel.isLoading) {
                CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
            } else {
                Text(stringResource(R.string.login))
            }
        }

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            TextButton(onClick = onNavigateToRegister) { Text(stringResource(R.string.register_account)) }
            TextButton(onClick = onNavigateToForgotPassword) { Text(stringResource(R.string.forgot_password)) }
        }

        // Opening the dialog only sets the flag; the dialog below reads it on the next
        // composition.
        TextButton(onClick = { setShowLanguage(showLanguageState, true) }) {
            // A selectedLanguage code missing from LANGUAGES shows "?" instead of a name.
            Text("${stringResource(R.string.language)}: ${LANGUAGES[viewModel.selectedLanguage] ?: "?"}")
        }
    }

    // Composed only while showLanguageState is true; tapping outside runs the same hide action as
    // the cancel button.
    if (showLanguageState.value) {
        AlertDialog(
            onDismissRequest = LoginHideLanguageAction(showLanguageState),
            title = { Text(stringResource(R.string.language_dialog_title)) },
            text = {
                Column {
                    // One row per LANGUAGES entry. Its radio is selected when the code equals
                    // viewModel.selectedLanguage, and both the row and the radio run a select
                    // action built for that code.
                    LANGUAGES.forEach { (code, name) ->
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable(onClick = LoginSelectLanguageAction(viewModel, code, showLanguageState))
                                .padding(vertical = 12.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            RadioButton(
                                selected = viewModel.selectedLanguage == code,
                                onClick = LoginSelectLanguageAction(viewModel, code, showLanguageState)
                            )
                            Spacer(Modifier.width(8.dp))
                            Text(name, style = MaterialTheme.typography.bodyLarge)
                        }
                    }
                }
            },
            confirmButton = {
                TextButton(onClick = LoginHideLanguageAction(showLanguageState)) {
                    // Cancel uses the same hide action as dismissing, so it changes no language.
                    Text(stringResource(R.string.cancel))
                }
            }
        )
    }
}
