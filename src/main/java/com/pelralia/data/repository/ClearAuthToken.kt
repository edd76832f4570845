/*
 * Deletes the stored auth token key within a preferences edit.
 */
package com.pelralia.data.repository

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.clearAuthToken() {
    remove(SettingsRepository.AUTH_TOKEN)
}
