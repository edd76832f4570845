/*
 * Manages the signed-in user by wrapping the PttApi auth calls and copying the user and token into
 * SettingsRepository. A StateFlow holds the current user. The init block fills it from settings on
 * a background scope. login, updateDisplayName and refreshCurrentUser replace it from server
 * responses, and logout empties it and clears the stored token and user info. Most methods turn
 * HTTP errors and exceptions into failed Result values. checkUserExists and refreshCurrentUser
 * instead swallow them.
 */
package com.pelralia.data.repository

import com.google.gson.Gson
import com.pelralia.data.model.User
import com.pelralia.network.AuthResponse
import com.pelralia.network.ChangePasswordRequest
import com.pelralia.network.ForgotPasswordRequest
import com.pelralia.network.LoginRequest
import com.pelralia.network.PttApi
import com.pelralia.network.RegisterRequest
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch

@Singleton
class AuthRepository @Inject constructor(
    private val api: PttApi,
    private val settingsRepository: SettingsRepository
) {
    /**
     * A SupervisorJob keeps one failed coroutine from cancelling the scope. Here only the init
     * restore runs in it.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    private val _currentUser = MutableStateFlow<User?>(null)
    /**
     * Starts as null. The restore runs asynchronously, so collectors may see null before the saved
     * user arrives.
     */
    val currentUser: Flow<User?> = _currentUser

    init {
        // Restore the user saved in settings, if any
        scope.launch {
            // If no id is stored, nothing is restored and the user stays null.
            val id = settingsRepository.userId.firstOrNull() ?: return@launch
            val loginId = settingsRepository.userLoginId.firstOrNull() ?: ""
            val displayName = settingsRepository.userDisplayName.firstOrNull() ?: ""
            val plan = settingsRepository.userPlan.firstOrNull() ?: ""
            // An id stored as an empty string also counts as no user.
            if (id.isNotEmpty()) {
                _currentUser.value = User(id, loginId, null, displayName, plan, "")
            }
        }
    }

    suspend fun checkUserExists(phoneNumberE164: String): Boolean {
        return try {
            val resp = api.checkUser(phoneNumberE164)
            // This is true only when the body's "exists" value is the Boolean true. A missing key,
            // a string "true", an error status or a thrown exception all give false.
            resp.isSuccessful && resp.body()?.get("exists") == true
        } catch (_: Exception) {
            false
        }
    }

    suspend fun login(loginId: String, password: String): Result<AuthResponse> {
        return try {
            // Clear any stored token before logging in
            settingsRepository.clearAuthToken()
            val resp = api.login(LoginRequest(loginId, password))
            // Because the token was cleared first, a failed login leaves no token stored.
            if (resp.isSuccessful && resp.body() != null) {
                val auth = resp.body()!!
                settingsRepository.setAuthToken(auth.token)
                // The response may carry no user. The token is then saved but currentUser is left
                // unchanged.
                auth.user?.let { user ->
                    _currentUser.value = user
                    settingsRepository.saveUserInfo(user.id, user.login_id, user.display_name, user.plan)
                }
                Result.success(auth)
            } else {
                val errorText = resp.errorBody()?.string()
                // The error message shown comes from the JSON "error" field when there is one.
                Result.failure(Exception(extractErrorMessage(errorText, "Login failed")))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * For example, {"error":"Bad password"} yields "Bad password" and {"msg":"x"} yields the whole
     * raw body. Non-JSON text is returned as is, and a null or blank body gives the fallback.
     */
    private fun extractErrorMessage(body: String?, fallback: String): String {
        if (body.isNullOrBlank()) return fallback
        return try {
            val json = Gson().fromJson(body, Map::class.java)
            (json["error"] as? String) ?: body
        } catch (_: Exception) {
            body
        }
    }

    suspend fun register(password: String, displayName: String, phone: String): Result<User> {
        return try {
            val resp = api.register(RegisterRequest(password, displayName, phone))
            if (resp.isSuccessful && resp.body() != null) {
                Result.success(resp.body()!!)
            } else {
                // Unlike login, the raw error body is used without JSON extraction. A successful
                // registration stores neither a token nor the current user.
                Result.failure(Exception(resp.errorBody()?.string() ?: "Register failed"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun updateDisplayName(name: String): Result<User> {
        return try {
            // The request body is a single-entry map keyed by "display_name".
            val resp = api.updateDisplayName(mapOf("display_name" to name))
            if (resp.isSuccessful && resp.body() != null) {
                val user = resp.body()!!
                _currentUser.value = user
                settingsRepository.saveUserInfo(user.id, user.login_id, user.display_name, user.plan)
                Result.success(user)
            } else {
                Result.failure(Exception(resp.errorBody()?.string() ?: "Update failed"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * On any error or unsuccessful response the current user and settings stay as they were.
     */
    suspend fun refreshCurrentUser() {
        try {
            val resp = api.getMe()
            if (resp.isSuccessful && resp.body() != null) {
                val user = resp.body()!!
                _currentUser.value = user
                settingsRepository.saveUserInfo(user.id, user.login_id, user.display_name)
            }
        } catch (_: Exception) {}
    }

    suspend fun logout() {
        val token = settingsRepository.authToken.firstOrNull()
        // The server logout is tried only when a token is stored. Its failure is ignored, so the
        // local state below is always cleared.
        if (token != null) {
            try { api.logout() } catch (_: Exception) {}
        }
        _currentUser.value = null
        settingsRepository.clearAuthToken()
        settingsRepository.clearUserInfo()
    }

    suspend fun verifyPassword(password: String): Result<Boolean> {
        return try {
            // Only the current password is sent; the new one stays empty
            val resp = api.verifyPassword(ChangePasswordRequest(password, ""))
            // Any successful status counts as a match, and the error body, if present, becomes the
            // failure message.
            if (resp.isSuccessful) {
                Result.success(true)
            } else {
                val msg = resp.errorBody()?.string() ?: "Incorrect password"
                Result.failure(Exception(msg))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun changePassword(currentPw: String, newPw: String): Result<Boolean> {
        return try {
            val resp = api.changePassword(ChangePasswordRequest(currentPw, newPw))
            // Success carries no data beyond true. Only a failure holds a message.
            if (resp.isSuccessful) {
                Result.success(true)
            } else {
                val msg = resp.errorBody()?.string() ?: "Change failed"
                Result.failure(Exception(msg))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun forgotPassword(phone: String): Result<Unit> {
        return try {
            val resp = api.forgotPassword(ForgotPasswordRequest(phone))
            // Any successful status counts as sent, and the response body is not read.
            if (resp.isSuccessful) Result.success(Unit)
            else Result.failure(Exception(resp.errorBody()?.string() ?: "Failed"))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
