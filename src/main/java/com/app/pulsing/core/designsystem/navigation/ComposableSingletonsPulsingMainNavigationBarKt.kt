package com.app.pulsing.core.designsystem.navigation

import androidx.compose.runtime.Composable

/**
 * Both previews build the bar from the same preview items and differ only in currentRoute, so one
 * shows chat selected and the other pulse.
 */
object `ComposableSingletons$PulsingMainNavigationBarKt` {
  internal val `lambda$_2008048554`: @Composable () -> Unit = @Composable {
    val items = previewNavigationItems()
    PulsingMainNavigationBar(
      items = items,
      currentRoute = "chat",
      onDestinationClick = {},
    )
  }

  internal val `lambda$_1337829082`: @Composable () -> Unit = @Composable {
    val items = previewNavigationItems()
    PulsingMainNavigationBar(
      items = items,
      currentRoute = "pulse",
      onDestinationClick = {},
    )
  }
}
