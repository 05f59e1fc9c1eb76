/*
 * Marks where a Success value came from: Network (the default) or Memory.
 */
package com.app.pulsing.feature.discover.domain.repository

enum class DiscoveryResultSource {
    Network,
    Memory
}
