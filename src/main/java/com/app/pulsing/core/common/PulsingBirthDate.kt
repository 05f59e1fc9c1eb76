/*
 * Holds a birth date's numeric parts and its calendar name.
 */
package com.app.pulsing.core.common

import java.util.Locale

data class PulsingBirthDate(
    val year: Int,
    val month: Int,
    val day: Int,
    val calendar: String,
) {
    /**
     * Locale.ROOT keeps digits ASCII: year 2005, month 3, day 7 gives "2005-03-07".
     */
    val formatted: String
        get() = String.format(Locale.ROOT, "%04d-%02d-%02d", year, month, day)
}
