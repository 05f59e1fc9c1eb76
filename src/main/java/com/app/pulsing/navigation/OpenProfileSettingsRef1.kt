/*
 * Zero-argument callback that calls navigator.openProfileSettings on every invocation.
 */
package com.app.pulsing.navigation

private class OpenProfileSettingsRef1(private val navigator: MainTabNavigator) : () -> Unit {
    override fun invoke() = navigator.openProfileSettings()
}
