/*
 * Function value forwarding each DiscoveryMapDestination to navigator.openDiscoveryMap; it behaves
 * the same as the other map callback.
 */
package com.app.pulsing.navigation

import com.app.pulsing.feature.discover.presentation.common.DiscoveryMapDestination

private class OpenDiscoveryMapRef2(private val navigator: MainTabNavigator) : (DiscoveryMapDestination) -> Unit {
    override fun invoke(p1: DiscoveryMapDestination) = navigator.openDiscoveryMap(p1)
}
