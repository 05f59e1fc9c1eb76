/*
 * Turns a lazy-list index into the content type of the value at that index.
 */
package com.app.pulsing.core.designsystem.component

class DateWheelItemContentType(private val contentType: (Int) -> Any?, private val items: List<Int>)
    : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
