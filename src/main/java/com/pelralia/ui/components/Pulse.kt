/*
 * Pairs a pulse's changing radius and alpha with its fixed maximum radius and strength.
 */
package com.pelralia.ui.components

data class Pulse(
    var radius: Float = 0f,
    var alpha: Float = 1f,
    val maxRadiusPx: Float = 0f,
    val strength: Float = 0f,
)
