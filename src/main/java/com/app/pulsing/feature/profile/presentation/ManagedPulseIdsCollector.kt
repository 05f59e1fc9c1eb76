/*
 * Adapts a plain callback into a flow collector that hands each emitted list of ids straight to
 * it.
 */
package com.app.pulsing.feature.profile.presentation

import kotlinx.coroutines.flow.FlowCollector

private class ManagedPulseIdsCollector(
    private val onChanged: (List<String>) -> Unit,
) : FlowCollector<List<String>> {
    override suspend fun emit(value: List<String>) {
        onChanged(value)
    }

    // Collectors wrapping the same callback are equal.
    override fun equals(other: Any?): Boolean =
        other is ManagedPulseIdsCollector && onChanged == other.onChanged

    /**
     * Hashes by the wrapped callback so it agrees with equals, where two wrappers of one lambda
     * match.
     */
    override fun hashCode(): Int = onChanged.hashCode()
}
