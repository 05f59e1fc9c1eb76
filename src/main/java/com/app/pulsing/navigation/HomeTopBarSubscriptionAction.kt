/*
 * No-argument function object whose each invocation calls navigator.openSubscription and nothing
 * else.
 */
package com.app.pulsing.navigation

internal class HomeTopBarSubscriptionAction(
    private val navigator: MainTabNavigator
) : () -> Unit {
    override fun invoke() {
        navigator.openSubscription()
    }
}
