/*
 * Wraps screen content in a Material 3 pull-to-refresh container whose indicator is a small
 * circular badge holding the shared loading indicator. One remembered pull state is passed to the
 * container and also read by the indicator lambda, so the badge's offset follows the live pull
 * distance. Refresh starts through onRefresh, and the caller ends it by setting isRefreshing back
 * to false.
 */
package com.app.pulsing.core.designsystem.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import kotlin.ranges.coerceIn

/** Shared pull-to-refresh shell with a circular loading indicator that slides in with the pull. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PulsingPullToRefresh(
    isRefreshing: Boolean,
    refreshContentDescription: String,
    onRefresh: () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.() -> Unit,
) {
    // Remembered so the pull distance survives recomposition; the container writes it and the
    // indicator below reads it.
    val pullToRefreshState = rememberPullToRefreshState()
    PullToRefreshBox(
        isRefreshing = isRefreshing,
        onRefresh = onRefresh,
        modifier = modifier,
        state = pullToRefreshState,
        indicator = {
            val pullFraction = pullToRefreshState.distanceFraction.coerceIn(0f, 1.5f)
            if (isRefreshing || pullFraction > 0f) {
                // Shown only while refreshing or while a pull is under way, so an idle list shows
                // no badge.
                Box(
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .size(36.dp)
                        .graphicsLayer {
                            // Fraction 0 gives -36dp, the badge's own height, so it sits just
                            // above the top edge; 1 gives 28dp and the 1.5 cap gives 60dp.
                            translationY = pullFraction * 64.dp.toPx() - 36.dp.toPx()
                        }
                        .clip(CircleShape)
                        .background(MaterialTheme.colorScheme.surfaceContainerHigh)
                        .semantics(mergeDescendants = false) {
                            // Gives accessibility services a label for the badge, since the
                            // indicator itself carries none here.
                            contentDescription = refreshContentDescription
                        },
                    contentAlignment = Alignment.Center,
                ) {
                    PulsingContentLoadingIndicator()
                }
            }
        },
        content = content,
    )
}
