/*
 * An enter transition that ignores its transition scope. It fades content in on a spring with
 * damping ratio 0.7 and stiffness 350, not over a fixed duration.
 */
package com.pelralia.ui.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.core.spring
import androidx.compose.animation.fadeIn
import androidx.navigation.NavBackStackEntry

internal object FadeInTransition : (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition {
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition = fadeIn(spring(dampingRatio = 0.7f, stiffness = 350f))
}
