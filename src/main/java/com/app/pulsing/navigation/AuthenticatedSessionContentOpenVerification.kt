/*
 * Adapts a navigator into a no-argument callback that opens the verification screen.
 */
package com.app.pulsing.navigation

private class AuthenticatedSessionContentOpenVerification(
    private val navigator: MainTabNavigator,
) : () -> Unit {
    override fun invoke() = navigator.openVerification()
}
