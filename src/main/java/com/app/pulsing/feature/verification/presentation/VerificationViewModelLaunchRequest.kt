/*
 * Runs a status request and routes its result. On success it adopts the status and calls
 * onSuccess; on failure it may reconcile by refreshing before any error is shown. The baseline
 * status is read after the request returns, and ProviderUnavailable clears sensitive inputs before
 * reconciliation is decided. A pending payment return is drained on every path that completes.
 */
package com.app.pulsing.feature.verification.presentation

import com.app.pulsing.feature.verification.domain.model.VerificationStatus
import com.app.pulsing.feature.verification.domain.repository.VerificationFailureKind
import com.app.pulsing.feature.verification.domain.repository.VerificationResult

private suspend fun VerificationViewModel.launchRequestBody(
    request: suspend () -> VerificationResult<VerificationStatus>,
    clearSensitive: Boolean,
    prepareNextStage: Boolean,
    onSuccess: (VerificationStatus) -> Unit,
    reconcileAmbiguousFailure: Boolean,
) {
    when (val result = request()) {
        is VerificationResult.Success -> {
            acceptStatus(result.value, clearSensitive, prepareNextStage)
            onSuccess(result.value)
            drainPaymentReturn()
        }
        is VerificationResult.Failure -> {
            val expectedStatus = state.value.status
            if (result.kind == VerificationFailureKind.ProviderUnavailable) {
                clearSensitiveInputs()
            }
            // Failures that are not selected for reconciliation are shown at once.
            if (!shouldReconcile(result, reconcileAmbiguousFailure)) {
                showFailure(result)
                drainPaymentReturn()
                return
            }

            val reconciled = reconcileAfterFailure(
                failureKind = result.kind,
                expectedStatus = expectedStatus,
                clearSensitive = clearSensitive,
                prepareNextStage = prepareNextStage,
                onSuccess = onSuccess,
            )
            // The original error is shown only when the refresh did not confirm the command.
            if (!reconciled) {
                showFailure(result)
            }
            drainPaymentReturn()
        }
    }
}
