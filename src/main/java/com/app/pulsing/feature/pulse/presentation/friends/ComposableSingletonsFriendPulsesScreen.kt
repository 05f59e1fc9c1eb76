/*
 * Holds two reusable composable lambdas whose LazyItemScope receiver lets them run only inside a
 * lazy list item: a header showing the friends feed title and description, and an empty-state
 * placeholder. Both read their text through pulseFeedStringResource.
 */
package com.app.pulsing.feature.pulse.presentation.friends

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.app.pulsing.core.designsystem.component.PulsingFeedEmptyState
import com.app.pulsing.feature.pulse.R
import com.app.pulsing.feature.pulse.presentation.feed.PulseFeedHeader
import com.app.pulsing.feature.pulse.presentation.feed.pulseFeedStringResource

/**
 * ComposableSingletons for FriendPulsesScreen
 */
object ComposableSingletonsFriendPulsesScreen {
  internal var friendsHeaderItem: @Composable LazyItemScope.() -> Unit =
      @Composable {
        PulseFeedHeader(
          pulseFeedStringResource(R.string.pulse_feed_friends_title),
          pulseFeedStringResource(R.string.pulse_feed_friends_description)
        )
      }


  internal var emptyStateItem: @Composable LazyItemScope.() -> Unit =
      @Composable {
        // fillParentMaxHeight is available only through the LazyItemScope receiver; with fraction
        // 0.70 a list viewport 1000 px tall gives the empty state 700 px.
        PulsingFeedEmptyState(
          title = pulseFeedStringResource(R.string.pulse_feed_empty_title),
          description = pulseFeedStringResource(R.string.pulse_feed_empty_description),
          modifier = Modifier.fillParentMaxHeight(fraction = 0.70f)
        )
      }

}
