/*
 * Keeps one composable lambda that draws the add icon at 16 dp, tinted with the theme's
 * onSurfaceVariant color. It has no content description, so it is treated as decorative.
 */
package com.app.pulsing.feature.pulse.presentation.home

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object ComposableSingletonsPulseHomeScreen {
  internal val `lambda-641736316`: @Composable () -> Unit = {
    Icon(
      imageVector = PulseHomeIcons.add,
      contentDescription = null,
      modifier = Modifier.size(16.dp),
      tint = MaterialTheme.colorScheme.onSurfaceVariant,
    )
  }
}
