/*
 * Exposes navigator.openDiscoveryPulseList as a function value taking a
 * DiscoveryGoalPathDestination, keeping the navigator for every later call.
 */
package com.app.pulsing.navigation

import com.app.pulsing.feature.discover.presentation.common.DiscoveryGoalPathDestination

private class OpenDiscoveryPulseListRef1(private val navigator: MainTabNavigator) : (DiscoveryGoalPathDestination) -> Unit {
    override fun invoke(p1: DiscoveryGoalPathDestination) = navigator.openDiscoveryPulseList(p1)
}
