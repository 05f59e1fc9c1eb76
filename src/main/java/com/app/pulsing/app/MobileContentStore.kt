/*
 * Persistence contract: caches a mandatory update, looked up against the current version, and
 * tracks which optional-update and campaign ids have been seen.
 */
package com.app.pulsing.app

internal interface MobileContentStore {
    fun cachedMandatoryUpdate(currentVersion: String): AppUpdatePrompt?

    fun cacheMandatoryUpdate(update: AppUpdatePrompt)

    fun hasSeenOptionalUpdate(id: String): Boolean

    fun markOptionalUpdateSeen(id: String)

    fun hasSeenCampaign(id: String): Boolean

    fun markCampaignSeen(id: String)
}
