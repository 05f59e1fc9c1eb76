/*
 * Gives filter view models a ViewModelStore of their own, apart from any host's store.
 */
package com.app.pulsing.feature.discover.presentation.filter

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class DiscoveryFilterViewModelStoreOwner : ViewModelStoreOwner {
    override val viewModelStore: ViewModelStore = ViewModelStore()
}
