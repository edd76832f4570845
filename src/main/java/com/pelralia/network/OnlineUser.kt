/*
 * One online user's id and name from the online-users endpoint.
 */
package com.pelralia.network

data class OnlineUser(
    val user_id: String,
    val user_name: String
)
