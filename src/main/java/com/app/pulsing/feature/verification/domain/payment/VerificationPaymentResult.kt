/*
 * Lists the outcomes of a verification payment call: launched, completed, pending, cancelled, or a
 * failure with an optional message.
 */
package com.app.pulsing.feature.verification.domain.payment

internal sealed interface VerificationPaymentResult {
    data object Launched : VerificationPaymentResult
    data object Completed : VerificationPaymentResult
    data object Pending : VerificationPaymentResult
    data object Cancelled : VerificationPaymentResult
    data class Failure(val message: String?) : VerificationPaymentResult
}
