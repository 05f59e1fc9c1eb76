/*
 * Adapts a navigator into a route callback that opens that settings child route.
 */
package com.app.pulsing.navigation

internal class AuthenticatedSessionContentOpenSettingsChild(
    private val navigator: MainTabNavigator,
) : (String) -> Unit {
    override fun invoke(route: String) = navigator.openSettingsChild(route)
}
