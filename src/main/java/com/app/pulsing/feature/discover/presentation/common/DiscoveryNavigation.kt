/*
 * Keeps the discovery help hint's identifier as one compile-time string constant.
 */
package com.app.pulsing.feature.discover.presentation.common

const val DiscoveryHelpHintId = "goal_discovery"
