/*
 * Private one-line helpers for Compose state: some read `.value` from a `State`, others assign a
 * new value into a `MutableState`, and several return their `Int` argument unchanged. One helper
 * disconnects a `BillingProviderGateway` when a disposable effect ends. None of these helpers
 * holds state of its own or calls the others.
 */
package com.app.pulsing.navigation

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.app.pulsing.core.billing.BillingProviderGateway
import com.app.pulsing.feature.chat.domain.model.ChatSummary
import com.app.pulsing.feature.notifications.domain.model.ActivityFeed
import com.app.pulsing.feature.notifications.domain.model.NotificationBadgeState
import com.app.pulsing.feature.notifications.domain.repository.ActivityRequestResolution
import com.app.pulsing.feature.profile.domain.model.Relationship
import com.app.pulsing.feature.profile.presentation.ProfileEditDestination
import com.app.pulsing.feature.verification.domain.model.VerificationLevel
import com.app.pulsing.feature.verification.domain.model.VerificationStatus

// Navigation helpers for the signed-in shell: route mapping for profile edit screens,
// the verification check for business pulse creation, and the state readers, setters
// and identity helpers used by the shell's composables.

private fun chatSummaryValue(state: State<ChatSummary>): ChatSummary = state.value

/**
 * A read of `value` during composition subscribes the reading scope, so that scope recomposes
 * after the held value changes.
 */
private fun badgeStateValue(state: State<NotificationBadgeState>): NotificationBadgeState = state.value

private fun unreadCountValue(state: State<Long>): Long = state.value

private fun verificationStatusValue(state: State<VerificationStatus>): VerificationStatus = state.value

/**
 * `onDispose` builds the result a `DisposableEffect` block must return, so this call has to come
 * last in that block; `disconnect` runs when the effect leaves composition or restarts on new
 * keys.
 */
private fun DisposableEffectScope.disposableGatewayEffect(gateway: BillingProviderGateway): DisposableEffectResult {
    return onDispose {
        gateway.disconnect()
    }
}

/**
 * Each assignment notifies readers of this state so that they can recompose; passing null clears
 * the held string.
 */
private fun setSessionValue(state: MutableState<String?>, value: String?): Unit {
    state.value = value
}

private fun setSessionLabel(state: MutableState<String?>, value: String?): Unit {
    state.value = value
}

private fun setSelectedTab(state: MutableState<MainTabDestination>, value: MainTabDestination): Unit {
    state.value = value
}

/**
 * This does the same write as `setSelectedTab`; either one replaces the current tab.
 */
private fun selectSessionTab(state: MutableState<MainTabDestination>, value: MainTabDestination): Unit {
    state.value = value
}

private fun resolutionsValue(state: State<Map<String, ActivityRequestResolution>>): Map<String, ActivityRequestResolution> {
    return state.value
}

private fun activityFeedValue(state: State<ActivityFeed?>): ActivityFeed? {
    return state.value
}

private fun relationshipsValue(state: State<Map<String, Relationship>>): Map<String, Relationship> {
    return state.value
}

private fun setBaseTab(state: MutableState<MainTabDestination>, value: MainTabDestination): Unit {
    state.value = value
}

private fun setTabsValue(state: MutableState<String?>, value: String?): Unit {
    state.value = value
}

/**
 * Compose tracks this assignment of a new set, not changes made inside a mutable set that it
 * already holds.
 */
private fun setTabsSet(state: MutableState<Set<String>>, value: Set<String>): Unit {
    state.value = value
}

private fun setTabsLabel(state: MutableState<String?>, value: String?): Unit {
    state.value = value
}

private fun setDiscoveryDialog(state: MutableState<DiscoveryDialogState>, value: DiscoveryDialogState): Unit {
    state.value = value
}

private fun setDiscoveryRequest(state: MutableState<DiscoveryFilterRequest?>, value: DiscoveryFilterRequest?): Unit {
    state.value = value
}

private fun setDiscoverySync(state: MutableState<DiscoveryFilterSync?>, value: DiscoveryFilterSync?): Unit {
    state.value = value
}

/**
 * Holds a callback or null; a null value means no action is stored.
 */
private fun setTabsAction(state: MutableState<(() -> Unit)?>, value: (() -> Unit)?): Unit {
    state.value = value
}

/**
 * Returns its input unchanged: an input of 24 gives 24.
 */
private fun baseDestinationWrapperInt(value: Int): Int {
    return value
}

private fun baseIntIdentity(value: Int): Int {
    return value
}

private fun sessionContentWrapperInt(value: Int): Int {
    return value
}

private fun sessionContentWrapperIdentity(value: Int): Int {
    return value
}

/**
 * The offset passes through untouched, so an input of -300 returns -300.
 */
private fun sessionContentEnterOffset(value: Int): Int {
    return value
}

private fun sessionContentExitOffset(value: Int): Int {
    return value
}
