package com.app.pulsing.core.designsystem.component

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay

private const val ROW_ENTRANCE_DURATION_MS = 260
private const val ROW_ENTRANCE_STAGGER_MS = 45L

// Rows past this index start together, so a long list does not keep its last rows waiting.
private const val ROW_ENTRANCE_MAX_STAGGERED = 8

/**
 * Fades a list row in while it rises 12dp, each row [index] a little later than the one before.
 * A new [resetKey] (for example a new first page) plays the entrance again.
 */
fun Modifier.pulsingRowEntrance(index: Int, resetKey: Any? = null): Modifier = composed {
    val progress = remember(resetKey) { Animatable(0f) }
    LaunchedEffect(progress) {
        delay(ROW_ENTRANCE_STAGGER_MS * index.coerceIn(0, ROW_ENTRANCE_MAX_STAGGERED))
        progress.animateTo(1f, tween(ROW_ENTRANCE_DURATION_MS, easing = FastOutSlowInEasing))
    }
    graphicsLayer {
        alpha = progress.value
        translationY = (1f - progress.value) * 12.dp.toPx()
    }
}
