/*
 * A third zero-argument callback forwarding to navigator.openProfileSettings, identical.
 */
package com.app.pulsing.navigation

private class OpenProfileSettingsRef3(private val navigator: MainTabNavigator) : () -> Unit {
    override fun invoke() = navigator.openProfileSettings()
}
