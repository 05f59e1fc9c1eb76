/*
 * Key function that returns null for every item, whatever its value.
 */
package com.app.pulsing.feature.profile.presentation

private object DefaultItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
