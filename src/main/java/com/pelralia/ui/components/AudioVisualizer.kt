package com.pelralia.ui.components

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import kotlin.math.sin

/**
 * This list is top-level, so every AudioVisualizer shares it, and pulses outlive a composable
 * leaving composition.
 */
private val activePulses = mutableStateListOf<Pulse>()

@Composable
fun AudioVisualizer(
    amplitude: Float,
    isActive: Boolean,
    modifier: Modifier = Modifier,
    // Currently not used for drawing
    samples: ShortArray = shortArrayOf()
) {
    val isDark = isSystemInDarkTheme()
    val primary  = if (isDark) Color(0xFF00D4FF) else Color(0xFF222222)
    val pulseGlow = if (isDark) Color(0xFF80EEFF) else Color(0xFF666666)

    val animAmp by animateFloatAsState(
        targetValue = if (isActive) amplitude else 0f,
        animationSpec = tween(80),
        label = "amp"
    )

    // Slow sine wave shimmer so the canvas looks alive even at rest
    val infinite = rememberInfiniteTransition(label = "viz")
    val wave by infinite.animateFloat(
        initialValue = 0f, targetValue = 1f,
        animationSpec = infiniteRepeatable(tween(3000, easing = LinearEasing), RepeatMode.Restart),
        label = "idle"
    )

    // Spawn a pulse while the amplitude is above the threshold (at most 5 at a time)
    val density = LocalDensity.current
    val maxR = with(density) { 140.dp.toPx() }
    /**
     * Taking the max lets a raw spike above 0.12 spawn a pulse before the 80 ms tween has caught
     * up.
     */
    val triggerAmp = maxOf(animAmp, amplitude)
    /**
     * At most one pulse is added per recomposition, and the list is capped at 5.
     */
    if (triggerAmp > 0.12f && activePulses.size < 5) {
        activePulses.add(Pulse(0f, 1f, maxR, triggerAmp))
    }
    // Advance pulses on every recomposition and drop the faded ones. Reading the shimmer's value
    // while pulses remain recomposes on each animation frame, so they go on expanding and fading
    // after the amplitude settles.
    if (activePulses.isNotEmpty()) wave
    val toRemove = mutableListOf<Pulse>()
    activePulses.forEach { p ->
        p.radius += with(density) { 200.dp.toPx() } * 0.016f
        // Alpha is linear in radius, so for example a pulse at 70 dp of 140 dp has alpha 0.5.
        p.alpha = (1f - (p.radius / p.maxRadiusPx)).coerceAtLeast(0f)
        if (p.alpha <= 0f) toRemove.add(p)
    }
    /**
     * Removal happens after the loop because removing while iterating the list would throw.
     */
    activePulses.removeAll(toRemove)

    Canvas(modifier = modifier.fillMaxWidth().height(96.dp)) {
        val cx = size.width / 2f
        val cy = size.height * 0.92f   // antenna sits near bottom
        val arcMaxR = size.width * 0.48f

        // ── Idle ambient: faint upper-semicircle shimmer rings ────────────
        val idleIntensity = (animAmp * 0.7f + 0.3f) * (sin(wave * 6.28f) * 0.3f + 0.7f)
        listOf(0.4f to 0.06f, 0.7f to 0.04f).forEach { (frac, alphaFactor) ->
            drawUpperArc(
                color = primary.copy(alpha = idleIntensity * alphaFactor),
                radiusPx = arcMaxR * frac,
                cx = cx, cy = cy,
                strokeWidth = 6f
            )
        }

        // ── Radio tower assembly ──────────────────────────────────────────
        val towerAlpha = idleIntensity

        // Glow base
        drawUpperArc(pulseGlow.copy(alpha = towerAlpha * 0.15f), 22.dp.toPx(), cx, cy, strokeWidth = 6f)
        // Dome body
        drawUpperArc(primary.copy(alpha = towerAlpha * 0.3f), 12.dp.toPx(), cx, cy, strokeWidth = 8f)
        // Center dot
        drawCircle(Color.White.copy(alpha = towerAlpha * 0.7f), radius = 6.dp.toPx(), center = Offset(cx, cy))

        // ── Pulse rings ───────────────────────────────────────────────────
        activePulses.forEach { p ->
            val w = p.strength * 12f
            // Stroke width scales with pulse strength: a strength of 0.5 gives a 6 px core and an
            // 18 px halo.
            drawUpperArc(primary.copy(alpha = p.alpha * 0.7f), p.radius, cx, cy, strokeWidth = w)
            drawUpperArc(primary.copy(alpha = p.alpha * 0.18f), p.radius, cx, cy, strokeWidth = w * 3f)
            drawUpperArc(pulseGlow.copy(alpha = p.alpha * 0.35f), p.radius, cx, cy, strokeWidth = 6f)
        }

        // ── Small breathing ring when there are no pulses ─────────────────
        if (activePulses.isEmpty()) {
            // The radius breathes between 4% and 20% of arcMaxR.
            val idleR = arcMaxR * (sin(wave * 6.28f) * 0.08f + 0.12f)
            drawUpperArc(primary.copy(alpha = 0.08f), idleR, cx, cy, strokeWidth = 6f)
        }

        // ── Faint ground line ─────────────────────────────────────────────
        drawLine(
            primary.copy(alpha = towerAlpha * 0.04f),
            Offset(cx - arcMaxR * 0.6f, cy),
            Offset(cx + arcMaxR * 0.6f, cy),
            strokeWidth = 3f
        )
    }
}

/** Draw only the upper half of a circle (semi-circle above center). */
private fun DrawScope.drawUpperArc(
    color: Color,
    radiusPx: Float,
    cx: Float,
    cy: Float,
    strokeWidth: Float
) {
    // Arc from 180° to 360° = upper semicircle
    drawArc(
        color = color,
        startAngle = 180f,
        sweepAngle = 180f,
        useCenter = false,
        topLeft = Offset(cx - radiusPx, cy - radiusPx),
        size = Size(radiusPx * 2f, radiusPx * 2f),
        style = Stroke(width = strokeWidth)
    )
}
