/*
 * Holds two identical composable lambdas. Each renders DiscoveryCategoryIcon for categoryPreview
 * with fixed sizes and gold colors taken from pulsingDiscoveryColors.
 */
package com.app.pulsing.feature.discover.presentation.common

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import com.app.pulsing.core.designsystem.theme.pulsingDiscoveryColors

internal object ComposableSingletonsDiscoveryCategoryIcon {
    val lambda1: @Composable (() -> Unit) = @Composable {
        val colors = pulsingDiscoveryColors
        // A 17 dp corner radius on a 48 dp box rounds each corner by just over a third of the side
        // (17 / 48 ≈ 0.35).
        DiscoveryCategoryIcon(
            category = categoryPreview,
            iconSize = 25.dp,
            boxSize = 48.dp,
            cornerRadius = 17.dp,
            backgroundColor = colors.goldIconSurface,
            tintColor = colors.markerGold,
        )
    }

    /**
     * Passes the same arguments as lambda1, but the code is written out again, so editing one
     * lambda does not change the other.
     */
    val lambda2: @Composable (() -> Unit) = @Composable {
        val colors = pulsingDiscoveryColors
        DiscoveryCategoryIcon(
            category = categoryPreview,
            iconSize = 25.dp,
            boxSize = 48.dp,
            cornerRadius = 17.dp,
            backgroundColor = colors.goldIconSurface,
            tintColor = colors.markerGold,
        )
    }
}
