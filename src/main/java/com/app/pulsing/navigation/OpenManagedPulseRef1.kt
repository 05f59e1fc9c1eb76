/*
 * Adapts navigator.openManagedPulse to a plain String callback.
 */
package com.app.pulsing.navigation

private class OpenManagedPulseRef1(private val navigator: MainTabNavigator) : (String) -> Unit {
    override fun invoke(p1: String) = navigator.openManagedPulse(p1)
}
