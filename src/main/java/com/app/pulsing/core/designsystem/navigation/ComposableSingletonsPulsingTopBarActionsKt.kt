/*
 * Holds composable lambdas kept as fields of a singleton object for the top bar actions. Most are
 * empty slots with a RowScope or BoxScope receiver. One lambda, with an AnimatedContentScope
 * receiver, picks what to draw for a notification unread indicator.
 */
package com.app.pulsing.core.designsystem.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

object `ComposableSingletons$PulsingTopBarActionsKt` {
  internal val `lambda$_626187777`: @Composable RowScope.() -> Unit = @Composable {
    /* no-op */
  }

  internal val `lambda$1263182379`: @Composable BoxScope.() -> Unit = @Composable {
    /* no-op */
  }

  internal val `lambda$1731161860`: @Composable RowScope.() -> Unit = @Composable {
    /* no-op */
  }

  /**
   * Only a CountBadge indicator draws PulsingNotificationCountBadge with its own count. Every
   * other indicator draws nothing.
   */
  internal val `lambda$1928453745`: @Composable AnimatedContentScope.(indicator: PulsingNotificationUnreadIndicator) -> Unit = @Composable { indicator ->
    when (indicator) {
        is PulsingNotificationUnreadIndicator.CountBadge -> PulsingNotificationCountBadge(count = indicator.count)
        else -> Unit
    }
  }

  internal val `lambda$_671587285`: @Composable RowScope.() -> Unit = @Composable {
    /* no-op */
  }

  internal val `lambda$_804445565`: @Composable RowScope.() -> Unit = @Composable {
    /* no-op */
  }
}
