/*
 * Makes an element clickable and shrinks it slightly while it is pressed, in place of the usual
 * ripple.
 */
package com.app.pulsing.core.designsystem.component

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.semantics.Role

fun Modifier.pulsingPressClickable(
    enabled: Boolean = true,
    role: Role = Role.Button,
    onClick: () -> Unit,
): Modifier = composed {
    // This is remembered inside composed, so each place that uses the modifier keeps its own
    // interaction source across recompositions.
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()
    // The target scale is 0.97f only while the element is pressed and enabled. A disabled element
    // stays at 1f even if pressed. Each change animates over 110 ms.
    val scale by animateFloatAsState(
        targetValue = if (isPressed && enabled) PressedScale else 1f,
        animationSpec = tween(durationMillis = PressAnimationMillis),
        label = "PulsingPressScale",
    )
    // The clickable gets the same interaction source that drives isPressed. With indication set to
    // null, the scale is the only press feedback.
    graphicsLayer {
        scaleX = scale
        scaleY = scale
    }.clickable(
        interactionSource = interactionSource,
        indication = null,
        enabled = enabled,
        role = role,
        onClick = onClick,
    )
}

private const val PressedScale = 0.97f

private const val PressAnimationMillis = 110
