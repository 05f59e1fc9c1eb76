/*
 * A snapshot of the paged payment list. Loading defaults to true, and a null nextCursor leaves
 * loadMore nothing to fetch.
 */
package com.app.pulsing.feature.settings.presentation.payment

import com.app.pulsing.feature.settings.domain.model.PaymentHistoryItem

data class PaymentHistoryUiState(
    val items: List<PaymentHistoryItem> = emptyList(),
    val nextCursor: String? = null,
    val loading: Boolean = true,
    val loadingMore: Boolean = false,
    val failed: Boolean = false,
)
