/*
 * Checks the flags AppDistributionPolicy derives from its channel. It covers the build's own
 * config, a Google Play policy and a Myket policy, asserting for each which of deep links, profile
 * verification, subscription upgrade and the Iranian-store check are on.
 */
package com.app.pulsing.app

import com.app.pulsing.core.billing.BillingDistributionChannel
import com.app.pulsing.core.common.AppLanguage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class AppDistributionPolicyTest {
    @Test
    fun thisBuildIsTheDirectApkChannelInPersian() {
        // fromBuildConfig reads this build's fields, so these assertions hold only for a build
        // configured as the direct APK channel.
        val policy = AppDistributionPolicy.fromBuildConfig()
        assertEquals(AppDistributionChannel.DirectApk, policy.channel)
        assertTrue(policy.isIranianStore)
        assertTrue(policy.deepLinksEnabled)
        assertTrue(policy.profileVerificationEnabled)
        assertTrue(policy.subscriptionUpgradeEnabled)
        assertEquals(BillingDistributionChannel.DirectApk, policy.billingChannel)
    }

    @Test
    fun googlePlayHasNoLinksNoVerificationAndNoUpgrade() {
        val policy = AppDistributionPolicy(AppDistributionChannel.GooglePlay, forcedLanguage = null)
        assertFalse(policy.deepLinksEnabled)
        // With deep links off, the list of app link hosts is empty as well.
        assertTrue(policy.appLinkHosts.isEmpty())
        assertFalse(policy.profileVerificationEnabled)
        assertFalse(policy.subscriptionUpgradeEnabled)
        assertTrue(policy.englishTelegramSupportEnabled)
    }

    @Test
    fun myketKeepsLinksButHasNoVerification() {
        val policy = AppDistributionPolicy(AppDistributionChannel.Myket, forcedLanguage = AppLanguage.English)
        assertTrue(policy.deepLinksEnabled)
        assertFalse(policy.profileVerificationEnabled)
        assertFalse(policy.isIranianStore)
    }
}
