/*
 * Keeps one ViewModel store owner per Discovery entry and clears its store only when the entry is
 * both removed from navigation and no longer composed. Composition calls move a counter,
 * destination removal sets a flag, and whichever event comes last triggers the clear.
 */
package com.app.pulsing.navigation

import androidx.lifecycle.ViewModelStoreOwner

/**
 * Owns Discovery ViewModel stores by entry id.
 */
internal class DiscoveryNavigationEntryViewModelStores {

    private val entries = mutableMapOf<Long, Entry>()

    fun owner(entryId: Long): ViewModelStoreOwner {
        // An id of 0 or below throws IllegalArgumentException; compositionEntered does not check
        // this.
        require(entryId > 0L) { "A pushed Discovery destination requires a positive entry ID." }
        return entries.getOrPut(entryId, ::Entry).owner
    }

    fun compositionEntered(entryId: Long) {
        entries.getOrPut(entryId, ::Entry).compositionCount += 1
    }

    fun compositionLeft(entryId: Long) {
        val entry = entries[entryId] ?: return
        // Leaving more often than entering throws IllegalStateException.
        check(entry.compositionCount > 0) { "Unbalanced Discovery entry composition lifetime." }
        entry.compositionCount -= 1
        clearRemovedEntryIfPossible(entryId, entry)
    }

    fun destinationRemoved(destination: MainTabDestination) {
        if (!destination.route.isDiscoveryNavigationEntryRoute()) return
        val entry = entries[destination.entryId] ?: return
        entry.removed = true
        clearRemovedEntryIfPossible(destination.entryId, entry)
    }

    fun clear() {
        entries.values.forEach { entry -> entry.owner.viewModelStore.clear() }
        entries.clear()
    }

    internal fun contains(entryId: Long): Boolean = entries.containsKey(entryId)

    private fun clearRemovedEntryIfPossible(entryId: Long, entry: Entry) {
        // Example: entered twice, then removed, so the count goes 2 to 1 and the entry stays; at 0
        // its store is cleared and dropped.
        if (entry.removed && entry.compositionCount == 0) {
            entry.owner.viewModelStore.clear()
            entries.remove(entryId)
        }
    }

    private class Entry {
        var compositionCount: Int = 0
        var removed: Boolean = false
        val owner: ViewModelStoreOwner = AuthenticatedSessionViewModelStoreOwner()
    }
}
