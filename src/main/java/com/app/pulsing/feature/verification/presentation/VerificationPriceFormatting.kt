/*
 * Formats verification prices with comma grouping, including amounts inside store price strings
 * that are written with Persian or Arabic-Indic digits.
 */
package com.app.pulsing.feature.verification.presentation

import java.text.NumberFormat
import java.util.Locale

/**
 * Matches runs of four or more digits that touch no other digit or comma. So 500 and an already
 * grouped 49,000 stay as they are, while 49000 becomes 49,000.
 */
private val PRICE_DIGITS = Regex("""(?<![0-9,])\d{4,}(?![0-9,])""")

fun formatVerificationPriceAmount(amount: Long): String =
    NumberFormat.getIntegerInstance(Locale.US).format(amount)

fun formatVerificationStorePrice(value: String): String {
    val normalized = value.map(Char::toVerificationPriceCharacter).joinToString("")
    // A run too long for a Long fails toLongOrNull and is kept as written.
    return PRICE_DIGITS.replace(normalized) { match ->
        match.value.toLongOrNull()?.let(::formatVerificationPriceAmount) ?: match.value
    }
}

/**
 * Maps Extended Arabic-Indic and Arabic-Indic digits to ASCII by offset, so ۴ at 0x06F4 becomes
 * '4' and the regex and toLongOrNull can read it. It also turns the Arabic thousands separator
 * into a comma.
 */
private fun Char.toVerificationPriceCharacter(): Char = when (code) {
    in 0x06F0..0x06F9 -> (code - 0x06F0 + '0'.code).toChar()
    in 0x0660..0x0669 -> (code - 0x0660 + '0'.code).toChar()
    0x066C -> ','
    else -> this
}
