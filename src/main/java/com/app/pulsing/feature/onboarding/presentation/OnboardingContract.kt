/*
 * Onboarding phone rules: input length caps, leading-zero stripping, and a validity check that is
 * special-cased for Iran.
 */
package com.app.pulsing.feature.onboarding.presentation

const val DEFAULT_OTP_RESEND_COUNTDOWN_SECONDS = 59

fun Country.maxPhoneInputLength(phone: String, strict: Boolean): Int =
    if (strict) {
        // Strict mode allows ten digits, or eleven with a leading 0, as in "09121234567".
        10 + if (phone.startsWith('0')) 1 else 0
    } else {
        15
    }

fun OnboardingUiState.normalizedPhone(): String = country.normalizePhone(phone)

fun OnboardingUiState.hasValidPhone(): Boolean {
    // Iran accepts 9 plus nine digits or 09 plus nine; others need 4 to 15 characters after zero
    // stripping.
    if (country == Country.iran) {
        return (phone.length == 10 && phone.startsWith('9')) ||
            (phone.length == 11 && phone.startsWith("09"))
    }
    val normalized = normalizedPhone()
    return normalized.length in 4..15
}

// Strips leading zeros from the phone number.
fun Country.normalizePhone(phone: String): String = phone.dropWhile { it == '0' }
