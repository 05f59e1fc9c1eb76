package com.app.pulsing.feature.settings.presentation.common

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object SettingsPaginationPreviews {
    @PreviewAllThemes
    val PaginationPreview = @Composable {
        LazyColumn(modifier = Modifier.fillMaxSize()) {
            item {
                // The 80 dp spacer gives the list a leading item, so the pagination row renders
                // after other content, not at the top edge.
                Spacer(Modifier.height(80.dp))
            }
            settingsPagination(
                nextCursor = "preview-cursor",
                true,
                onLoadMore = {},
            )
        }
    }
}
