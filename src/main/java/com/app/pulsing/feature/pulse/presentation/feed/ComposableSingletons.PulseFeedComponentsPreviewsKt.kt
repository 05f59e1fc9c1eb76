package com.app.pulsing.feature.pulse.presentation.feed

import androidx.compose.runtime.Composable
import com.app.pulsing.core.pulsefeed.PulseFeedFilter

// Preview contents of the pulse feed components for the All and Featured filters.
internal object `ComposableSingletons$PulseFeedComponentsPreviewsKt` {
  /**
   * Both previews render the same content, differing only in the PulseFeedFilter passed.
   */
  internal val `lambda$-1470011823`: @Composable () -> Unit = {
          PulseFeedComponentsPreviewContent(PulseFeedFilter.All)
      }
  internal val `lambda$-1602535509`: @Composable () -> Unit = {
          PulseFeedComponentsPreviewContent(PulseFeedFilter.Featured)
      }
}
