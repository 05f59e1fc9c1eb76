package com.app.pulsing.feature.profile.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.absoluteOffset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.BlurredEdgeTreatment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.lerp
import com.app.pulsing.core.designsystem.theme.PulsingColors

// Draws the animated background layers for the profile vibe composer.
@Composable
private fun ProfileVibeComposerBackground(
    colors: ProfileVibeComposerColors,
    visible: Boolean,
    animated: Boolean,
    modifier: Modifier = Modifier
) {
    Box(modifier = modifier.background(colors.background)) {
        // When hidden, only the base background colour is drawn.
        if (visible) {
            val progress = profileVibeBackgroundProgress(animated)
            // Gold glow drifts from (92, -250) dp at progress 0 to (118, -290) dp at 1.
            // absoluteOffset keeps it unmirrored in right-to-left layouts, and Unbounded blur lets
            // the soft edge spread past the 230 dp box instead of clipping.
            Box(
                modifier = Modifier
                    .align(Alignment.Center)
                    .absoluteOffset(
                        x = lerp(92.dp, 118.dp, progress),
                        y = lerp((-250).dp, (-290).dp, progress)
                    )
                    .size(230.dp)
                    .blur(42.dp, BlurredEdgeTreatment.Unbounded)
                    .background(
                        color = PulsingColors.BrandGold.copy(alpha = 0.18f),
                        shape = CircleShape
                    )
            )
            // Green glow sits below center on the opposite side, moving from (-92, 270) dp to
            // (-122, 310) dp.
            Box(
                modifier = Modifier
                    .align(Alignment.Center)
                    .absoluteOffset(
                        x = lerp((-92).dp, (-122).dp, progress),
                        y = lerp(270.dp, 310.dp, progress)
                    )
                    .size(255.dp)
                    .blur(48.dp, BlurredEdgeTreatment.Unbounded)
                    .background(
                        color = PulsingColors.BrandGreen.copy(alpha = 0.14f),
                        shape = CircleShape
                    )
            )
            // Drawn last so the overlay tints both glows; matchParentSize keeps it from enlarging
            // the Box.
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .background(colors.materialOverlay)
            )
        }
    }
}
