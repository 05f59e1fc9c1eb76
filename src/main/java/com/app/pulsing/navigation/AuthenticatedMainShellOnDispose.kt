/*
 * Tears down the authenticated shell's navigation state when its effect is disposed.
 */
package com.app.pulsing.navigation

import androidx.compose.runtime.DisposableEffectResult

internal class AuthenticatedMainShellOnDispose(
    private val stopObservingDestinationRemovals: () -> Unit,
    private val discoveryEntryViewModelStores: DiscoveryNavigationEntryViewModelStores,
    private val sessionOwner: AuthenticatedSessionViewModelStoreOwner,
) : DisposableEffectResult {
    override fun dispose() {
        // This runs before both clears, so removal events no longer reach stores that are about to
        // be emptied.
        stopObservingDestinationRemovals()
        discoveryEntryViewModelStores.clear()
        sessionOwner.viewModelStore.clear()
    }
}
