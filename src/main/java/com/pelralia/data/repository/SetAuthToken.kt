/*
 * Stores the auth token, overwriting any earlier one; clearAuthToken removes it.
 */
package com.pelralia.data.repository

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.setAuthToken(token: String) {
    set(SettingsRepository.AUTH_TOKEN, token)
}
