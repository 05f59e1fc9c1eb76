/*
 * Pulls a six-digit code out of an SMS text and rewrites Persian or Arabic-Indic digits as ASCII
 * digits.
 */
package com.app.pulsing.feature.onboarding.presentation

internal object OtpSmsParser {
    /**
     * Returns null when no standalone run of exactly six digits exists; only the first match is
     * used.
     */
    fun findCode(message: String): String? = OtpPattern.find(message)?.value
        ?.map { toLatinDigit(it) }
        ?.joinToString(separator = "")

    /**
     * Each digit maps by its offset from its script's zero, e.g. '۳' gives 3 and so '3'; digits of
     * other scripts pass through unchanged.
     */
    private fun toLatinDigit(digit: Char): Char = when (digit) {
        in '۰'..'۹' -> (digit - '۰' + '0'.code).toChar()
        in '٠'..'٩' -> (digit - '٠' + '0'.code).toChar()
        else -> digit
    }
}
