package com.pelralia.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.pelralia.ui.screens.LoginScreen

/**
 * Builds new callback objects on each recomposition, all bound to the navController given at
 * construction.
 */
internal class LoginDestination(private val navController: NavHostController) : @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        LoginScreen(
            onLoginSuccess = LoginSuccessCallback(navController),
            onNavigateToRegister = LoginRegisterCallback(navController),
            onNavigateToForgotPassword = LoginForgotPasswordCallback(navController)
        )
    }
}
