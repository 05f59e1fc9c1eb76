package com.app.pulsing.feature.profile.presentation

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.designsystem.component.pulsingKeyboardDismissOnUserDrag

private fun isVisible(state: MutableState<Boolean>): Boolean = state.value

private fun setVisible(
    state: MutableState<Boolean>,
    visible: Boolean,
) {
    state.value = visible
}

private const val VISIBLE_PROGRESS = 1f

private const val OPEN_START_SCALE = 0.982f

private const val OPEN_SCALE_RANGE = 0.018f

private fun readExpandedHeight(state: MutableIntState): Int = state.intValue

private fun GraphicsLayerScope.applyEntryLayer(
    offsetPx: Float,
    progress: State<Float>,
) {
    alpha = readProgress(progress)
    // Scale grows from 0.982 at progress 0 to 1.0 at progress 1.
    val scale = OPEN_START_SCALE + OPEN_SCALE_RANGE * readProgress(progress)
    scaleX = scale
    scaleY = scale
    // The offset falls to zero as progress reaches 1; at 0.5 it is half of offsetPx.
    translationY = offsetPx * (VISIBLE_PROGRESS - readProgress(progress))
}

// Remembers the full viewport height while the keyboard is hidden.
private fun syncExpandedHeight(
    imeBottomPx: Int,
    viewportHeightPx: Int,
    expandedHeight: MutableIntState,
) {
    // Only keyboard-free frames update it, so a height measured while the keyboard is up is never
    // stored as the full height.
    if (imeBottomPx == 0 && readExpandedHeight(expandedHeight) != viewportHeightPx) {
        writeExpandedHeight(expandedHeight, viewportHeightPx)
    }
}

@Composable
private fun BoxWithConstraintsScope.ProfileVibeComposerLayout(
    imeBottomPx: Int,
    safeBottomPx: Int,
    density: Density,
    expandedHeight: MutableIntState,
    composerState: ProfileVibeComposerState,
    language: AppLanguage,
    onChange: (ProfileVibeComposerAction) -> Unit,
    onConfirm: () -> Unit,
    onKeyboardDismiss: () -> Unit,
    colors: ProfileVibeComposerColors,
    scrollState: ScrollState,
) {
    val viewportHeightPx = constraints.maxHeight
    val dialogBottomInset =
        with(density) {
            remainingVibeComposerBottomInsetPx(
                viewportHeightPx = viewportHeightPx,
                expandedViewportHeightPx = readExpandedHeight(expandedHeight),
                imeBottomPx = imeBottomPx,
                safeBottomPx = safeBottomPx,
            ).toDp()
        }
    // Goes negative when the inset exceeds the box height, and is clamped to 0.dp where it is
    // passed on.
    val dialogMaxHeight = maxHeight - dialogBottomInset
    // Runs after composition, so a height recorded here is first read on the next recomposition.
    SideEffect {
        syncExpandedHeight(
            imeBottomPx = imeBottomPx,
            viewportHeightPx = viewportHeightPx,
            expandedHeight = expandedHeight,
        )
    }
    Box(
        modifier =
            Modifier
                .fillMaxSize()
                .padding(bottom = dialogBottomInset),
        contentAlignment = Alignment.TopStart,
    ) {
        ProfileVibeComposerBody(
            composerState = composerState,
            language = language,
            onChange = onChange,
            onConfirm = onConfirm,
            onKeyboardDismiss = onKeyboardDismiss,
            colors = colors,
            maxHeight = dialogMaxHeight.coerceAtLeast(0.dp),
            scrollableModifier =
                Modifier
                    .align(Alignment.TopCenter)
                    .pulsingKeyboardDismissOnUserDrag(onDismiss = onKeyboardDismiss)
                    .verticalScroll(scrollState),
        )
    }
}

// Bottom inset still to apply after subtracting how far the viewport has already shrunk.
fun remainingVibeComposerBottomInsetPx(
    viewportHeightPx: Int,
    expandedViewportHeightPx: Int,
    imeBottomPx: Int,
    safeBottomPx: Int,
): Int {
    // Viewport shrinkage since the last keyboard-free height. It is clamped so that a taller
    // viewport, or an unrecorded height of 0, counts as no shrink.
    val keyboardOverlayPx = (expandedViewportHeightPx - viewportHeightPx).coerceAtLeast(0)
    // Takes the larger of the keyboard and safe-area insets, minus what the window has already
    // given up. For example, expanded 2000, viewport 1200, IME 800 and safe 40 give 800 - 800 = 0;
    // with no resize it stays 800.
    return (maxOf(imeBottomPx, safeBottomPx) - keyboardOverlayPx).coerceAtLeast(0)
}
