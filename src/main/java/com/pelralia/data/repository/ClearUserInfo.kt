/*
 * Deletes all four user fields that saveUserInfo writes, so no partial user record is left behind.
 */
package com.pelralia.data.repository

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.clearUserInfo() {
    remove(SettingsRepository.USER_ID)
    remove(SettingsRepository.USER_LOGIN_ID)
    remove(SettingsRepository.USER_DISPLAY_NAME)
    remove(SettingsRepository.USER_PLAN)
}
