/*
 * Draws a circular publish button that must be held through a one-second ring fill before it
 * reports completion. A tap starts a linear fill of the `progress` arc, and `onComplete` runs once
 * the fill ends. While the button can be tapped, it pulses with a two-beat heartbeat scale and
 * matching haptic taps. When `isSending` turns true, the button shrinks and fades. When sending
 * later ends, `isAnimating` and the arc are reset, which lets the button become active again.
 */
package com.app.pulsing.feature.pulse.presentation.create

import android.view.HapticFeedbackConstants
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.disabled
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.app.pulsing.core.designsystem.component.pulsingPressClickable
import com.app.pulsing.core.designsystem.theme.PulsingColors
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Length of the ring fill from tap to onComplete; the fill is linear, so 500 ms in gives a 180
 * degree sweep.
 */
private const val PUBLISH_ANIMATION_MS = 1000

/**
 * Shared by the scale and alpha animations so the shrink and fade finish together.
 */
private const val DISAPPEAR_DURATION_MS = 760

// Heartbeat timing: two beats followed by a recovery pause, one full cycle per HEARTBEAT_CYCLE_MS.
private const val HEARTBEAT_CYCLE_MS = 1160L
private const val HEARTBEAT_FIRST_BEAT_MS = 93L
private const val HEARTBEAT_FIRST_RELEASE_MS = 186
private const val HEARTBEAT_SECOND_BEAT_MS = 278L
private const val HEARTBEAT_SECOND_RELEASE_MS = 394
private const val HEARTBEAT_RECOVERY_START_MS = 510
/**
 * The haptic loop adds its delays in sequence: 93 + 185 = 278 ms lands on the second beat
 * keyframe, and 278 + 882 = 1160 ms closes one full cycle.
 */
private const val HEARTBEAT_BETWEEN_BEATS_MS = 185L
private const val HEARTBEAT_RECOVERY_MS = 882L

/**
 * Control points pull most of the change into the start, so the disappear moves quickly and then
 * settles slowly.
 */
private val DisappearEasing = CubicBezierEasing(0.2f, 0.8f, 0.2f, 1f)

@Composable
fun PulsePublishButton(
    isSending: Boolean,
    acceptsTap: Boolean,
    onComplete: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val copy = LocalPulseCreationCopy.current
    // Runs from 0 to 1 and sets the arc sweep.
    val progress = remember { Animatable(0f) }
    // Set by a tap and cleared only by the reset after a send, so it blocks repeat taps and keeps
    // the button inactive in between.
    var isAnimating by remember { mutableStateOf(false) }
    // Stays true once isSending has been true, so the first launch with isSending false does no
    // reset.
    var wentBusy by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    val view = LocalView.current
    val heartbeat = rememberInfiniteTransition(label = "pulsePublishHeartbeat")
    // Green while tappable or sending, otherwise a dim onSurface, crossfaded over 180 ms.
    val actionColor by animateColorAsState(
        targetValue = if (acceptsTap || isSending) PulsingColors.brandGreen else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.28f),
        animationSpec = tween(180),
        label = "pulsePublishActionColor",
    )
    // Start and target are both 1, so all motion comes from the keyframes: peaks of 1.08 at 93 ms
    // and 1.10 at 278 ms, back to 1 by 394 ms, then flat until the cycle ends at 1160 ms.
    val heartbeatScale by heartbeat.animateFloat(
        initialValue = 1f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = keyframes {
                durationMillis = HEARTBEAT_CYCLE_MS.toInt()
                1f at 0
                1.08f at HEARTBEAT_FIRST_BEAT_MS.toInt()
                1f at HEARTBEAT_FIRST_RELEASE_MS
                1.1f at HEARTBEAT_SECOND_BEAT_MS.toInt()
                1f at HEARTBEAT_SECOND_RELEASE_MS
                1f at HEARTBEAT_RECOVERY_START_MS
                1f at HEARTBEAT_CYCLE_MS.toInt()
            },
        ),
        label = "pulsePublishHeartbeatScale",
    )
    // Shrinks the button to 72 percent while sending, and grows it back when sending ends.
    val disappearScale by animateFloatAsState(
        targetValue = if (isSending) 0.72f else 1f,
        animationSpec = tween(DISAPPEAR_DURATION_MS, easing = DisappearEasing),
        label = "pulsePublishDisappearScale",
    )
    val disappearAlpha by animateFloatAsState(
        targetValue = if (isSending) 0f else 1f,
        animationSpec = tween(DISAPPEAR_DURATION_MS, easing = DisappearEasing),
        label = "pulsePublishDisappearAlpha",
    )

    LaunchedEffect(isSending) {
        if (isSending) {
            wentBusy = true
        }
        // Empties the arc and clears isAnimating, so the button can accept a new tap.
        if (!isSending && wentBusy) {
            isAnimating = false
            progress.snapTo(0f)
        }
    }

    // All three must hold; during the fill isAnimating is true, so the heartbeat and haptics stop.
    val buttonActive = acceptsTap && !isSending && !isAnimating
    // Haptic heartbeat in sync with the visual scale keyframes while the button can be tapped.
    LaunchedEffect(buttonActive, view) {
        // Restarts whenever buttonActive or view changes, and does nothing while the button is
        // inactive or the view has haptics turned off.
        if (!buttonActive || !view.isHapticFeedbackEnabled) return@LaunchedEffect
        while (isActive) {
            delay(HEARTBEAT_FIRST_BEAT_MS)
            if (!isActive) return@LaunchedEffect
            view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
            delay(HEARTBEAT_BETWEEN_BEATS_MS)
            if (!isActive) return@LaunchedEffect
            view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
            delay(HEARTBEAT_RECOVERY_MS)
        }
    }

    // Checks the current state at tap time, so a tap that lands during a state change cannot start
    // a second fill.
    val onClick: () -> Unit = {
        if (!isAnimating && !isSending && acceptsTap) {
            isAnimating = true
            scope.launch {
                // Starts the arc from the top even if an earlier fill left progress behind.
                progress.snapTo(0f)
                progress.animateTo(
                    targetValue = 1f,
                    animationSpec = tween(durationMillis = PUBLISH_ANIMATION_MS, easing = LinearEasing),
                )
                // Runs only if animateTo finishes; if the scope is cancelled first, the animation
                // throws and onComplete is skipped.
                onComplete()
            }
        }
    }

    Box(
        modifier = modifier
            .size(72.dp)
            .graphicsLayer {
                // The heartbeat is applied only while active, and the disappear factor multiplies
                // it; for example, 1.1 at the second beat while idle, or 1 × 0.72 once fully
                // shrunk.
                val heartbeatValue = if (buttonActive) heartbeatScale else 1f
                val scale = heartbeatValue * disappearScale
                scaleX = scale
                scaleY = scale
                alpha = disappearAlpha
            }
            .semantics {
                role = Role.Button
                contentDescription = copy.publish
                // Reports the button as not actionable to accessibility services whenever taps are
                // ignored.
                if (!buttonActive) {
                    disabled()
                }
            }
            .pulsingPressClickable(
                enabled = buttonActive,
                onClick = onClick,
            ),
        contentAlignment = Alignment.Center,
    ) {
        // The track ring is slightly stronger (16 percent) while the button is active or sending
        // than when it is dim (10 percent).
        val ringColor = if (acceptsTap || isSending) MaterialTheme.colorScheme.onSurface.copy(alpha = 0.16f) else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.10f)
        Canvas(modifier = Modifier.size(72.dp)) {
            drawCircle(
                color = ringColor,
                style = Stroke(width = 4.dp.toPx()),
            )
            // Starts at twelve o'clock (-90 degrees) and sweeps clockwise by 360 × progress; at
            // 0.25 the arc covers a quarter ring.
            drawArc(
                color = actionColor,
                startAngle = -90f,
                sweepAngle = 360f * progress.value,
                useCenter = false,
                style = Stroke(width = 4.dp.toPx(), cap = StrokeCap.Round),
            )
        }
        Box(
            modifier = Modifier
                .size(54.dp)
                .clip(CircleShape)
                .background(actionColor),
            contentAlignment = Alignment.Center,
        ) {
            // The icon is decorative; the outer box semantics already provide the publish label.
            Icon(
                imageVector = PulseCreateIcons.PulseSmall,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = Color.White,
            )
        }
    }
}
