/*
 * Body of getOnlineUsers: the channel's online users in one list.
 */
package com.pelralia.network

data class OnlineUsersResponse(
    val online: List<OnlineUser>
)
