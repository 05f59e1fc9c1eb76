/*
 * Input checks for the verification forms: a national-code checksum, email shape and
 * normalization, six-digit OTPs and a minimum age of eighteen.
 */
package com.app.pulsing.feature.verification.presentation

import java.time.Clock
import java.time.LocalDate
import java.time.Period
import java.util.Locale

internal fun isValidIranianNationalCode(value: String): Boolean {
    // Ten ASCII digits are required, and a code made of one repeated digit is rejected even when
    // its checksum matches.
    if (value.length != 10 || !value.all { it in '0'..'9' } || value.all { it == value.first() }) {
        return false
    }
    // The last digit is a mod-11 checksum over the first nine digits weighted 10 down to 2.
    val checkDigit = value.last().digitToInt()
    val weightedSum = value
        .take(9)
        .mapIndexed { index, character -> character.digitToInt() * (10 - index) }
        .sum()
    val remainder = weightedSum % 11
    // Example: the digits 123456789 weigh to 210, which leaves remainder 1, so the check digit
    // must be 1; a remainder of 5 would need 6.
    val expected = if (remainder >= 2) 11 - remainder else remainder
    return checkDigit == expected
}

internal fun normalizeEmail(value: String): String = value.trim().lowercase(Locale.ROOT)

internal fun isValidEmail(value: String): Boolean {
    val email = normalizeEmail(value)
    if (email.length !in 3..<255 || email.any(Char::isWhitespace)) {
        return false
    }
    // The last '@' splits the address, so the local part may itself contain '@'; a missing,
    // leading or trailing '@' fails.
    val separator = email.lastIndexOf('@')
    if (separator <= 0 || separator == email.lastIndex) {
        return false
    }
    val localPart = email.substring(0, separator)
    val domain = email.substring(separator + 1)
    return localPart.length <= 64 &&
        domain.contains('.') &&
        !domain.startsWith('.') &&
        !domain.endsWith('.')
}

internal fun isValidOtp(value: String): Boolean = value.length == 6 && value.all { it in '0'..'9' }

/**
 * Only whole years count, so the day before the eighteenth birthday still fails.
 */
internal fun isAtLeastEighteen(
    birthDate: LocalDate,
    clock: Clock = Clock.systemDefaultZone(),
): Boolean = Period.between(birthDate, LocalDate.now(clock)).years >= 18
