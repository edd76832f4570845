/*
 * Opens a channel by passing its three strings, in the same order, to Screen.Channel.createRoute
 * and navigating to the route that builds.
 */
package com.pelralia.ui.navigation

import androidx.navigation.NavHostController

internal class ChannelOpenCallback(private val navController: NavHostController) : (String, String, String) -> Unit {
    override fun invoke(channelId: String, channelName: String, shortId: String) {
        navController.navigate(Screen.Channel.createRoute(channelId, channelName, shortId))
    }
}
