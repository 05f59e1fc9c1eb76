/*
 * Generic page of items plus a nullable cursor for the next page.
 */
package com.app.pulsing.feature.chat.domain.model

data class ChatPage<T>(
    val items: List<T>,
    val nextCursor: String?,
) {
    /**
     * Alias for items that returns the same list.
     */
    val values: List<T>
        get() = items
}
