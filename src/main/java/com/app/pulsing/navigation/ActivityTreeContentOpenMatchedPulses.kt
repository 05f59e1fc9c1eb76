/*
 * Adapts a navigator into a no-argument callback that opens the matched pulses screen.
 */
package com.app.pulsing.navigation

internal class ActivityTreeContentOpenMatchedPulses(
    private val navigator: MainTabNavigator,
) : () -> Unit {
    override fun invoke() = navigator.openMatchedPulses()
}
