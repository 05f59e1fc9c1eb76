/*
 * Exposes navigator.openDiscoveryMap as a function value taking a DiscoveryMapDestination, holding
 * the navigator for later calls.
 */
package com.app.pulsing.navigation

import com.app.pulsing.feature.discover.presentation.common.DiscoveryMapDestination

private class OpenDiscoveryMapRef1(private val navigator: MainTabNavigator) : (DiscoveryMapDestination) -> Unit {
    override fun invoke(p1: DiscoveryMapDestination) = navigator.openDiscoveryMap(p1)
}
