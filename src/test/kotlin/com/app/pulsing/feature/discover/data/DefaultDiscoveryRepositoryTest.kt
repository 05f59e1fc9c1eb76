/*
 * Checks DefaultDiscoveryRepository against a fake ApiClient that always returns one fixed
 * ApiResult and records each request it receives. Each repository(...) call builds a new
 * repository over its own reply, so one test can try several server replies while still reading
 * the most recent request path. page() wraps a discovery page whose appliedFilters echo is spliced
 * in from a fragment, with the other filter lists empty, and whose one item is PATH unless another
 * title path is given. The tests cover the pulses request path, the rejection of pages whose
 * echoed filters or cards don't match, and the decoding of a paid-access failure.
 */
package com.app.pulsing.feature.discover.data

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.network.ApiClient
import com.app.pulsing.core.network.ApiError
import com.app.pulsing.core.network.ApiRequest
import com.app.pulsing.core.network.ApiResponse
import com.app.pulsing.core.network.ApiResult
import com.app.pulsing.feature.discover.domain.model.DiscoveryFilters
import com.app.pulsing.feature.discover.domain.model.DiscoveryFilterTiming
import com.app.pulsing.feature.discover.domain.model.DiscoveryTier
import com.app.pulsing.feature.discover.domain.repository.DiscoveryFailureDetails
import com.app.pulsing.feature.discover.domain.repository.DiscoveryFailureKind
import com.app.pulsing.feature.discover.domain.repository.DiscoveryResult
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class DefaultDiscoveryRepositoryTest {
    /**
     * Every repository built in one test shares this list, so requests.last() is the request from
     * the latest call; JUnit makes a new instance per test, so each test starts with it empty.
     */
    private val requests = mutableListOf<ApiRequest>()

    private fun repository(result: ApiResult<ApiResponse>) = DefaultDiscoveryRepository(object : ApiClient {
        // also appends the request before the reply is returned, so it is recorded even when the
        // repository then rejects the reply.
        override suspend fun execute(request: ApiRequest): ApiResult<ApiResponse> = result.also { requests += request }
    })

    /**
     * applied must be comma-separated JSON members with no trailing comma, because it is spliced
     * in just before ownerGenders; titlePath goes into items, so passing an empty string gives a
     * page with no items.
     */
    private fun page(applied: String, titlePath: String = PATH) = ApiResult.Success(
        ApiResponse(200, """{"success":true,"data":{"items":[$titlePath],"nextCursor":null,"ordering":[],
            "appliedFilters":{$applied,"ownerGenders":[],"participations":[],"publicationTiers":[],"visibilities":[],"verificationStatuses":[]}}}"""),
        200,
    )

    @Test
    fun pulsePageIsKeptOnlyWhenTheServerAppliedTheRequestedFilters() = runBlocking {
        // Only timing is set, so a matching echo has empty companionGenders and timing "now".
        val filters = DiscoveryFilters(timing = DiscoveryFilterTiming.Now)
        // The id has spaces around it and the page has no items, yet the result is Success; the
        // path shows the id trimmed to g1, timing and limit as query parameters, and no cursor
        // parameter for a null cursor.
        val echoed = repository(page(""""companionGenders":[],"timing":"now"""", "")).pulses(" g1 ", AppLanguage.English, filters, null, 20)
        assertTrue(echoed is DiscoveryResult.Success)
        assertEquals("/api/v1/discovery/goal-paths/g1/pulses?lan=en&timing=now&limit=20", requests.last().path.value)

        // The server echoes a companion gender that was never requested, so the page is refused as
        // InvalidPayload.
        val other = repository(page(""""companionGenders":["man"],"timing":"now"""", "")).pulses("g1", AppLanguage.English, filters, null, 20)
        assertEquals(DiscoveryFailureKind.InvalidPayload, (other as DiscoveryResult.Failure).kind)

        // A card whose title path is not exactly three entries rejects the whole page.
        val shortPath = repository(page(""""companionGenders":[],"timing":"now"""")).pulses("g1", AppLanguage.English, filters, null, 20)
        // The echoed filters match here and PATH's card has two title entries, so the card alone
        // decides this failure.
        assertEquals(DiscoveryFailureKind.InvalidPayload, (shortPath as DiscoveryResult.Failure).kind)
    }

    @Test
    fun paidAccessFailureCarriesItsDetails() = runBlocking {
        // The body's data object carries the current tier and the tiers that would grant access,
        // in the order featured then gold.
        val body = """{"success":false,"code":"errors.billing.goal_discovery_requires_paid","message":"Paid",
            "data":{"feature":"goal_discovery","currentTier":"free","requiredTiers":["featured","gold"],
            "clientAction":"open_subscription_purchase","purchaseEntryPoint":"goal_discovery"}}"""
        // The failure arrives as HTTP 403 with the same code, and the raw body is passed along so
        // its data can be decoded into details.
        val result = repository(
            ApiResult.Failure(ApiError.Http(403, code = "errors.billing.goal_discovery_requires_paid", message = "Paid", body = body)),
        ).goal("g1", AppLanguage.English, forceRefresh = true) as DiscoveryResult.Failure
        assertEquals(DiscoveryFailureKind.PaidAccessRequired, result.kind)
        val details = result.details as DiscoveryFailureDetails.PaidAccessRequired
        // featured and gold decode to Featured and Gold, in the body's order.
        assertEquals(listOf(DiscoveryTier.Featured, DiscoveryTier.Gold), details.requiredTiers)

        // The client would report a timeout, but the blank id gives InvalidRequest, so the id
        // check settles the kind before any reply is used.
        val blankId = repository(ApiResult.Failure(ApiError.Timeout)).goal("  ", AppLanguage.English, forceRefresh = false)
        assertEquals(DiscoveryFailureKind.InvalidRequest, (blankId as DiscoveryResult.Failure).kind)
    }

    private companion object {
        /**
         * One card whose titlePath has two entries, with the pulse and owner fields otherwise
         * filled in.
         */
        const val PATH = """{"pulse":{"id":"p1","titlePath":[{"id":"a","title":"A"},{"id":"b","title":"B"}],
            "categoryType":"normal","publishedAt":"2026-01-01T00:00:00Z","isImmediate":false,"publicationTier":"free"},
            "owner":{"id":"o1","visibility":"private","verification":{"level":"none","badge":"none"},"subscription":{"tier":"free"}}}"""
    }
}
