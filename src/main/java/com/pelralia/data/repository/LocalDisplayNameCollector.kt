package com.pelralia.data.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

internal class LocalDisplayNameCollector(
    private val collector: FlowCollector<String>,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // An unset name is emitted as an empty string.
        val name = value[SettingsRepository.LOCAL_DISPLAY_NAME] ?: ""
        collector.emit(name)
    }
}
