package com.pelralia.network

// ────────────────────────────────────────────
//  Network DTOs
// ────────────────────────────────────────────

data class RegisterRequest(
    val password: String,
    val display_name: String,
    val phone: String
)
