/*
 * Stores the login ID and password together; clearCredentials removes the same two keys.
 */
package com.pelralia.data.repository

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.saveCredentials(loginId: String, password: String) {
    set(SettingsRepository.SAVED_LOGIN_ID, loginId)
    set(SettingsRepository.SAVED_PASSWORD, password)
}
