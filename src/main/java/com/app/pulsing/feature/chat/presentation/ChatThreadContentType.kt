package com.app.pulsing.feature.chat.presentation

// Maps a list index to the content type of the item at that index.
private class ChatThreadContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * `index` must lie within `items`, or the list lookup throws.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
