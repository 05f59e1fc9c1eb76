/*
 * Contract for fetching an update prompt and a campaign prompt, each wrapped in an outcome whose
 * success value may be null, and for marking an optional update or a campaign visible by id.
 */
package com.app.pulsing.app

import com.app.pulsing.core.common.AppLanguage

internal interface MobileContentRepository {
    suspend fun fetchUpdatePrompt(
        context: MobileContentRequestContext,
    ): MobileContentOutcome<AppUpdatePrompt?>

    suspend fun fetchCampaignPrompt(
        language: AppLanguage,
    ): MobileContentOutcome<MobileCampaignPrompt?>

    fun markOptionalUpdateVisible(id: String)

    fun markCampaignVisible(id: String)
}
