/*
 * No-argument function object whose each invocation calls navigator.openNotifications and nothing
 * else.
 */
package com.app.pulsing.navigation

internal class HomeTopBarNotificationsAction(
    private val navigator: MainTabNavigator
) : () -> Unit {
    override fun invoke() {
        navigator.openNotifications()
    }
}
