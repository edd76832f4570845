/*
 * Stores the given id in the shared prefillLoginId, then pops the register entry off the back
 * stack.
 */
package com.pelralia.ui.navigation

import androidx.navigation.NavHostController

internal class RegisterSuccessCallback(private val navController: NavHostController) : (String) -> Unit {
    override fun invoke(id: String) {
        prefillLoginId = id
        navController.popBackStack()
    }
}
