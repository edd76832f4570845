/*
 * Hosts the display name editor as a destination body, with separate cancel and save paths back to
 * the previous entry.
 */
package com.pelralia.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.pelralia.ui.screens.EditDisplayNameScreen

internal class NavGraphEditDisplayNameRoute(
    private val navController: NavHostController
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        EditDisplayNameScreen(
            onBack = { navController.popBackStack() },
            onSave = {
                activeMainTab = 1
                navController.popBackStack()
            }
        )
    }
}
