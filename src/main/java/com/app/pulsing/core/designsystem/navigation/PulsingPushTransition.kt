package com.app.pulsing.core.designsystem.navigation

import androidx.compose.animation.ContentTransform
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith

private const val PUSH_DURATION_MS = 300

/**
 * Horizontal push between two screens: going forward the new screen slides in from the right and
 * the old one drifts a third of the way out to the left; going back plays the mirror image.
 */
fun pulsingHorizontalPushTransition(forward: Boolean): ContentTransform {
    val direction = if (forward) 1 else -1
    return (slideInHorizontally(tween(PUSH_DURATION_MS, easing = FastOutSlowInEasing)) { it * direction } +
        fadeIn(tween(PUSH_DURATION_MS))) togetherWith
        (slideOutHorizontally(tween(PUSH_DURATION_MS, easing = FastOutSlowInEasing)) { -it * direction / 3 } +
            fadeOut(tween(PUSH_DURATION_MS)))
}
