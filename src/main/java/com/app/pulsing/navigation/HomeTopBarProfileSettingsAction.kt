/*
 * No-argument function object whose each invocation calls navigator.openProfileSettings and
 * nothing else.
 */
package com.app.pulsing.navigation

internal class HomeTopBarProfileSettingsAction(
    private val navigator: MainTabNavigator
) : () -> Unit {
    override fun invoke() {
        navigator.openProfileSettings()
    }
}
