/*
 * Stores the local display name, which LocalDisplayNameFlow reads back as an empty string when
 * unset.
 */
package com.pelralia.data.repository

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.setLocalDisplayName(name: String) {
    set(SettingsRepository.LOCAL_DISPLAY_NAME, name)
}
