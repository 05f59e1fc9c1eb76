/*
 * Defines two pairs of composable lambdas. In each pair, one lambda draws a padded box on the
 * surface color with a single line of text, and the other wraps that box in DiscoveryEntrance.
 * lambda2 wraps lambda1 (Persian text) and lambda4 wraps lambda3 (English text).
 */
package com.app.pulsing.feature.discover.presentation.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.app.pulsing.core.designsystem.component.PulsingText

internal object ComposableSingletonsDiscoveryEntrance {
    val lambda1: @Composable (() -> Unit) = @Composable {
        // background comes before padding in the modifier chain, so the surface color also fills
        // the 16 dp padding around the text.
        Box(
            modifier = Modifier
                .background(MaterialTheme.colorScheme.surface)
                .padding(16.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            PulsingText("هم‌هدف‌ها")
        }
    }

    /**
     * resetKey is the constant 1L, so the key stays the same every time this lambda recomposes.
     */
    val lambda2: @Composable (() -> Unit) = @Composable {
        // Index 0 starts the entrance without a stagger.
        DiscoveryEntrance(
            index = 0,
            resetKey = 1L,
            content = lambda1,
        )
    }

    val lambda3: @Composable (() -> Unit) = @Composable {
        Box(
            modifier = Modifier
                .background(MaterialTheme.colorScheme.surface)
                .padding(16.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            PulsingText("Goal discovery")
        }
    }

    val lambda4: @Composable (() -> Unit) = @Composable {
        // Uses the same index and resetKey as lambda2, so the only difference between the pairs is
        // the text inside the wrapped box.
        DiscoveryEntrance(
            index = 0,
            resetKey = 1L,
            content = lambda3,
        )
    }
}
