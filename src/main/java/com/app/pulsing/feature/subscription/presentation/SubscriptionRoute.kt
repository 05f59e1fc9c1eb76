/*
 * Wires the subscription screen to a view model whose state flows into SubscriptionScreen and
 * whose onAction receives the screen's actions. The view model is scoped per language, channel and
 * provider version. The current billing gateway is handed to it after each composition, and a
 * pending purchase is resumed when a payment return signal arrives or the screen resumes.
 */
package com.app.pulsing.feature.subscription.presentation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.app.pulsing.core.billing.BillingDistributionChannel
import com.app.pulsing.core.billing.BillingProviderGateway
import com.app.pulsing.core.billing.PendingPurchaseStore
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.subscription.R
import com.app.pulsing.feature.subscription.domain.repository.SubscriptionRepository

@Composable
fun SubscriptionRoute(
    language: AppLanguage,
    channel: BillingDistributionChannel,
    repository: SubscriptionRepository,
    pendingStore: PendingPurchaseStore,
    providerGateway: BillingProviderGateway,
    billingProviderVersion: Long,
    paymentReturnSignal: String?,
    onBack: () -> Unit,
    onOpenSettings: () -> Unit,
    onFeedback: (String) -> Unit,
    onPurchaseCompleted: () -> Unit,
) {
    SubscriptionStringsProvider(language = language) {
        // A new language, channel or provider version gets its own view model instance.
        val sessionKey =
            "subscription-${language.languageTag}-${channel.wireValue}-$billingProviderVersion"
        // The factory is rebuilt on every recomposition, but viewModel() only uses it to create a
        // missing instance for sessionKey. Later changes to the repository, store, messages or
        // callbacks therefore do not reach an existing view model. CafeBazaar gets the
        // could-not-continue message, and every other channel gets the start-failed one.
        val viewModelFactory =
            SubscriptionViewModelFactory(
                language,
                channel,
                repository,
                pendingStore,
                providerGateway,
                subscriptionStringResource(
                    if (channel == BillingDistributionChannel.CafeBazaar) R.string.subscription_payment_could_not_continue
                    else R.string.subscription_payment_start_failed,
                ),
                subscriptionStringResource(R.string.subscription_payment_not_completed),
                onFeedback,
                onPurchaseCompleted,
            )
        val viewModel: SubscriptionViewModel = viewModel(key = sessionKey, factory = viewModelFactory)
        // Collection pauses while the lifecycle is below STARTED.
        val state = viewModel.state.collectAsStateWithLifecycle().value
        // Runs after each successful composition, so a new gateway reaches the view model even
        // when sessionKey, and with it the instance, stays the same.
        SideEffect { viewModel.updateProviderGateway(providerGateway) }

        // Keyed on the signal, so each new non-null value triggers one resume, while null or a
        // repeated value does nothing.
        LaunchedEffect(paymentReturnSignal) {
            if (paymentReturnSignal != null) {
                viewModel.onAction(SubscriptionAction.ResumePendingPurchase)
            }
        }
        // Fires on every resume as well, so both effects can dispatch the same action close
        // together.
        LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
            viewModel.onAction(SubscriptionAction.ResumePendingPurchase)
        }

        SubscriptionScreen(
            language = language,
            state = state,
            onAction = viewModel::onAction,
            onClose = onBack,
            onOpenSettings = onOpenSettings,
        )
    }
}
