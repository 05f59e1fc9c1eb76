/*
 * Two category types, each carrying the string stored in its wireValue.
 */
package com.app.pulsing.core.pulsefeed

enum class PulseCategoryType(val wireValue: String) {
    Normal("normal"),
    Business("business"),
}
