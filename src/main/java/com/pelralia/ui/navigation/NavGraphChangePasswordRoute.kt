/*
 * Wraps the change password screen as a navigation destination body that ignores its scope and
 * back stack entry and only supplies a back action.
 */
package com.pelralia.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.pelralia.ui.screens.ChangePasswordScreen

internal class NavGraphChangePasswordRoute(
    private val navController: NavHostController
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        ChangePasswordScreen(
            onBack = { navController.popBackStack() }
        )
    }
}
