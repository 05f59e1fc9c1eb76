/*
 * Renders one connection row in a lazy list. It looks up the item at the given index and wraps its
 * row in a full-width box padded 24dp horizontally. A tap calls onOpenProfile with that row's user
 * id.
 */
package com.app.pulsing.feature.profile.presentation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.app.pulsing.feature.profile.domain.model.ConnectionItem

private class ConnectionItemContent(
    private val items: List<ConnectionItem>,
    private val onOpenProfile: (String) -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // The index must be inside items, or the lookup throws.
        val item = items[index]
        Box(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            ConnectionRow(item, { onOpenProfile(item.user.id) })
        }
    }
}
