/*
 * Supplies VerificationViewModel instances to the lifecycle library and passes its constructor
 * values straight through. A null phone number becomes an empty string. The requested class is not
 * checked, so every create call builds a new VerificationViewModel and casts it to the requested
 * type.
 */
package com.app.pulsing.feature.verification.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.verification.domain.payment.VerificationPaymentCoordinator
import com.app.pulsing.feature.verification.domain.repository.VerificationRepository
import com.app.pulsing.feature.verification.domain.store.VerificationUiProgressStore

internal class VerificationViewModelFactory(
    private val language: AppLanguage,
    private val repository: VerificationRepository,
    private val paymentCoordinator: VerificationPaymentCoordinator,
    private val uiProgressStore: VerificationUiProgressStore,
    private val phoneE164: String?,
    private val onCompleted: () -> Unit,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // No clock is passed, so the view model's default time source is used.
        val viewModel: VerificationViewModel =
            VerificationViewModel(
                language = language,
                repository = repository,
                paymentCoordinator = paymentCoordinator,
                uiProgressStore = uiProgressStore,
                phoneE164 = phoneE164.orEmpty(),
                onCompleted = onCompleted,
            )
        return viewModel as T
    }
}
