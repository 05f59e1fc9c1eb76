/*
 * Runs a payment call and hands its result to the reconciling or the direct handler. Coroutine
 * cancellation is rethrown, while any other exception becomes a Failure with no message, which
 * falls back to the generic error when shown. onFinished and then a payment-return drain run even
 * if handling throws.
 */
package com.app.pulsing.feature.verification.presentation

import com.app.pulsing.feature.verification.domain.payment.VerificationPaymentResult

import java.util.concurrent.CancellationException

private suspend fun VerificationViewModel.runPaymentActionBody(
    request: suspend () -> VerificationPaymentResult,
    reconcileVerificationAfterResult: Boolean,
    onFinished: () -> Unit,
) {
    val result =
        try {
            request()
        } catch (cause: CancellationException) {
            throw cause
        } catch (_: Throwable) {
            VerificationPaymentResult.Failure(null)
        }
    try {
        if (reconcileVerificationAfterResult) {
            reconcilePaymentReturn(result)
        } else {
            handlePaymentResult(result)
        }
    } finally {
        onFinished()
        drainPaymentReturn()
    }
}
