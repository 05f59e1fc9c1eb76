/*
 * Supplies fixed composable lambdas for the reply-gesture UI. Two render ChatReplyGesturePreview,
 * one for the right bubble edge and one for the left. A third draws a rounded placeholder box.
 */
package com.app.pulsing.feature.chat.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

internal val `chatReplyGesturePreviewRightLambda`: @Composable () -> Unit = @Composable {
  ChatReplyGesturePreview(edge = ChatBubblePhysicalEdge.Right)
}

internal val `chatReplyGesturePreviewLeftLambda`: @Composable () -> Unit = @Composable {
  ChatReplyGesturePreview(edge = ChatBubblePhysicalEdge.Left)
}

/**
 * The BoxScope receiver means this lambda can only be passed where Box-scoped content is expected.
 */
internal val `chatSwipeToReplyRowPlaceholderLambda`: @Composable BoxScope.() -> Unit = @Composable {
  // Clipping comes before background, so the surfaceVariant fill takes the 18 dp rounded shape
  // rather than a plain 180 by 72 dp rectangle.
  Box(
    modifier = Modifier
      .width(width = 180.dp)
      .height(height = 72.dp)
      .clip(
      shape = RoundedCornerShape(18.dp),
    )
      .background(
      color = MaterialTheme.colorScheme.surfaceVariant,
    ),
  )
}
