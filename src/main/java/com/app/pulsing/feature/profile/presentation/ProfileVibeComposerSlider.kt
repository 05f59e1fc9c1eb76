/*
 * A swipe-to-submit control: the user drags a round thumb from the end edge toward the start, and
 * releasing it far enough calls onSubmit. The progress value (0 to 1) is shared by three writers:
 * the pointer handler while dragging, the release step, and a phase-driven effect that pins it to
 * 0 or 1. Progress is read through a spring animation except while a finger is down, and it drives
 * the green fill width and alpha, the thumb offset and colour, and the label text. While phase is
 * Saving or Saved, drag and the accessibility click are off, and the thumb shows a spinner or a
 * check instead of the arrow.
 */
package com.app.pulsing.feature.profile.presentation

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.spring
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.app.pulsing.core.designsystem.R
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.theme.PulsingColors

/**
 * Releasing at or above this fraction submits, and the first crossing during a drag fires one
 * haptic tick and switches the label to releaseLabel.
 */
private const val SubmissionThreshold = 0.82f

@Composable
fun ProfileVibeComposerSlider(
    canSubmit: Boolean,
    phase: ProfileVibeSubmissionPhase,
    label: String,
    accessibilityLabel: String,
    releaseLabel: String,
    onSubmit: () -> Unit,
    colors: ProfileVibeComposerColors,
    modifier: Modifier = Modifier,
) {
    // Raw target progress, written by the gesture loop and the phase effect; the drawn value may
    // lag it while the spring runs.
    val progressState = remember { mutableFloatStateOf(0f) }
    val dragging = remember { mutableStateOf(false) }
    // Snapping while dragging makes the thumb track the finger with no easing; after release the
    // spring eases it to 0 or 1.
    val animation: FiniteAnimationSpec<Float> =
        if (dragging.value) {
            snap()
        } else {
            spring(dampingRatio = 0.86f, stiffness = 750f)
        }
    val animatedProgress by animateFloatAsState(
        targetValue = progressState.floatValue,
        animationSpec = animation,
        label = "Vibe slider progress",
    )
    // While dragging, the raw value is read directly so the fill never trails the finger by an
    // animation frame.
    val progress = if (dragging.value) progressState.floatValue else animatedProgress
    // The pointer coroutine and the semantics lambda outlive recompositions, so they read onSubmit
    // through this holder to call the newest one.
    val latestOnSubmit = rememberUpdatedState(onSubmit)
    val haptic = LocalHapticFeedback.current
    // Measured width in px, set by onSizeChanged; it stays 0 until first layout, which makes
    // travelPx 0 and disables progress updates.
    val sliderWidth = remember { mutableIntStateOf(0) }
    val density = LocalDensity.current
    val thumbSize = 44.dp
    val edgePadding = 7.dp
    val thumbSizePx = with(density) { thumbSize.toPx() }
    val edgePaddingPx = with(density) { edgePadding.toPx() }
    // Distance the thumb centre can move, e.g. width 300px at density 2: 300 - 2*14 - 88 = 184px;
    // it is clamped to 0 when the track is too narrow.
    val travelPx = (sliderWidth.intValue - (edgePaddingPx * 2f) - thumbSizePx).coerceAtLeast(0f)

    // Reruns on every phase change, so returning to Idle springs the thumb back to the end, and
    // Saving or Saved holds it fully across.
    LaunchedEffect(phase) {
        when (phase) {
            ProfileVibeSubmissionPhase.Idle -> progressState.floatValue = 0f
            ProfileVibeSubmissionPhase.Saving,
            ProfileVibeSubmissionPhase.Saved,
            -> progressState.floatValue = 1f
        }
    }

    // Alignment.CenterEnd and the negative x offset are mirrored under RTL, while the pointer
    // maths uses raw physical x, so the layout is pinned to LTR; label direction is set separately
    // on the text style.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
        // Once a submission is in progress, the track keeps its active colours even if canSubmit
        // has turned false.
        val enabled = canSubmit || phase != ProfileVibeSubmissionPhase.Idle
        val trackColor = if (enabled) colors.primaryText else colors.disabledSurface
        val textColor = if (enabled) colors.background else colors.disabledContent
        val fillPx = travelPx * progress

        Box(
            modifier =
                modifier
                    .fillMaxWidth()
                    .height(58.dp)
                    .onSizeChanged { sliderWidth.intValue = it.width }
                    .clip(RoundedCornerShape(50))
                    .background(trackColor)
                    .semantics {
                        role = Role.Button
                        contentDescription = accessibilityLabel
                        stateDescription = label
                        // The accessibility action submits at once without a drag, but only under
                        // the same conditions the gesture requires; otherwise it reports the
                        // action as not handled.
                        onClick(label = accessibilityLabel) {
                            if (canSubmit && phase == ProfileVibeSubmissionPhase.Idle) {
                                latestOnSubmit.value()
                                true
                            } else {
                                false
                            }
                        }
                    }.pointerInput(canSubmit, phase, sliderWidth.intValue) {
                        // Returning without awaiting leaves the block idle, so touches pass
                        // through unhandled while submission is not allowed.
                        if (!canSubmit || phase != ProfileVibeSubmissionPhase.Idle) {
                            return@pointerInput
                        }
                        awaitEachGesture {
                            // requireUnconsumed = false lets a drag start even if a child already
                            // consumed the down event.
                            val down = awaitFirstDown(requireUnconsumed = false)
                            dragging.value = true
                            // Reset for each gesture, so the haptic fires at most once per drag
                            // even if the finger crosses the threshold repeatedly.
                            var thresholdReported = false
                            // The thumb starts at the end edge, so progress grows as the pointer moves toward the start.
                            fun updateProgress(x: Float) {
                                // Guards the division below before layout or on a track too narrow
                                // for the thumb.
                                if (travelPx <= 0f) return
                                // The resting thumb centre is width - padding - half thumb, and
                                // progress is how far left of it the pointer is, as a share of
                                // travel; with the numbers above, the centre is 242, x = 100 gives
                                // 142/184 ≈ 0.77, and x = 80 gives ≈ 0.88, which passes the
                                // threshold. Points right of the centre clamp to 0.
                                val next =
                                    (
                                        (
                                            sliderWidth.intValue.toFloat() -
                                                edgePaddingPx -
                                                thumbSizePx / 2f -
                                                x
                                        ) / travelPx
                                    ).coerceIn(0f, 1f)
                                if (!thresholdReported && next >= SubmissionThreshold) {
                                    thresholdReported = true
                                    haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                                }
                                progressState.floatValue = next
                            }

                            // A press anywhere on the track jumps progress straight to that
                            // position.
                            updateProgress(down.position.x)
                            // Only the pointer that started the gesture is followed; the loop ends
                            // when it is lifted or vanishes from the event. The lift position is
                            // applied before the loop exits.
                            while (true) {
                                val event = awaitPointerEvent(PointerEventPass.Main)
                                val change = event.changes.firstOrNull { it.id == down.id } ?: break
                                updateProgress(change.position.x)
                                if (!change.pressed) break
                                // Consuming each move keeps ancestors such as scroll containers
                                // from acting on the same drag.
                                change.consume()
                            }

                            // Clearing the flag switches the source back to the spring, so the
                            // value set below animates instead of snapping.
                            dragging.value = false
                            // Past the threshold, the thumb is sent fully across before onSubmit
                            // runs; below it, the thumb springs back to the end.
                            if (progressState.floatValue >= SubmissionThreshold) {
                                progressState.floatValue = 1f
                                latestOnSubmit.value()
                            } else {
                                progressState.floatValue = 0f
                            }
                        }
                    },
            contentAlignment = Alignment.Center,
        ) {
            // The fill is anchored at the end edge and is always at least thumb plus both paddings
            // wide, so at progress 0 it is an invisible pill behind the thumb, because its alpha
            // equals progress.
            Box(
                modifier =
                    Modifier
                        .align(Alignment.CenterEnd)
                        .fillMaxHeight()
                        .width(with(density) { (thumbSizePx + fillPx + edgePaddingPx * 2f).toDp() })
                        .clip(RoundedCornerShape(50))
                        .background(PulsingColors.brandGreen.copy(alpha = progress)),
            )
            Box(
                Modifier.matchParentSize(),
                contentAlignment = Alignment.Center,
            ) {
                // The raw value is read here, so the release hint appears the moment the finger
                // crosses the threshold, and it is shown only in Idle.
                val labelText =
                    if (phase == ProfileVibeSubmissionPhase.Idle && progressState.floatValue >= SubmissionThreshold) {
                        releaseLabel
                    } else {
                        label
                    }
                // The 64dp side padding keeps the label clear of the resting thumb, and
                // ContentOrRtl lets right-to-left text render properly despite the forced LTR
                // layout.
                PulsingText(
                    text = labelText,
                    color = textColor,
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 64.dp),
                    style =
                        MaterialTheme.typography.bodySmall.copy(
                            fontSize = 12.sp,
                            fontWeight = FontWeight.SemiBold,
                            textDirection = TextDirection.ContentOrRtl,
                        ),
                    textAlign = TextAlign.Center,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }

            // Past 0.42 of the travel, or while saving or saved, the thumb turns green with white
            // content; below that it is track-coloured with green content.
            val showChevron =
                phase != ProfileVibeSubmissionPhase.Idle ||
                    progress > 0.42f
            val thumbColor =
                when {
                    !showChevron -> if (canSubmit) colors.background else colors.disabledSurface
                    else -> PulsingColors.brandGreen
                }
            val thumbContentColor =
                when {
                    !showChevron -> if (canSubmit) PulsingColors.brandGreen else colors.disabledContent
                    else -> Color.White
                }
            Box(
                modifier =
                    Modifier
                        .align(Alignment.CenterEnd)
                        .offset(x = -(with(density) { (fillPx + edgePaddingPx).toDp() }), y = 0.dp)
                        .size(thumbSize)
                        .background(thumbColor, CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                // Saving and Saved replace the arrow with a white spinner or check, which stay
                // visible on the green thumb.
                when (phase) {
                    ProfileVibeSubmissionPhase.Saving ->
                        CircularProgressIndicator(
                            modifier = Modifier.size(18.dp),
                            color = Color.White,
                            strokeWidth = 2.dp,
                        )
                    ProfileVibeSubmissionPhase.Saved -> ProfileVibeSavedCheck()
                    ProfileVibeSubmissionPhase.Idle ->
                        Icon(
                            painter =
                                painterResource(
                                    R.drawable.ic_arrow_action,
                                ),
                            contentDescription = null,
                            modifier =
                                Modifier
                                    .size(17.dp)
                                    .graphicsLayer { scaleX = -1f },
                            tint = thumbContentColor,
                        )
                }
            }
        }
    }
}

@Composable
private fun ProfileVibeSavedCheck() {
    // Draws a white tick as one round-capped stroke through three points given as fractions of the
    // 18dp canvas, so it scales with the size.
    Canvas(Modifier.size(18.dp)) {
        val path =
            Path().apply {
                moveTo(size.width * 0.20f, size.height * 0.52f)
                lineTo(size.width * 0.43f, size.height * 0.74f)
                lineTo(size.width * 0.82f, size.height * 0.28f)
            }
        drawPath(
            path = path,
            color = Color.White,
            style =
                Stroke(
                    width = 2.dp.toPx(),
                    cap = StrokeCap.Round,
                    join = StrokeJoin.Round,
                ),
        )
    }
}
