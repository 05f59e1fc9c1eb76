/*
 * Holds screen state for a paged connection list. It starts loading, with no items, count, cursor
 * or error.
 */
package com.app.pulsing.feature.profile.presentation

import com.app.pulsing.feature.profile.domain.model.ConnectionItem

data class ConnectionsState(
    val loading: Boolean = true,
    val loadingMore: Boolean = false,
    val items: List<ConnectionItem> = emptyList(),
    val totalCount: Int? = null,
    val nextCursor: String? = null,
    val error: String? = null,
)
