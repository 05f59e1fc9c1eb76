/*
 * Filters visible ids, removes duplicates and caps the list at 50, then syncs only on change.
 */
package com.app.pulsing.realtime

private fun NotificationRealtimeCoordinator.updateVisibleManagedPulseIds(ids: List<String>) {
    val normalized = ids.asSequence()
        .filter(managedPulseIdMatcher(MANAGED_PULSE_OBJECT_ID))
        .distinct()
        .take(50)
        .toList()
    // Lists equal in content and order skip the sync.
    if (normalized == visibleManagedPulseIds) return
    visibleManagedPulseIds = normalized
    scheduleDebouncedSync()
}
