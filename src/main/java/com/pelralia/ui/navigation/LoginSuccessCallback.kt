/*
 * Completes a login in order: it notifies AuthInterceptor, sets the shared activeMainTab to 1,
 * then navigates to "main".
 */
package com.pelralia.ui.navigation

import androidx.navigation.NavHostController
import com.pelralia.network.AuthInterceptor

internal class LoginSuccessCallback(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        AuthInterceptor.onLoginSuccess()
        activeMainTab = 1
        navController.navigate("main") {
            // Popping Login inclusively means Back from main does not return to it.
            popUpTo(Screen.Login.route) { inclusive = true }
        }
    }
}
