/*
 * Events the discovery detail screen sends: a retry, or a new app language.
 */
package com.app.pulsing.feature.discover.presentation.detail

import com.app.pulsing.core.common.AppLanguage

sealed interface DiscoveryDetailAction {
    data object Retry : DiscoveryDetailAction

    data class LanguageChanged(
        val language: AppLanguage
    ) : DiscoveryDetailAction
}
