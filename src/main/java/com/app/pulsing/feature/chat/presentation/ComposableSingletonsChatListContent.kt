/*
 * Holds three ready-made composable lambdas for chat list content: a report icon and a trash icon,
 * each tinted from the theme, and a load-more label.
 */
package com.app.pulsing.feature.chat.presentation

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import com.app.pulsing.core.designsystem.component.PulsingText

internal val `chatReportIconLambda`: @Composable () -> Unit = @Composable {
  ChatReportIcon(
    color =
      MaterialTheme.colorScheme.onSurfaceVariant,
  )
}

internal val `chatTrashIconLambda`: @Composable () -> Unit = @Composable {
  ChatTrashIcon(
    color = MaterialTheme.colorScheme.error,
  )
}

/**
 * The RowScope receiver lets this lambda fill a content slot that runs inside a row. The label
 * comes from chatStringResource.
 */
internal val `loadMoreTextButtonLambda`: @Composable RowScope.() -> Unit = @Composable {
  PulsingText(
    text = chatStringResource(resource = ChatStringIds.loadMore),
  )
}
