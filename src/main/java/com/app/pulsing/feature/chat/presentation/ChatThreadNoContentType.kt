/*
 * Ignores its argument and always returns null, as a reusable function object.
 */
package com.app.pulsing.feature.chat.presentation

private object ChatThreadNoContentType : (Any?) -> Nothing? {
    override fun invoke(o: Any?): Nothing? = null
}
