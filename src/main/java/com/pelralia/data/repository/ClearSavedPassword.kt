/*
 * Deletes only the saved password, leaving the saved login ID in place.
 */
package com.pelralia.data.repository

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.clearSavedPassword() {
    remove(SettingsRepository.SAVED_PASSWORD)
}
