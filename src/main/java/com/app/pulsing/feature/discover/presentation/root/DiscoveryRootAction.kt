/*
 * Closed set of events passed to the discovery root's onAction: language switch, segment selection
 * and retry.
 */
package com.app.pulsing.feature.discover.presentation.root

import com.app.pulsing.core.common.AppLanguage

sealed interface DiscoveryRootAction {
    data class LanguageChanged(val language: AppLanguage) : DiscoveryRootAction
    data class SelectSegment(val segment: DiscoveryRootSegment) : DiscoveryRootAction
    data object Retry : DiscoveryRootAction
}
