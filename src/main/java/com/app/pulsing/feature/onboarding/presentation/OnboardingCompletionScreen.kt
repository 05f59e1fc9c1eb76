/*
 * Shows the closing step of onboarding: a pulsing network illustration grows and fades in, then a
 * title, a body text and a continue button slide up into view. The public screen only wraps
 * WelcomeContent with animation on and turns the button press into OnboardingAction.EnterApp.
 * WelcomeContent runs the entrance in two stages. First one Animatable goes from 0 to 1. After it
 * finishes, a visibility flag turns on, which starts both AnimatedVisibility blocks.
 * PulseConnectionIllustration draws its shapes from a looping phase value, and the two previews
 * render the content for two language and theme pairs.
 */
package com.app.pulsing.feature.onboarding.presentation

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.component.PulsingArrowActionButton
import com.app.pulsing.core.designsystem.component.pulsingBottomActionInsets
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.theme.PulsingColors
import kotlinx.coroutines.delay

/**
 * Always turns on the entrance animation; tapping continue sends EnterApp and nothing else.
 */
@Composable
fun OnboardingCompletionScreen(
    onAction: (OnboardingAction) -> Unit,
) {
    WelcomeContent(
        animated = true,
        onContinue = { onAction(OnboardingAction.EnterApp) },
    )
}

@Composable
internal fun WelcomeContent(
    animated: Boolean,
    onContinue: () -> Unit,
) {
    val strings = LocalOnboardingStrings.current
    // When animated is false, progress starts at 1 and contentVisible starts true, so the
    // illustration and the text show fully on the first frame and the effect below does nothing.
    val illustrationProgress = remember { Animatable(if (animated) 0f else 1f) }
    var contentVisible by remember { mutableStateOf(!animated) }

    // animateTo suspends until the 650 ms tween ends, so the text and button appear about 730 ms
    // after start. The effect is keyed on animated, so it restarts if that flag changes.
    LaunchedEffect(animated) {
        if (!animated) return@LaunchedEffect
        illustrationProgress.animateTo(
            targetValue = 1f,
            animationSpec = tween(
                durationMillis = 650,
                easing = FastOutSlowInEasing,
            ),
        )
        delay(80)
        contentVisible = true
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .pulsingBottomActionInsets()
            .padding(horizontal = 28.dp, vertical = 32.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // weight(1f) gives this column all the height the button row does not use. The
        // illustration and text are centred in that space while the button stays at the bottom.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The scale maps progress 0 to 0.84, 0.5 to 0.92 and 1 to 1.0, so the picture grows
            // from 84% of its size as its alpha rises from 0. The pulse loop runs only when the
            // screen is animated.
            PulseConnectionIllustration(
                active = animated,
                modifier = Modifier
                    .scale(0.84f + 0.16f * illustrationProgress.value)
                    .alpha(illustrationProgress.value),
            )

            Spacer(modifier = Modifier.height(34.dp))

            // initialOffsetY receives the content height, so a 100 px tall text block starts 20 px
            // below its final place.
            AnimatedVisibility(
                visible = contentVisible,
                enter = fadeIn(animationSpec = tween(durationMillis = 350)) +
                    slideInVertically(
                        animationSpec = tween(durationMillis = 350),
                        initialOffsetY = { it / 5 },
                    ),
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    PulsingText(
                        text = strings[OnboardingText.CompleteTitle],
                        style = MaterialTheme.typography.headlineSmall,
                        textAlign = TextAlign.Center,
                    )
                    Spacer(modifier = Modifier.height(12.dp))
                    PulsingText(
                        text = strings[OnboardingText.CompleteBody],
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyLarge,
                        textAlign = TextAlign.Center,
                    )
                }
            }
        }

        // Starts 100 ms after the text and slides a third of its height, so the 48 dp button row
        // begins about 16 dp lower.
        AnimatedVisibility(
            visible = contentVisible,
            enter = fadeIn(animationSpec = tween(durationMillis = 350, delayMillis = 100)) +
                slideInVertically(
                    animationSpec = tween(durationMillis = 350, delayMillis = 100),
                    initialOffsetY = { it / 3 },
                ),
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp),
                contentAlignment = Alignment.Center,
            ) {
                PulsingArrowActionButton(
                    text = strings[OnboardingText.CompleteButton],
                    onClick = onContinue,
                )
            }
        }
    }
}

/**
 * The parameter active controls whether the drawing pulses or stays still at phase 0.
 */
@Composable
private fun PulseConnectionIllustration(
    modifier: Modifier = Modifier,
    active: Boolean,
) {
    val primary = MaterialTheme.colorScheme.primary
    val gold = PulsingColors.brandGold
    val container = MaterialTheme.colorScheme.primaryContainer
    val surface = MaterialTheme.colorScheme.surface
    val transition = rememberInfiniteTransition(label = "welcome-pulse")
    // With active false, the start and target are both 0, so phase stays 0 and every shape below
    // is drawn in its phase-0 form. With active true, phase rises linearly from 0 to 1 every 1650
    // ms and then jumps back to 0.
    val phase by transition.animateFloat(
        initialValue = 0f,
        targetValue = if (active) 1f else 0f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1_650, easing = LinearEasing),
            repeatMode = RepeatMode.Restart,
        ),
        label = "welcome-pulse-phase",
    )

    Box(
        modifier = modifier
            .size(196.dp)
            .background(container.copy(alpha = 0.46f), CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        Canvas(modifier = Modifier.size(150.dp)) {
            val center = Offset(size.width / 2f, size.height / 2f)
            // The gold ring's radius goes from 0.22 to 0.34 of the smaller side as phase goes from
            // 0 to 1. Its alpha falls from 0.12 to 0, so it swells, fades and starts over.
            val radius = size.minDimension * (0.22f + phase * 0.12f)
            // The outer halo grows from 0.38 to 0.47 of the smaller side while its alpha halves
            // from 0.10 to 0.05.
            drawCircle(
                color = primary.copy(alpha = 0.10f - phase * 0.05f),
                radius = size.minDimension * (0.38f + phase * 0.09f),
            )
            drawCircle(
                color = gold.copy(alpha = 0.12f * (1f - phase)),
                radius = radius,
            )
            // A fixed ring at 0.31 of the smaller side. It is the only circle here that does not
            // change with phase.
            drawCircle(
                color = primary.copy(alpha = 0.22f),
                radius = size.minDimension * 0.31f,
                style = Stroke(width = 3.dp.toPx()),
            )
            // The bounding box runs from 0.22 to 0.78 of each side, so the arc is centred with a
            // radius of 0.28 of the width, just inside the fixed ring. Adding phase × 360 turns it
            // once per cycle from a start of 205°.
            drawArc(
                color = primary,
                startAngle = 205f + phase * 360f,
                sweepAngle = 245f,
                useCenter = false,
                topLeft = Offset(size.width * 0.22f, size.height * 0.22f),
                size = Size(size.width * 0.56f, size.height * 0.56f),
                style = Stroke(width = 5.dp.toPx(), cap = StrokeCap.Round),
            )

            // These are the three node positions. Only left–top and top–right are joined by lines;
            // there is no left–right edge.
            val top = Offset(size.width * 0.50f, size.height * 0.30f)
            val left = Offset(size.width * 0.24f, size.height * 0.65f)
            val right = Offset(size.width * 0.77f, size.height * 0.57f)
            drawLine(primary.copy(alpha = 0.45f), left, top, strokeWidth = 3.dp.toPx())
            drawLine(primary.copy(alpha = 0.45f), top, right, strokeWidth = 3.dp.toPx())

            // Index 1 is the top node, so it gets gold. The 4 dp surface dot drawn over each 9 dp
            // disc leaves a 5 dp coloured ring.
            listOf(left, top, right).forEachIndexed { index, point ->
                drawCircle(if (index == 1) gold else primary, radius = 9.dp.toPx(), center = point)
                drawCircle(surface, radius = 4.dp.toPx(), center = point)
            }
            // Drawn last, so the centre dot sits above the arc and rings.
            drawCircle(primary, radius = 7.dp.toPx(), center = center)
        }
    }
}

/**
 * Renders the content inside OnboardingPreview with Persian and the light theme, plus a fa locale.
 */
@Preview(name = "Welcome - Persian light", locale = "fa", showBackground = true)
@Composable
private fun WelcomePersianLightPreview() {
    OnboardingPreview(AppLanguage.Persian, ThemeMode.Light) {
        WelcomeContent(animated = true, onContinue = {})
    }
}

/**
 * The same content with English, the dark theme and an en locale.
 */
@Preview(name = "Welcome - English dark", locale = "en", showBackground = true)
@Composable
private fun WelcomeEnglishDarkPreview() {
    OnboardingPreview(AppLanguage.English, ThemeMode.Dark) {
        WelcomeContent(animated = true, onContinue = {})
    }
}
