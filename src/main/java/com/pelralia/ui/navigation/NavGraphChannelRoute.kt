/*
 * Turns a back stack entry into the channel screen by reading three string arguments, and leaves
 * the destination instead when the channel id is missing.
 */
package com.pelralia.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.pelralia.ui.screens.ChannelScreen

internal class NavGraphChannelRoute(
    private val navController: NavHostController
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // A missing argument bundle or key becomes an empty string, so all three values below are
        // non-null.
        val channelId = backStackEntry.arguments?.getString("channelId") ?: ""
        val channelName = backStackEntry.arguments?.getString("channelName") ?: ""
        val shortId = backStackEntry.arguments?.getString("shortId") ?: ""
        // Only channelId is required here; an empty channelName or shortId still renders the
        // screen with those empty values.
        if (channelId.isEmpty()) {
            navController.popBackStack()
        } else {
            ChannelScreen(
                channelId = channelId,
                channelName = channelName,
                shortId = shortId,
                onBack = { navController.popBackStack() }
            )
        }
    }
}
