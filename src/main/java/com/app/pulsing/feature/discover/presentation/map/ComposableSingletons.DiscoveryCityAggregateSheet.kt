/*
 * Holds one stored composable that draws a short pill-shaped bar with rounded ends, filled with
 * the theme's surfaceVariant colour.
 */
package com.app.pulsing.feature.discover.presentation.map

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@kotlin.jvm.JvmField
val `lambda--2060441610`: @Composable () -> Unit = @Composable {
  // Padding comes before width, height and background, so the fill covers only the 36 by 4 dp bar
  // and the 10 dp above and 8 dp below stay clear.
  Box(
    modifier = Modifier
      .padding(top = 10.dp, bottom = 8.dp)
      .width(36.dp)
      .height(4.dp)
      .background(
        color = MaterialTheme.colorScheme.surfaceVariant,
        shape = CircleShape,
      ),
  )
}
