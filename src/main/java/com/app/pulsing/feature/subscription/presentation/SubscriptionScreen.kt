/*
 * Renders the subscription flow as one full-screen composable that turns a SubscriptionUiState
 * into either a Purchase or a Checkout page and reports user intents back through onAction. A
 * single back handler is shared by the system back gesture and the top bar: on Checkout it sends
 * SubscriptionAction.Back, otherwise it closes the flow. Pages slide horizontally through
 * AnimatedContent, and each page keeps its own saved UI state. A loading or failure view replaces
 * the page until a catalog exists, and an unavailable dialog can appear over everything.
 */
package com.app.pulsing.feature.subscription.presentation

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.saveable.rememberSaveableStateHolder
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.designsystem.component.PulsingButton
import com.app.pulsing.core.designsystem.component.PulsingFullPageLoading
import com.app.pulsing.core.designsystem.component.PulsingKeyboardDismissOnDispose
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.component.pulsingKeyboardDismissOnUserDrag
import com.app.pulsing.core.designsystem.component.rememberPulsingKeyboardDismissAction
import com.app.pulsing.core.designsystem.navigation.PulsingModalNavigationIcon
import com.app.pulsing.core.designsystem.navigation.pulsingHorizontalPushTransition
import com.app.pulsing.core.designsystem.navigation.PulsingModalTopNavigationBar
import com.app.pulsing.feature.subscription.R

@Composable
fun SubscriptionScreen(
    language: AppLanguage,
    state: SubscriptionUiState,
    onAction: (SubscriptionAction) -> Unit,
    onClose: () -> Unit,
    onOpenSettings: () -> Unit
) {
    val keyboardDismiss = rememberPulsingKeyboardDismissAction()
    // Used below with page.name as the key, so each page's rememberSaveable values survive
    // switching to the other page and back.
    val stateHolder = rememberSaveableStateHolder()
    // Hides the keyboard when this screen leaves composition, using the same dismiss action as
    // back and drag.
    PulsingKeyboardDismissOnDispose(dismissKeyboard = keyboardDismiss)
    // The keyboard is hidden first, then the page decides the result: Checkout steps back to the
    // previous page and every other page closes the flow.
    val handleBack = {
        keyboardDismiss()
        if (state.page == SubscriptionPage.Checkout) onAction(SubscriptionAction.Back) else onClose()
    }
    BackHandler(onBack = handleBack)

    Box(
        modifier = Modifier
            .fillMaxSize()
            .pulsingKeyboardDismissOnUserDrag(dismissKeyboard = keyboardDismiss),
        contentAlignment = Alignment.TopStart
    ) {
        // The page is the animation target, so changing state.page is what swaps the visible page.
        AnimatedContent(
            targetState = state.page,
            transitionSpec = {
                pulsingHorizontalPushTransition(
                    forward = initialState == SubscriptionPage.Purchase &&
                        targetState == SubscriptionPage.Checkout
                )
            },
            label = "SubscriptionPushNavigation"
        ) { page ->
            stateHolder.SaveableStateProvider(key = page.name) {
                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    PulsingModalTopNavigationBar(
                        backContentDescription = subscriptionStringResource(R.string.subscription_back_description),
                        settingsContentDescription = subscriptionStringResource(R.string.subscription_settings_description),
                        onClose = handleBack,
                        onSettings = onOpenSettings,
                        navigationIcon = PulsingModalNavigationIcon.Back
                    )

                    // The order of branches matters: the spinner shows only while loading with no
                    // catalog, so a reload that already has a catalog keeps the page on screen,
                    // and a null catalog that is not loading shows the failure view.
                    when {
                        state.loading && state.catalog == null -> SubscriptionLoading()
                        state.catalog == null -> SubscriptionFailure(
                            message = state.errorMessage,
                            onRetry = { onAction(SubscriptionAction.Retry) }
                        )

                        // Any page other than Purchase falls through to the checkout screen in the
                        // else branch.
                        page == SubscriptionPage.Purchase -> SubscriptionPurchaseScreen(
                            language = language,
                            state = state,
                            onAction = onAction
                        )

                        else -> SubscriptionCheckoutScreen(
                            language = language,
                            state = state,
                            onAction = onAction
                        )
                    }
                }
            }
        }

        // Drawn after AnimatedContent inside the same Box, so the dialog sits above the page; it
        // is shown while unavailableDialog is non-null.
        state.unavailableDialog?.let { dialog ->
            SubscriptionUnavailableDialog(
                model = dialog,
                onDismiss = { onAction(SubscriptionAction.DismissUnavailable) }
            )
        }
    }
}

@Composable
private fun SubscriptionLoading() {
    PulsingFullPageLoading()
}

@Composable
private fun SubscriptionFailure(message: String?, onRetry: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        PulsingText(
            text = message ?: subscriptionStringResource(R.string.subscription_generic_error),
            modifier = Modifier.padding(top = 80.dp, bottom = 20.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyLarge
        )
        // Retry is only forwarded as SubscriptionAction.Retry; this view keeps no loading state of
        // its own.
        PulsingButton(
            text = subscriptionStringResource(R.string.subscription_retry),
            onClick = onRetry
        )
    }
}
