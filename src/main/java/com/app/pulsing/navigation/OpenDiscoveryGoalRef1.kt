/*
 * Exposes navigator.openDiscoveryGoal as a function value taking a DiscoveryRootDestination,
 * holding the navigator for later calls.
 */
package com.app.pulsing.navigation

import com.app.pulsing.feature.discover.presentation.common.DiscoveryRootDestination

private class OpenDiscoveryGoalRef1(private val navigator: MainTabNavigator) : (DiscoveryRootDestination) -> Unit {
    override fun invoke(p1: DiscoveryRootDestination) = navigator.openDiscoveryGoal(p1)
}
