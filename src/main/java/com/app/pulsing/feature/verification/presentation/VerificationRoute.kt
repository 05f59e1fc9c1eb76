package com.app.pulsing.feature.verification.presentation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.verification.domain.payment.VerificationPaymentCoordinator
import com.app.pulsing.feature.verification.domain.repository.VerificationRepository
import com.app.pulsing.feature.verification.domain.store.VerificationUiProgressStore

@Composable
internal fun VerificationRoute(
    language: AppLanguage,
    phoneE164: String?,
    repository: VerificationRepository,
    paymentCoordinator: VerificationPaymentCoordinator,
    uiProgressStore: VerificationUiProgressStore,
    paymentReturnSignal: String?,
    onBack: () -> Unit,
    onCompleted: () -> Unit,
) {
    VerificationStringsProvider(language = language) {
        // A new language gets its own view model instance.
        val viewModel: VerificationViewModel = viewModel(
            key = "verification-${language.languageTag}",
            factory = VerificationViewModelFactory(
                language,
                repository,
                paymentCoordinator,
                uiProgressStore,
                phoneE164,
                onCompleted,
            ),
        )
        val state = viewModel.state.collectAsStateWithLifecycle().value
        // Each entry re-reads the status, so a view model kept from an earlier visit prepares the
        // stage reached since. A new one drops this, as its load from init is still submitting.
        LaunchedEffect(viewModel) { viewModel.onAction(VerificationAction.Refresh) }
        // Each new signal is one return from the payment page; null means none to handle.
        LaunchedEffect(paymentReturnSignal) {
            if (paymentReturnSignal != null) {
                viewModel.onAction(VerificationAction.PaymentReturned)
            }
        }
        VerificationScreen(
            state = state,
            onAction = viewModel::onAction,
            onBack = onBack,
        )
    }
}
