/*
 * Zero-argument callback that calls navigator.openSubscription on every invocation.
 */
package com.app.pulsing.navigation

private class OpenSubscriptionRef1(private val navigator: MainTabNavigator) : () -> Unit {
    override fun invoke() = navigator.openSubscription()
}
