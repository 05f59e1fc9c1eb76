/*
 * Holds a set of push type strings, which is empty unless one is passed in.
 */
package com.app.pulsing.notifications

data class ForegroundPushRules(
    val visibleTypes: Set<String> = emptySet(),
)
