/*
 * A callable for the login screen that pushes the forgot-password route onto the back stack.
 */
package com.pelralia.ui.navigation

import androidx.navigation.NavHostController

internal class LoginForgotPasswordCallback(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigate(Screen.ForgotPassword.route)
    }
}
