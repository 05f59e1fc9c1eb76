package com.app.pulsing.core.designsystem.component

import android.provider.Settings
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp

// Shared disclosure-reveal animation (UI-only). Consumers only choose when it shows:
//
// PulsingReveal(visible = showFilters) {
// PulsingFilterRow(...)
// }
//
// visible=false keeps nothing composed (true unmount).
//
// Accessibility: when the system has animations turned off, every part of the
// reveal (fade, expand/shrink and slide) runs with zero duration.
private const val REVEAL_DURATION_MS = 320

// Eased, screen-level disclosure curve.
private val RevealEasing = CubicBezierEasing(0.25f, 0.1f, 0.25f, 1f)

@Composable
fun PulsingReveal(
    visible: Boolean,
    content: @Composable () -> Unit,
) {
    val context = LocalContext.current
    // Cached per context, so a change to the setting while this is composed is not picked up. The
    // default of 1 keeps motion on when unset; only exactly 0 counts, so a scale like 0.5 still
    // runs full durations.
    val reduceMotion = remember(context) {
        // Reads the live system animator scale from the global settings;
        // a scale of 0 means the user has turned animations off.
        Settings.Global.getFloat(
            context.contentResolver,
            Settings.Global.ANIMATOR_DURATION_SCALE,
            1f,
        ) == 0f
    }
    val density = LocalDensity.current
    // Rounded once so the offset lambdas return a fixed Int; negative means content enters from
    // above and leaves upward. At density 2, -10dp gives -20px.
    val slideOffsetPx = with(density) { (-10).dp.roundToPx() }
    // Fade in runs 220ms (320 - 100), so content is opaque before the 320ms expand and slide
    // finish.
    val enter = fadeIn(
        animationSpec = tween(
            if (reduceMotion) 0 else REVEAL_DURATION_MS - 100,
            easing = RevealEasing,
        ),
    ) + expandVertically(
        animationSpec = tween(
            if (reduceMotion) 0 else REVEAL_DURATION_MS,
            easing = RevealEasing,
        ),
        expandFrom = Alignment.Top,
    ) + slideInVertically(
        animationSpec = tween(
            if (reduceMotion) 0 else REVEAL_DURATION_MS,
            easing = RevealEasing,
        ),
        initialOffsetY = { slideOffsetPx },
    )
    // Fade out runs 180ms (320 - 140), so content is gone before the shrink completes at 320ms.
    val exit = fadeOut(
        animationSpec = tween(
            if (reduceMotion) 0 else REVEAL_DURATION_MS - 140,
            easing = RevealEasing,
        ),
    ) + shrinkVertically(
        animationSpec = tween(
            if (reduceMotion) 0 else REVEAL_DURATION_MS,
            easing = RevealEasing,
        ),
        shrinkTowards = Alignment.Top,
    ) + slideOutVertically(
        animationSpec = tween(
            if (reduceMotion) 0 else REVEAL_DURATION_MS,
            easing = RevealEasing,
        ),
        targetOffsetY = { slideOffsetPx },
    )

    AnimatedVisibility(
        visible = visible,
        enter = enter,
        exit = exit,
    ) {
        content()
    }
}
