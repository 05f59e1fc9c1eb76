package com.app.pulsing.feature.discover.presentation.root

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.app.pulsing.feature.discover.domain.repository.DiscoveryRepository

internal fun discoveryRootViewModelFactory(
    repository: DiscoveryRepository,
): ViewModelProvider.Factory =
    object : ViewModelProvider.Factory {
        // The cast ignores modelClass; this factory always builds DiscoveryRootViewModel.
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            DiscoveryRootViewModel(repository) as T
    }
