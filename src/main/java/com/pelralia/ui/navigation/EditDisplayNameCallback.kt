/*
 * A callable that pushes the edit-display-name route onto the held controller's back stack when
 * invoked.
 */
package com.pelralia.ui.navigation

import androidx.navigation.NavHostController

internal class EditDisplayNameCallback(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigate(Screen.EditDisplayName.route)
    }
}
