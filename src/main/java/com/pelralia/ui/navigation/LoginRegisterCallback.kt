/*
 * Pushes the register route onto the held controller's back stack when invoked.
 */
package com.pelralia.ui.navigation

import androidx.navigation.NavHostController

internal class LoginRegisterCallback(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigate(Screen.Register.route)
    }
}
