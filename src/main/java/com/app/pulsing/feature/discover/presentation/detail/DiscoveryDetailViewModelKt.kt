/*
 * Builds a factory that creates a DiscoveryDetailViewModel bound to one goal id and repository.
 */
@file:JvmName("DiscoveryDetailViewModelKt")

package com.app.pulsing.feature.discover.presentation.detail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.app.pulsing.feature.discover.domain.repository.DiscoveryRepository

fun discoveryDetailViewModelFactory(
    goalId: String,
    repository: DiscoveryRepository,
): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The requested class is not checked, so the cast holds only when callers ask for
        // DiscoveryDetailViewModel.
        return DiscoveryDetailViewModel(goalId, repository) as T
    }
}
