/*
 * Derives feature switches, legal document links, billing channel and app-link hosts from the
 * store channel and an optional forced language. Most properties are computed from the channel
 * alone on each read.
 */
package com.app.pulsing.app

import com.app.pulsing.core.billing.BillingDistributionChannel
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.LegalDocumentUrls

/**
 * Because this is false, subscriptionUpgradeEnabled is false on GooglePlay and true on every other
 * channel.
 */
private const val GOOGLE_PLAY_SUBSCRIPTION_UPGRADE_ENABLED = false

internal data class AppDistributionPolicy(
    val channel: AppDistributionChannel,
    val forcedLanguage: AppLanguage?,
) {
    /**
     * Depends only on forcedLanguage, so a GooglePlay policy forced to Persian would still report
     * true.
     */
    val isIranianStore: Boolean
        get() = forcedLanguage == AppLanguage.Persian

    val deepLinksEnabled: Boolean
        get() = channel != AppDistributionChannel.GooglePlay

    /**
     * Only CafeBazaar and DirectApk qualify, so Myket and GooglePlay both get false.
     */
    val profileVerificationEnabled: Boolean
        get() = channel == AppDistributionChannel.CafeBazaar || channel == AppDistributionChannel.DirectApk

    val legalDocumentsEnabled: Boolean
        get() = true

    val subscriptionUpgradeEnabled: Boolean
        get() = GOOGLE_PLAY_SUBSCRIPTION_UPGRADE_ENABLED || channel != AppDistributionChannel.GooglePlay

    val englishTelegramSupportEnabled: Boolean
        get() = channel == AppDistributionChannel.GooglePlay

    val legalDocumentUrls: LegalDocumentUrls
        get() = when (channel) {
            AppDistributionChannel.GooglePlay -> LegalDocumentUrls.GooglePlay
            AppDistributionChannel.CafeBazaar,
            AppDistributionChannel.Myket,
            AppDistributionChannel.DirectApk,
            -> LegalDocumentUrls.Persian
        }

    val billingChannel: BillingDistributionChannel
        get() = when (channel) {
            AppDistributionChannel.GooglePlay -> BillingDistributionChannel.GooglePlay
            AppDistributionChannel.CafeBazaar -> BillingDistributionChannel.CafeBazaar
            AppDistributionChannel.Myket -> BillingDistributionChannel.Myket
            AppDistributionChannel.DirectApk -> BillingDistributionChannel.DirectApk
        }

    val appLinkHosts: Set<String>
        get() = when (channel) {
            AppDistributionChannel.GooglePlay -> emptySet()
            AppDistributionChannel.CafeBazaar,
            AppDistributionChannel.Myket,
            AppDistributionChannel.DirectApk,
            -> setOf("applinks.example", "www.applinks.example")
        }

    companion object {
        /**
         * Always returns DirectApk with Persian. That gives deep links, profile verification and
         * upgrades enabled, Persian legal documents, and both app-link hosts.
         */
        fun fromBuildConfig(): AppDistributionPolicy = AppDistributionPolicy(
            channel = AppDistributionChannel.fromWireValue("direct_apk"),
            forcedLanguage = AppLanguage.Persian,
        )
    }
}
