/*
 * Zero-argument callback that calls navigator.openNotifications on every invocation.
 */
package com.app.pulsing.navigation

private class OpenNotificationsRef1(private val navigator: MainTabNavigator) : () -> Unit {
    override fun invoke() = navigator.openNotifications()
}
