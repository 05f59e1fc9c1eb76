/*
 * Lists the two ways the discovery filter can treat age.
 */
package com.app.pulsing.feature.discover.presentation.filter

enum class DiscoveryAgeMode { Any, Range }
