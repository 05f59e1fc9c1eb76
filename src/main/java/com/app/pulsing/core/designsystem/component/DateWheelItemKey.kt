/*
 * Turns a lazy-list index into the key built from the value at that index.
 */
package com.app.pulsing.core.designsystem.component

class DateWheelItemKey(private val key: (Int) -> Any, private val items: List<Int>)
    : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
