/*
 * Lists the user events the verification screen can send, as one sealed interface. Data objects
 * stand for commands with no payload, such as refresh or resend. Data classes carry raw input text
 * or selected IDs, which lets a `when` over this type cover every case.
 */
package com.app.pulsing.feature.verification.presentation

import com.app.pulsing.feature.verification.domain.model.VerificationBirthDate

sealed interface VerificationAction {
    data object Refresh : VerificationAction
    data object DismissError : VerificationAction
    data object Continue : VerificationAction
    /**
     * IDs are plain strings, and data-class equality makes two actions with the same ID compare
     * equal.
     */
    data class SelectProvince(val id: String) : VerificationAction
    data class SelectCity(val id: String) : VerificationAction
    data object ChangeProvince : VerificationAction
    data class SelectProfession(val id: String) : VerificationAction
    data object ChangeProfession : VerificationAction
    data class ProfessionQueryChanged(val value: String) : VerificationAction
    data class SelectProfessionLevel(val value: String) : VerificationAction
    data object ChangeProfessionLevel : VerificationAction
    data class NationalCodeChanged(val value: String) : VerificationAction
    /**
     * Holds the raw text from the birth-date field, separate from BirthDateChanged, which carries
     * a VerificationBirthDate value.
     */
    data class BirthDateInputChanged(val value: String) : VerificationAction
    data class BirthDateChanged(val value: VerificationBirthDate) : VerificationAction
    data class SelectExperience(val value: String) : VerificationAction
    data class EmailChanged(val value: String) : VerificationAction
    data object SaveEmail : VerificationAction
    data object EditEmail : VerificationAction
    data object CancelEditEmail : VerificationAction
    data object ResendOtp : VerificationAction
    data class OtpChanged(val value: String) : VerificationAction
    data object TogglePrivacy : VerificationAction
    /**
     * Names an option by its category ID and option ID together.
     */
    data class ToggleInterest(val categoryId: String, val optionId: String) : VerificationAction
    data object RetryPayment : VerificationAction
    /**
     * Carries no payload, unlike the input actions above.
     */
    data object PaymentReturned : VerificationAction
}
