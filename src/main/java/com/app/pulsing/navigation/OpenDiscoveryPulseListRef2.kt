/*
 * Function value forwarding each DiscoveryGoalPathDestination to navigator.openDiscoveryPulseList;
 * it behaves the same as the other pulse-list callback.
 */
package com.app.pulsing.navigation

import com.app.pulsing.feature.discover.presentation.common.DiscoveryGoalPathDestination

private class OpenDiscoveryPulseListRef2(private val navigator: MainTabNavigator) : (DiscoveryGoalPathDestination) -> Unit {
    override fun invoke(p1: DiscoveryGoalPathDestination) = navigator.openDiscoveryPulseList(p1)
}
