/*
 * Stores the list's fixed item contents as top-level lambdas with a LazyItemScope receiver, so
 * each fits a lazy list item's content slot and is created once. Both loading variants use
 * DiscoveryLoadingState with the same loading string and differ only in padding and minimum
 * height.
 */
package com.app.pulsing.feature.discover.presentation.list

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.app.pulsing.core.designsystem.component.PulsingFeedEmptyState
import com.app.pulsing.feature.discover.R
import com.app.pulsing.feature.discover.presentation.common.DiscoveryLoadingState
import com.app.pulsing.feature.discover.presentation.common.discoveryStringResource

internal val spacerItem: @Composable LazyItemScope.() -> Unit = {
  Spacer(Modifier.height(1.dp))
}
/**
 * Full-size loading placeholder: 24dp side padding plus 8dp top, at least 180dp tall.
 */
internal val loadingItem: @Composable LazyItemScope.() -> Unit = {
  DiscoveryLoadingState(
    contentDescription = discoveryStringResource(R.string.discover_loading),
    modifier = Modifier
      .padding(horizontal = 24.dp)
      .padding(top = 8.dp),
    minHeight = 180.dp,
  )
}
/**
 * fillParentMaxHeight comes from the LazyItemScope receiver, and 0.7f makes the empty state 70% of
 * the list's height, e.g. 560dp in an 800dp list.
 */
internal val emptyStateItem: @Composable LazyItemScope.() -> Unit = {
  PulsingFeedEmptyState(
    title = discoveryStringResource(R.string.discover_pulses_empty_title),
    description = discoveryStringResource(R.string.discover_pulses_empty_description),
    modifier = Modifier.fillParentMaxHeight(0.7f),
  )
}
/**
 * Footer variant has no side padding, only the 8dp top padding, and a smaller 64dp minimum height.
 */
internal val loadingFooterItem: @Composable LazyItemScope.() -> Unit = {
  DiscoveryLoadingState(
    contentDescription = discoveryStringResource(R.string.discover_loading),
    modifier = Modifier.padding(top = 8.dp),
    minHeight = 64.dp,
  )
}
