/*
 * The composable body of the forgot-password destination. It ignores its animation scope and
 * back-stack entry, and renders ForgotPasswordScreen, whose back-to-login action goes through
 * ForgotPasswordDoneCallback.
 */
package com.pelralia.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.pelralia.ui.screens.ForgotPasswordScreen

internal class ForgotPasswordDestination(private val navController: NavHostController) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        ForgotPasswordScreen(
            onBackToLogin = ForgotPasswordDoneCallback(navController)
        )
    }
}
