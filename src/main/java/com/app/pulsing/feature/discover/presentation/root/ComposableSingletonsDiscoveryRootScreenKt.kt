/*
 * Holds one shared lazy-list item lambda that draws DiscoveryRootHeading with 24 dp horizontal
 * padding, so every use gets the same instance.
 */
package com.app.pulsing.feature.discover.presentation.root

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object ComposableSingletonsDiscoveryRootScreenKt {

    val lambda2068300532: @Composable LazyItemScope.() -> Unit = { DiscoveryRootHeading(modifier = Modifier.padding(horizontal = 24.dp)) }
}
