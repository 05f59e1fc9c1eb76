/*
 * Zero-argument callback that calls navigator.openProfileConnections on every invocation.
 */
package com.app.pulsing.navigation

private class OpenProfileConnectionsRef1(private val navigator: MainTabNavigator) : () -> Unit {
    override fun invoke() = navigator.openProfileConnections()
}
