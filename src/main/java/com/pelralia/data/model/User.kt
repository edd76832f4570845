/*
 * Holds one user's ids, display name, plan and subscription status, while email and both
 * timestamps default to null.
 */
package com.pelralia.data.model

data class User(
    val id: String,
    val login_id: String,
    val email: String? = null,
    val display_name: String,
    val plan: String,
    val subscription_status: String,
    val created_at: String? = null,
    val expires_at: String? = null,
)
