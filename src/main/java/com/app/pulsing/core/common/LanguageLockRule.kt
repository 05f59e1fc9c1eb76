/*
 * Pairs a dial code and a digit-only phone number with the language to force for them.
 */
package com.app.pulsing.core.common

data class LanguageLockRule(
    val dialCode: String,
    val phone: String,
    val language: AppLanguage
)
