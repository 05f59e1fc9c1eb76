/*
 * Each instance creates its own empty ViewModelStore, so ViewModels scoped to this owner live as
 * long as the owner is kept.
 */
package com.app.pulsing.navigation

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class AuthenticatedSessionViewModelStoreOwner : ViewModelStoreOwner {
    override val viewModelStore: ViewModelStore = ViewModelStore()
}
