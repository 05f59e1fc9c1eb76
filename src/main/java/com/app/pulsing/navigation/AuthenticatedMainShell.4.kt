package com.app.pulsing.navigation

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.saveable.rememberSaveableStateHolder
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.app.pulsing.app.AppDistributionPolicy
import com.app.pulsing.core.billing.BillingProviderGateway
import com.app.pulsing.core.billing.PendingPurchaseStore
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.designsystem.navigation.pulsingHorizontalPushTransition
import com.app.pulsing.feature.chat.domain.realtime.ChatRealtimeController
import com.app.pulsing.feature.chat.domain.repository.ChatRepository
import com.app.pulsing.feature.subscription.domain.repository.SubscriptionRepository
import com.app.pulsing.feature.subscription.presentation.SubscriptionRoute

@Composable
private fun AnimatedContentScope.authenticatedSubscriptionContent(
    destination: MainTabDestination?,
    language: AppLanguage,
    distributionPolicy: AppDistributionPolicy,
    subscriptionRepository: SubscriptionRepository,
    pendingPurchaseStore: PendingPurchaseStore,
    billingGateway: BillingProviderGateway,
    navigator: MainTabNavigator,
    onOpenLink: (String) -> Unit,
    profileAvatarPathState: MutableState<String>,
    restoredLoadKeyState: MutableState<Long>,
) {
    // A null destination renders nothing.
    if (destination != null) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.background),
            contentAlignment = Alignment.TopStart,
        ) {
            SubscriptionRoute(
                language,
                distributionPolicy.billingChannel,
                subscriptionRepository,
                pendingPurchaseStore,
                billingGateway,
                destination.entryId,
                profileAvatarPathState.value,
                { navigator.pop() },
                navigator::popToRoot,
                onOpenLink,
                {
                    // Bump the shared load key, then leave the subscription screen.
                    restoredLoadKeyState.value = restoredLoadKeyState.value + 1L
                    // The key grows by one per call, for example from 3 to 4.
                    navigator.pop()
                },
            )
        }
    }
}

private fun String.authenticatedGlobalModal(): AuthenticatedGlobalModal? =
    when {
        isActivityRoute() -> AuthenticatedGlobalModal.Activity
        // Both chat routes open the same modal. The first matching branch wins.
        isChatInitiationRoute() || isChatConversationRoute() -> AuthenticatedGlobalModal.Chat
        isProfileEditRoute() -> AuthenticatedGlobalModal.EditProfile
        isSettingsRoute() -> AuthenticatedGlobalModal.ProfileSettings
        else -> null
    }

@Composable
private fun ChatTreeContent(
    destination: MainTabDestination,
    language: AppLanguage,
    repository: ChatRepository,
    realtimeController: ChatRealtimeController,
    navigator: MainTabNavigator,
    isActive: Boolean,
    onClose: () -> Unit,
) {
    // There is one holder for the whole chat tree, with a separate saved slot per entryId, so each
    // stacked chat entry keeps its own state.
    val stateHolder = rememberSaveableStateHolder()

    // Drop the saved UI state of chat entries once they leave the back stack.
    DisposableEffect(navigator, stateHolder) {
        val stopObserving = navigator.observeDestinationRemovals { removedDestination ->
            if (removedDestination.route.isChatInitiationRoute() ||
                removedDestination.route.isChatConversationRoute()
            ) {
                // This must use the same entryId key that SaveableStateProvider uses below, or the
                // stale state is never dropped.
                stateHolder.removeState(removedDestination.entryId)
            }
        }
        // Unregister when the navigator or holder changes or this leaves composition, so removals
        // never reach a discarded holder.
        onDispose { stopObserving() }
    }

    AnimatedContent(
        targetState = destination,
        transitionSpec = {
            if (initialState.route.isChatInitiationRoute() &&
                targetState.chatHandoff?.createdMessage != null
            ) {
                // Moving from chat initiation to a destination that carries a newly created
                // message swaps instantly with no animation, so the conversation replaces the
                // initiation screen in place.
                EnterTransition.None togetherWith ExitTransition.None
            } else {
                // A higher entryId counts as a forward push and a lower one as a pop. For example,
                // going from entry 4 to 5 slides forward, and going from 5 back to 4 slides
                // backward.
                pulsingHorizontalPushTransition(
                    forward = targetState.entryId > initialState.entryId,
                )
            }
        },
        label = "ChatPushNavigation",
    ) { animatedDestination ->
        stateHolder.SaveableStateProvider(key = animatedDestination.entryId) {
            ChatUserRoutesContainer(
                destination = animatedDestination,
                language = language,
                repository = repository,
                realtimeController = realtimeController,
                navigator = navigator,
                isActive = isActive,
                onClose = onClose,
            )
        }
    }
}
