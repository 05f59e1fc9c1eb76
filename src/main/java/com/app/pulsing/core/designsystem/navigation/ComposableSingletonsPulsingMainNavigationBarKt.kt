package com.app.pulsing.core.designsystem.navigation

import androidx.compose.runtime.Composable

/**
 * Both previews build the bar from the same preview items and differ only in selectedKey, so one
 * shows chat selected and the other pulse.
 */
object `ComposableSingletons$PulsingMainNavigationBarKt` {
  internal val `lambda$_2008048554`: @Composable () -> Unit = @Composable {
    val items = previewNavigationItems()
    PulsingMainNavigationBar(
      items = items,
      selectedKey = "chat",
      onSelect = {},
    )
  }

  internal val `lambda$_1337829082`: @Composable () -> Unit = @Composable {
    val items = previewNavigationItems()
    PulsingMainNavigationBar(
      items = items,
      selectedKey = "pulse",
      onSelect = {},
    )
  }
}
