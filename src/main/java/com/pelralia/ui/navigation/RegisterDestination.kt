/*
 * The composable body of the register destination, ignoring its animation scope and entry.
 * RegisterScreen's back action pops the stack, and a successful registration passes the new id to
 * RegisterSuccessCallback.
 */
package com.pelralia.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.pelralia.ui.screens.RegisterScreen

internal class RegisterDestination(private val navController: NavHostController) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        RegisterScreen(
            onBackClick = RegisterBackCallback(navController),
            onRegisterSuccess = RegisterSuccessCallback(navController)
        )
    }
}
