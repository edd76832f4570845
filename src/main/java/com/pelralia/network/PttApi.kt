/*
 * Declares the Retrofit endpoints for account, feedback, channel and member calls, and Retrofit
 * builds the implementation from these annotations. Every call is a suspend function returning
 * Response, so an error HTTP status comes back as a value the caller checks with isSuccessful
 * instead of as an exception, while connection failures still throw. Paths are relative to the
 * Retrofit base URL, and channel calls put the channel id into the {id} segment.
 */
package com.pelralia.network

import com.pelralia.data.model.Channel
import com.pelralia.data.model.User
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit API
 */
interface PttApi {

    // ── Auth ──────────────────────────────────────────────────────────
    @POST("api/auth/register")
    suspend fun register(@Body req: RegisterRequest): Response<User>

    /**
     * Answers with a token plus a user that may be null in AuthResponse.
     */
    @POST("api/auth/login")
    suspend fun login(@Body req: LoginRequest): Response<AuthResponse>

    @POST("api/auth/logout")
    suspend fun logout(): Response<Unit>

    /**
     * Retrofit URL-encodes loginId into the query string, and the answer is a map of named boolean
     * flags.
     */
    @GET("api/auth/check-user")
    suspend fun checkUser(@Query("login_id") loginId: String): Response<Map<String, Boolean>>

    @GET("api/auth/me")
    suspend fun getMe(): Response<User>

    /**
     * The body is a free string map, so the caller chooses its keys.
     */
    @PUT("api/auth/update-display-name")
    suspend fun updateDisplayName(@Body body: Map<String, String>): Response<User>

    @POST("api/auth/forgot-password")
    suspend fun forgotPassword(@Body req: ForgotPasswordRequest): Response<Map<String, String>>

    @POST("api/auth/change-password")
    suspend fun changePassword(@Body req: ChangePasswordRequest): Response<Unit>

    /**
     * Reuses ChangePasswordRequest, so both non-null fields need values even when only checking
     * the current password.
     */
    @POST("api/auth/verify-password")
    suspend fun verifyPassword(@Body req: ChangePasswordRequest): Response<Unit>

    @POST("api/feedback")
    suspend fun submitFeedback(@Body req: FeedbackRequest): Response<Unit>

    // ── Channels ──────────────────────────────────────────────────────
    @GET("api/channels")
    suspend fun getChannels(): Response<List<Channel>>

    @POST("api/channels")
    suspend fun createChannel(@Body req: CreateChannelRequest): Response<Channel>

    /**
     * Joins by short_id, while joinChannelByName joins by name, and both answer with a status
     * string.
     */
    @POST("api/channels/join")
    suspend fun joinChannel(@Body req: JoinChannelRequest): Response<JoinResponse>

    @POST("api/channels/join-by-name")
    suspend fun joinChannelByName(@Body req: JoinByNameRequest): Response<JoinResponse>

    @POST("api/channels/{id}/leave")
    suspend fun leaveChannel(@Path("id") channelId: String): Response<Unit>

    /**
     * Reuses JoinByNameRequest to carry the new name in its name field.
     */
    @PUT("api/channels/{id}/rename")
    suspend fun renameChannel(
        @Path("id") channelId: String,
        @Body req: JoinByNameRequest
    ): Response<Unit>

    @DELETE("api/channels/{id}")
    suspend fun deleteChannel(@Path("id") channelId: String): Response<Unit>

    // ── Members ───────────────────────────────────────────────────────
    @GET("api/channels/{id}/members")
    suspend fun getMembers(@Path("id") channelId: String): Response<List<MemberInfo>>

    /**
     * Unlike getMembers, answers with OnlineUser entries wrapped in OnlineUsersResponse.
     */
    @GET("api/channels/{id}/online")
    suspend fun getOnlineUsers(@Path("id") channelId: String): Response<OnlineUsersResponse>
}
