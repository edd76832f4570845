/*
 * Holds one channel's ids, name, owner, member cap, member and online counts, and creation time as
 * text.
 */
package com.pelralia.data.model

data class Channel(
    val id: String,
    val short_id: String,
    val name: String,
    val owner_id: String,
    val max_members: Int,
    val member_count: Int,
    val online_count: Int,
    val created_at: String,
)
