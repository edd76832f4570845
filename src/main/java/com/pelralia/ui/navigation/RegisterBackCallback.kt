/*
 * Leaves registration by popping the current entry, which returns to the screen below it.
 */
package com.pelralia.ui.navigation

import androidx.navigation.NavHostController

internal class RegisterBackCallback(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
