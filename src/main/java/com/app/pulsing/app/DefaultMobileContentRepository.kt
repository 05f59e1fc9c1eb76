/*
 * Fetches app-update and campaign prompts from the API, picks at most one of each for Android, and
 * records which ones have been shown. Each fetch builds a GET request with a URL-encoded query and
 * parses a successful body through an injectable parser. Any exception during parsing or selection
 * becomes an InvalidPayload failure. Selection keeps Android items, skips those the store reports
 * as seen, and takes the highest priority. A mandatory update wins over optional ones and is
 * cached in the store, which feeds the offline fallback when the update request fails.
 */
package com.app.pulsing.app

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.network.ApiClient
import com.app.pulsing.core.network.ApiError
import com.app.pulsing.core.network.ApiFeedbackPolicy
import com.app.pulsing.core.network.ApiPath
import com.app.pulsing.core.network.ApiRequest
import com.app.pulsing.core.network.ApiResponse
import com.app.pulsing.core.network.ApiResult
import com.app.pulsing.core.network.HttpMethod
import java.net.URLEncoder
import java.util.concurrent.CancellationException

internal class DefaultMobileContentRepository(
    private val apiClientProvider: () -> ApiClient,
    private val store: MobileContentStore,
    private val updatesParser: (String, AppLanguage) -> List<AppUpdatePrompt> = MobileContentJson::parseUpdates,
    private val campaignsParser: (String, AppLanguage) -> List<MobileCampaignPrompt> = MobileContentJson::parseCampaigns,
) : MobileContentRepository {
    override suspend fun fetchUpdatePrompt(context: MobileContentRequestContext): MobileContentOutcome<AppUpdatePrompt?> {
        // The provider is invoked on every fetch, so each request uses whatever client it returns
        // at that moment.
        val response = apiClientProvider().execute(
            ApiRequest(
                method = HttpMethod.Get,
                path = ApiPath.from(updatePath(context)),
                feedbackPolicy = ApiFeedbackPolicy.Suppress,
            ),
        )
        return when (response) {
            is ApiResult.Success -> parseUpdate(response, context.language)
            is ApiResult.Failure -> toUpdateOutcome(response.error, context.currentVersion)
        }
    }

    /**
     * No feedbackPolicy is passed here, so the ApiRequest default applies, unlike the suppressed
     * update fetch.
     */
    override suspend fun fetchCampaignPrompt(language: AppLanguage): MobileContentOutcome<MobileCampaignPrompt?> = when (
        val response = apiClientProvider().execute(
        ApiRequest(
            method = HttpMethod.Get,
            path = ApiPath.from(campaignPath(language)),
        ),
    )
    ) {
        is ApiResult.Success -> parseCampaign(response, language)
        is ApiResult.Failure -> MobileContentOutcome.Failure(
            kind = response.error.toFailureKind(),
            message = (response.error as? ApiError.Http)?.message,
        )
    }

    override fun markOptionalUpdateVisible(id: String) = store.markOptionalUpdateSeen(id)

    override fun markCampaignVisible(id: String) = store.markCampaignSeen(id)

    private fun parseUpdate(
        response: ApiResult.Success<ApiResponse>,
        language: AppLanguage,
    ): MobileContentOutcome<AppUpdatePrompt?> = parsePayload {
            // Parsing and selection both run inside parsePayload, so an exception from either is
            // reported as InvalidPayload rather than thrown.
            selectUpdate(updatesParser(response.value.body, language))
        }

    private fun parseCampaign(
        response: ApiResult.Success<ApiResponse>,
        language: AppLanguage,
    ): MobileContentOutcome<MobileCampaignPrompt?> = parsePayload {
            selectCampaign(campaignsParser(response.value.body, language))
        }

    private fun selectUpdate(items: List<AppUpdatePrompt>): AppUpdatePrompt? {
        // Platform is matched by its wire string, so items for any other platform are dropped
        // before the type checks.
        val androidUpdates = items.filter { it.platform == MobilePlatform.Android.wireValue }
        // Mandatory updates ignore the seen state and are returned first. Caching the chosen one
        // is what toUpdateOutcome later reads when the network fails.
        androidUpdates.filter { it.type == MobileUpdateType.Mandatory }.highestPriority()?.let { update ->
            store.cacheMandatoryUpdate(update)
            return update
        }
        // Optional updates are considered only when no mandatory one exists, and only if the store
        // has not recorded their id as seen.
        return androidUpdates
            .filter { it.type == MobileUpdateType.Optional && !store.hasSeenOptionalUpdate(it.id) }
            .highestPriority()
    }

    private fun selectCampaign(items: List<MobileCampaignPrompt>): MobileCampaignPrompt? = items
        .filter { it.platform == MobilePlatform.Android.wireValue || it.platform == "all" }
        .filterNot { store.hasSeenCampaign(it.id) }
        .highestPriority()

    private fun toUpdateOutcome(
        error: ApiError,
        currentVersion: String,
    ): MobileContentOutcome<AppUpdatePrompt?> {
        // Only connectivity, timeout and unknown errors try the cache. HTTP and payload errors
        // always surface as failures.
        val fallback = if (
            error == ApiError.NoConnection ||
            error == ApiError.Timeout ||
            error == ApiError.Unknown
        ) {
            store.cachedMandatoryUpdate(currentVersion)
        } else {
            null
        }
        // With no cached update for currentVersion, the original error is reported, and its
        // message is kept only for HTTP errors.
        return fallback?.let { MobileContentOutcome.Success(it) }
            ?: MobileContentOutcome.Failure(
                kind = error.toFailureKind(),
                message = (error as? ApiError.Http)?.message,
            )
    }

    /**
     * The singleton errors match by identity, InvalidPayload matches by type, and every other
     * error maps to Other.
     */
    private fun ApiError.toFailureKind(): MobileContentFailureKind = when (this) {
        ApiError.NoConnection -> MobileContentFailureKind.NoConnection
        ApiError.Timeout -> MobileContentFailureKind.Timeout
        is ApiError.InvalidPayload -> MobileContentFailureKind.InvalidPayload
        else -> MobileContentFailureKind.Other
    }

    private fun <T> parsePayload(block: () -> T?): MobileContentOutcome<T?> = try {
        MobileContentOutcome.Success(block())
    } catch (throwable: CancellationException) {
        throw throwable
    } catch (_: Throwable) {
        MobileContentOutcome.Failure(MobileContentFailureKind.InvalidPayload)
    }

    /**
     * Returns null for an empty list. maxByOrNull keeps the first of equal maxima, so priorities
     * 3, 5, 5 return the first item with 5. Items of other types count as 0.
     */
    private fun <T> List<T>.highestPriority(): T? = maxByOrNull { item ->
        when (item) {
            is AppUpdatePrompt -> item.priority
            is MobileCampaignPrompt -> item.priority
            else -> 0
        }
    }

    /**
     * The limit is fixed at 20, so the server returns at most that many candidates before local
     * filtering.
     */
    private fun updatePath(context: MobileContentRequestContext): String = "/api/v1/app-updates?" +
        listOf(
            "platform" to context.platform.wireValue,
            "store" to context.store.wireValue,
            "currentVersion" to context.currentVersion,
            "limit" to "20",
            "lan" to context.language.languageTag,
        ).encodedQuery()

    private fun campaignPath(language: AppLanguage): String = "/api/v1/mobile-campaigns?" +
        listOf(
            "platform" to MobilePlatform.Android.wireValue,
            "limit" to "20",
            "lan" to language.languageTag,
        ).encodedQuery()

    /**
     * Both keys and values are form-encoded and joined with "&", so a value "en US" becomes
     * "en+US".
     */
    private fun List<Pair<String, String>>.encodedQuery(): String = joinToString("&") { (key, value) ->
        "${key.urlEncode()}=${value.urlEncode()}"
    }

    private fun String.urlEncode(): String = URLEncoder.encode(this, "UTF-8")

    private companion object {
        const val ALL_PLATFORM = "all"
    }
}
