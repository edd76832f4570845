/*
 * Supplies the main screen's destination content, passing navController-backed callbacks into
 * MainScreen for channel opening, call settings, display name, password, logout and version info.
 */
package com.pelralia.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.pelralia.ui.viewmodels.NavViewModel

class MainScreenEntry(
    private val navController: NavHostController,
    private val navViewModel: NavViewModel
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        animatedScope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        // triggerAutoShowJoin is read and then reset to false within the same argument, so
        // MainScreen receives a true value once and later recompositions pass false.
        MainScreen(
            ChannelOpenCallback(navController),
            CallSettingsCallback(navController),
            EditDisplayNameCallback(navController),
            ChangePasswordCallback(navController),
            LogoutCallback(navViewModel, navController),
            triggerAutoShowJoin.also { triggerAutoShowJoin = false },
            onNavigateToVersionInfo = { navController.navigate(Screen.VersionInfo.route) },
        )
    }
}
