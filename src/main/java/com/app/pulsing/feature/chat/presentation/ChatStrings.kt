/*
 * Abstracts looking up a string by resource id with optional format arguments.
 */
package com.app.pulsing.feature.chat.presentation

internal interface ChatStrings {
    fun get(
        resource: Int,
        vararg args: Any,
    ): String
}
