/*
 * Another zero-argument callback forwarding to navigator.openProfileSettings, same behavior.
 */
package com.app.pulsing.navigation

private class OpenProfileSettingsRef2(private val navigator: MainTabNavigator) : () -> Unit {
    override fun invoke() = navigator.openProfileSettings()
}
