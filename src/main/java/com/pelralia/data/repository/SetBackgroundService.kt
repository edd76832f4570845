/*
 * Stores the background service flag, overwriting any earlier value.
 */
package com.pelralia.data.repository

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.setBackgroundService(enabled: Boolean) {
    set(SettingsRepository.BACKGROUND_SERVICE, enabled)
}
