/*
 * Writes the user's ID, login ID, display name and plan in one edit, overwriting earlier values;
 * clearUserInfo removes exactly these four keys.
 */
package com.pelralia.data.repository

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.saveUserInfo(id: String, loginId: String, displayName: String, plan: String) {
    set(SettingsRepository.USER_ID, id)
    set(SettingsRepository.USER_LOGIN_ID, loginId)
    set(SettingsRepository.USER_DISPLAY_NAME, displayName)
    set(SettingsRepository.USER_PLAN, plan)
}
