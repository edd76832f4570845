/*
 * Request and response bodies for PttApi, each a plain data class whose snake_case property names
 * are the fields the converter writes and reads.
 */
package com.pelralia.network

import com.pelralia.data.model.User

// ────────────────────────────────────────────
//  Network DTOs
// ────────────────────────────────────────────

data class RegisterRequest(
    val password: String,
    val display_name: String,
    val phone: String
)

data class LoginRequest(
    val login_id: String,
    val password: String
)

/**
 * user is nullable, so callers must handle a login that returns only a token.
 */
data class AuthResponse(
    val token: String,
    val user: User?
)

data class ChangePasswordRequest(
    val current_password: String,
    val new_password: String
)

data class ForgotPasswordRequest(
    val phone: String
)

data class FeedbackRequest(
    val content: String
)

data class CreateChannelRequest(
    val name: String
)

data class JoinChannelRequest(
    val short_id: String
)

data class JoinByNameRequest(
    val name: String
)

data class JoinResponse(
    val status: String
)

/**
 * role is a free string with no fixed set of values here.
 */
data class MemberInfo(
    val user_id: String,
    val login_id: String,
    val display_name: String,
    val role: String
)
