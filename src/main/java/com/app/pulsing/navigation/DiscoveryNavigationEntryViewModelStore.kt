/*
 * Gives each pushed Discovery navigation entry its own ViewModel store owner while it is composed.
 * The provider reads the shared store registry from a composition local, which must be provided
 * higher up or reading it throws. It looks up that entry's owner and reports composition enter and
 * leave, so the registry can count live compositions.
 */
package com.app.pulsing.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner

internal val LocalDiscoveryNavigationEntryViewModelStores =
    staticCompositionLocalOf<DiscoveryNavigationEntryViewModelStores> {
        error("Discovery navigation entry ViewModel stores were not provided.")
    }

@Composable
internal fun DiscoveryNavigationEntryViewModelStoreProvider(
    entryId: Long,
    content: @Composable () -> Unit
) {
    val owners = LocalDiscoveryNavigationEntryViewModelStores.current
    val owner = remember(entryId, owners) { owners.owner(entryId) }
    // Keyed on both values, so a change runs the old pair's leave before the new pair's enter and
    // keeps counts balanced.
    DisposableEffect(entryId, owners) {
        owners.compositionEntered(entryId)
        onDispose {
            owners.compositionLeft(entryId)
        }
    }
    CompositionLocalProvider(LocalViewModelStoreOwner provides owner, content = content)
}

/**
 * Only exact matches count, so "discover/goal/1" returns false.
 */
internal fun String.isDiscoveryNavigationEntryRoute(): Boolean {
    return this == "discover/goal" ||
        this == "discover/pulses" ||
        this == "discover/map"
}
