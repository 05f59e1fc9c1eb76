/*
 * Adds a trailing lazy-list item that requests the next page when it is composed and shows a
 * spinner while loading.
 */
package com.app.pulsing.feature.settings.presentation.common

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.app.pulsing.core.designsystem.component.PulsingContentLoadingIndicator

fun LazyListScope.settingsPagination(
    nextCursor: String?,
    loading: Boolean,
    onLoadMore: () -> Unit,
) {
    // A null cursor means there is no further page, so no item is added.
    val cursor = nextCursor ?: return
    item(key = "settings-pagination-$cursor") {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 64.dp),
            contentAlignment = Alignment.Center,
        ) {
            // Keyed on the cursor, so onLoadMore runs once per cursor when the item is composed,
            // not again when loading changes.
            LaunchedEffect(cursor) { onLoadMore() }
            if (loading) {
                PulsingContentLoadingIndicator()
            }
        }
    }
}
