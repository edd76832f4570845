/*
 * Deletes both the saved login ID and the saved password in one preferences edit.
 */
package com.pelralia.data.repository

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.clearCredentials() {
    remove(SettingsRepository.SAVED_LOGIN_ID)
    remove(SettingsRepository.SAVED_PASSWORD)
}
