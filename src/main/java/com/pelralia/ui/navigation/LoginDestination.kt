package com.pelralia.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.ViewModelStoreOwner
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.pelralia.ui.screens.LoginScreen
import com.pelralia.ui.viewmodels.AutoLoginViewModel

/**
 * Builds new callback objects on each recomposition, all bound to the navController given at
 * construction.
 */
internal class LoginDestination(private val navController: NavHostController) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // The activity-scoped instance NavGraph holds; a plain hiltViewModel() here would be
        // scoped to this entry.
        val autoLoginViewModel = hiltViewModel<AutoLoginViewModel>(LocalContext.current as ViewModelStoreOwner)
        // A login an earlier run already made (Login shown again after logout) is not a new one.
        val loggedInBefore = remember { autoLoginViewModel.loggedIn }
        // Runs once per activity: after it is done (or ended by logout) it is not started again.
        LaunchedEffect(Unit) {
            if (!autoLoginViewModel.isDone && !autoLoginViewModel.isLoggingIn) autoLoginViewModel.start()
        }
        LaunchedEffect(autoLoginViewModel.loggedIn) {
            if (autoLoginViewModel.loggedIn && !loggedInBefore) LoginSuccessCallback(navController)()
        }
        LoginScreen(
            onLoginSuccess = LoginSuccessCallback(navController),
            onNavigateToRegister = LoginRegisterCallback(navController),
            onNavigateToForgotPassword = LoginForgotPasswordCallback(navController)
        )
    }
}
