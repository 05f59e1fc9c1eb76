/*
 * Adapts an (index, item) key function into an index-only one by looking up items[index], which
 * throws for indices outside items.
 */
package com.app.pulsing.feature.discover.presentation.list

import com.app.pulsing.feature.discover.domain.model.DiscoveryPulseCard

private class ItemKeyLambda(
    private val key: (Int, DiscoveryPulseCard) -> Any,
    private val items: List<DiscoveryPulseCard>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(index, items[index])
}
