/*
 * A callable that pushes the change-password route onto the held controller's back stack.
 */
package com.pelralia.ui.navigation

import androidx.navigation.NavHostController

internal class ChangePasswordCallback(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigate(Screen.ChangePassword.route)
    }
}
