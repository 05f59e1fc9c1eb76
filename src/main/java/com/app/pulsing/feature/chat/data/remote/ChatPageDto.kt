/*
 * Holds one page of chat items of any type, plus an optional cursor string.
 */
package com.app.pulsing.feature.chat.data.remote

internal data class ChatPageDto<T>(
    val items: List<T>,
    val nextCursor: String?,
)
