/*
 * Adapts the discovery store holder into a destination callback that reports each removed main-tab
 * destination to it.
 */
package com.app.pulsing.navigation

internal class AuthenticatedMainShellStopObservingDestinationRemovals(
    private val stores: DiscoveryNavigationEntryViewModelStores,
) : (MainTabDestination) -> Unit {
    override fun invoke(destination: MainTabDestination) =
        stores.destinationRemoved(destination)
}
