/*
 * Picks a language to force during sign-in: at OTP request time it matches exact dial code and
 * phone pairs against fixed rules, and after OTP verification it chooses by dial code alone. Each
 * check returns null when nothing applies.
 */
package com.app.pulsing.core.common

object AppLanguageLockPolicy {
    private val otpRequestRules = listOf(
        LanguageLockRule(
            dialCode = "+971",
            phone = "500000000",
            language = AppLanguage.Persian
        )
    )

    private const val IRAN_DIAL_CODE = "+98"

    fun languageForOtpRequest(
        dialCode: String,
        phone: String
    ): AppLanguage? {
        // Compare on digits only, without leading zeros
        val normalizedPhone = phone
            .filter { it.isDigit() }
            .trimStart('0')

        return otpRequestRules
            .firstOrNull {
                // The dial code must match exactly, including the plus sign; a phone of "0500 000
                // 000" normalizes to "500000000" and matches the rule.
                it.dialCode == dialCode && it.phone == normalizedPhone
            }
            ?.language
    }

    fun languageAfterSuccessfulOtpVerification(
        dialCode: String
    ): AppLanguage? {
        return if (dialCode == IRAN_DIAL_CODE) {
            AppLanguage.Persian
        } else {
            null
        }
    }
}
