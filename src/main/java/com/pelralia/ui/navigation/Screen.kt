/*
 * Defines every navigation destination as a route string; Channel's route has three path
 * placeholders, which callers fill in through createRoute.
 */
package com.pelralia.ui.navigation

import android.net.Uri

sealed class Screen(val route: String) {
    object Login : Screen("login")
    object Register : Screen("register")
    object ForgotPassword : Screen("forgot_password")
    object ChannelList : Screen("channels")
    object JoinChannel : Screen("join_channel")
    object UserInfo : Screen("user_info")
    object EditDisplayName : Screen("edit_display_name")
    object ChangePassword : Screen("change_password")
    object VersionInfo : Screen("version_info")
    object Channel : Screen("channel/{channelId}/{channelName}/{shortId}") {
        fun createRoute(channelId: String, channelName: String, shortId: String): String {
            // Each argument is percent-encoded so a slash or space cannot split the path; for
            // example, the name a/b becomes a%2Fb and the route keeps its four segments.
            val encId = Uri.encode(channelId)
            val encName = Uri.encode(channelName)
            val encShort = Uri.encode(shortId)
            return "channel/$encId/$encName/$encShort"
        }
    }
    object CallSettings : Screen("call_settings")
}
