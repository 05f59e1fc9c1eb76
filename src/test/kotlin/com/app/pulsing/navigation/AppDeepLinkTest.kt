package com.app.pulsing.navigation

import com.app.pulsing.app.AppDistributionPolicy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class AppDeepLinkTest {
    private val hosts = AppDistributionPolicy.fromBuildConfig().appLinkHosts

    private fun parse(value: String?) = AppDeepLink.parse(value, hosts)

    @Test
    fun customSchemeRoutesUseTheHostAsFirstSegment() {
        assertEquals(AppDeepLink.Home, parse("pulsing://home"))
        assertEquals(AppDeepLink.Notifications, parse("pulsing://app/notifications"))
        // Pulses, capitalised and plural, still resolves to a pulse.
        assertEquals(AppDeepLink.Pulse("P1"), parse("pulsing://Pulses/P1"))
        assertEquals(AppDeepLink.PublicProfile("u9"), parse("pulsing://app/profile/u9"))
        assertEquals(AppDeepLink.PaymentReturn("pur 1", "paid"), parse("pulsing://app?purchaseId=pur%201&status=paid"))
    }

    @Test
    fun webLinksOnlyFromAllowedHosts() {
        assertEquals(AppDeepLink.Home, parse("https://www.applinks.example/"))
        assertEquals(AppDeepLink.Pulse("42"), parse("https://applinks.example/pulse/42"))
        assertNull(parse("https://evil.example/pulse/42"))
        // Plain http is refused even on an allowed host.
        assertNull(parse("http://applinks.example/pulse/42"))
        // With no hosts configured, no web link is accepted.
        assertNull(AppDeepLink.parse("https://applinks.example/pulse/42", emptySet()))
    }

    @Test
    fun unknownOrMalformedRoutesAreIgnored() {
        assertNull(parse(null))
        assertNull(parse("   "))
        assertNull(parse("pulsing://pulse"))
        assertNull(parse("pulsing://settings/1"))
        assertNull(parse("pulsing://bad uri"))
    }
}
