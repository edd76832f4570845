/*
 * Stores the language string unchecked, overwriting any earlier value.
 */
package com.pelralia.data.repository

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.setLanguage(lang: String) {
    set(SettingsRepository.LANGUAGE, lang)
}
