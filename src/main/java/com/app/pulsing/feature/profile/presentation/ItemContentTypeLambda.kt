/*
 * Maps a list index to the content type of the item at that index.
 */
package com.app.pulsing.feature.profile.presentation

private class ItemContentTypeLambda(
    private val contentType: ((Any?) -> Any?),
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
