package com.app.pulsing.feature.chat.presentation

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Passes on only the `true` values of the source flow.
private class ChatMessageEnterFilteredFlow(
    private val source: Flow<Boolean>,
) : Flow<Boolean> {
    /**
     * Each `true` is emitted inside the source's collection, so a slow collector also suspends the
     * source.
     */
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect { value -> if (value) collector.emit(value) }
    }
}
