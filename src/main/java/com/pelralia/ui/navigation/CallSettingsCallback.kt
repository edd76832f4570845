/*
 * Navigates to the call settings route when invoked, using the navigation controller it holds.
 */
package com.pelralia.ui.navigation

import androidx.navigation.NavHostController

internal class CallSettingsCallback(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigate(Screen.CallSettings.route)
    }
}
