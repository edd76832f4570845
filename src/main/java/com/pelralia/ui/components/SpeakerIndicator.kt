/*
 * Shows a "Speaking" label in the theme's primary colour and bodyLarge style only while isActive
 * is true; otherwise it emits nothing and takes no space.
 */
package com.pelralia.ui.components

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun SpeakerIndicator(isActive: Boolean) {
    if (isActive) {
        Text(
            text = "Speaking",
            style = MaterialTheme.typography.bodyLarge,
            color = MaterialTheme.colorScheme.primary
        )
    }
}
