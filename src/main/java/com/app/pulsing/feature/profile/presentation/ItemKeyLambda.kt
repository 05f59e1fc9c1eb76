/*
 * Maps an index to a key by applying key to that item.
 */
package com.app.pulsing.feature.profile.presentation

private class ItemKeyLambda(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key.invoke(items[index])
    }
}
