/*
 * Mirrors the root destination into the subscription background, except the upgrade route.
 */
package com.app.pulsing.navigation

import androidx.compose.runtime.MutableState

internal fun updateSubscriptionBackgroundDestination(
    rootDestination: MainTabDestination?,
    subscriptionBackgroundDestination: MutableState<MainTabDestination?>
) {
    // A null root passes this check too, clearing the background to null.
    if (rootDestination?.route != "subscription/upgrade") {
        subscriptionBackgroundDestination.value = rootDestination
    }
}
