/*
 * Adapts navigator.openFriendPulseProfile to a plain String callback.
 */
package com.app.pulsing.navigation

private class OpenFriendPulseProfileRef1(private val navigator: MainTabNavigator) : (String) -> Unit {
    override fun invoke(p1: String) = navigator.openFriendPulseProfile(p1)
}
