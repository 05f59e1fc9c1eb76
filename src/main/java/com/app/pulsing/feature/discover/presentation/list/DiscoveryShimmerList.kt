/*
 * Draws count rounded boxes, each with a pulse row's height and corner radius, stacked 12dp apart
 * and all fading together from one infinite transition; the column carries the loading text for
 * accessibility.
 */
package com.app.pulsing.feature.discover.presentation.list

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.app.pulsing.core.designsystem.theme.pulsingDiscoveryColors
import com.app.pulsing.feature.discover.R
import com.app.pulsing.feature.discover.presentation.common.DiscoveryLayout
import com.app.pulsing.feature.discover.presentation.common.discoveryStringResource

/**
 * Placeholder rows shaped like collapsed pulse cards, pulsing in opacity while pulses load.
 */
@Composable
internal fun DiscoveryShimmerList(
    modifier: Modifier = Modifier,
    count: Int = 3,
) {
    // One transition drives every box, so all of them fade in step: alpha moves from 1 to 0.45
    // over 800 ms, and Reverse plays it back, so a full dim-and-return cycle takes 1600 ms.
    val transition = rememberInfiniteTransition(label = "Discovery shimmer")
    val alpha by transition.animateFloat(
        initialValue = 1f,
        targetValue = 0.45f,
        animationSpec = infiniteRepeatable(tween(800), RepeatMode.Reverse),
        label = "Discovery shimmer alpha",
    )
    // The boxes carry no semantics of their own, so the column's content description is the only
    // text exposed to accessibility services.
    val description = discoveryStringResource(R.string.discover_loading_pulses)
    Column(
        modifier = modifier.semantics { contentDescription = description },
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // alpha comes before background in the chain, so the surface fill itself fades; a count of
        // zero or less draws no boxes.
        repeat(count) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(DiscoveryLayout.pulseRowHeight)
                    .alpha(alpha)
                    .background(pulsingDiscoveryColors.surface, RoundedCornerShape(DiscoveryLayout.pulseCardRadius)),
            )
        }
    }
}
