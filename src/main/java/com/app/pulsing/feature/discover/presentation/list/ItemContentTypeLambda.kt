package com.app.pulsing.feature.discover.presentation.list

import com.app.pulsing.feature.discover.domain.model.DiscoveryPulseCard

private class ItemContentTypeLambda(
    private val items: List<DiscoveryPulseCard>
) : Function1<Int, Any?> {
    // Reads the item at the index but leaves the content type unset.
    override fun invoke(index: Int): Any? {
        // The lookup still throws for an index outside items, even though the result is discarded.
        items[index]
        return null
    }
}
