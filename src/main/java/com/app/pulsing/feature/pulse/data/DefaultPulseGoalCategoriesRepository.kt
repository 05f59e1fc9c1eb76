/*
 * Fetches pulse goal categories from the backend as GET requests and turns each response into a
 * typed success or failure result. Each public method builds a path with its query string, then
 * hands it with a JSON parser to one shared request routine. That routine gets a client from the
 * provider and sends the request with feedback suppressed. It then either parses the body off the
 * calling dispatcher or maps the transport error to a failure kind. No state is kept between calls
 * beyond the provider function.
 */
package com.app.pulsing.feature.pulse.data

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.network.ApiClient
import com.app.pulsing.core.network.ApiError
import com.app.pulsing.core.network.ApiFeedbackPolicy
import com.app.pulsing.core.network.ApiPath
import com.app.pulsing.core.network.ApiRequest
import com.app.pulsing.core.network.ApiResult
import com.app.pulsing.core.network.HttpMethod
import com.app.pulsing.feature.pulse.data.remote.PulseGoalCategoriesJson
import com.app.pulsing.feature.pulse.domain.model.PulseGoalCategory
import com.app.pulsing.feature.pulse.domain.model.PulseGoalCategorySearchResponse
import com.app.pulsing.feature.pulse.domain.repository.PulseGoalCategoriesFailureKind
import com.app.pulsing.feature.pulse.domain.repository.PulseGoalCategoriesRepository
import com.app.pulsing.feature.pulse.domain.repository.PulseGoalCategoriesResult
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException

/**
 * The provider is called once per request, so each call uses whatever client it returns at that
 * moment rather than one captured at construction.
 */
internal class DefaultPulseGoalCategoriesRepository(
    private val apiClientProvider: () -> ApiClient,
) : PulseGoalCategoriesRepository {

    /**
     * The language is sent as the lan query parameter and is also passed on to the parser along
     * with the body.
     */
    override suspend fun listRootCategories(language: AppLanguage): PulseGoalCategoriesResult<List<PulseGoalCategory>> =
        execute(
            language = language,
            path = apiPath(
                "/api/v1/pulse-goal-categories",
                "lan" to language.languageTag,
            ),
            parser = PulseGoalCategoriesJson::parseRootList,
        )

    override suspend fun getCategoryTree(
        categoryId: String,
        language: AppLanguage,
    ): PulseGoalCategoriesResult<PulseGoalCategory> =
        execute(
            language = language,
            path = apiPath(
                "/api/v1/pulse-goal-categories/$categoryId/tree",
                "lan" to language.languageTag,
            ),
            parser = PulseGoalCategoriesJson::parseTree,
        )

    /**
     * The query text goes through URL encoding, so spaces and reserved characters typed by the
     * user do not break the query string, and results are capped by SEARCH_LIMIT.
     */
    override suspend fun searchCategoryTitles(
        query: String,
        language: AppLanguage,
    ): PulseGoalCategoriesResult<PulseGoalCategorySearchResponse> =
        execute(
            language = language,
            path = apiPath(
                "/api/v1/pulse-goal-categories/search",
                "q" to query,
                "limit" to SEARCH_LIMIT.toString(),
                "lan" to language.languageTag,
            ),
            parser = PulseGoalCategoriesJson::parseSearch,
        )

    override suspend fun getSearchResultSubtree(
        categoryId: String,
        language: AppLanguage,
    ): PulseGoalCategoriesResult<PulseGoalCategory> =
        execute(
            language = language,
            path = apiPath(
                "/api/v1/pulse-goal-categories/search/$categoryId/tree",
                "lan" to language.languageTag,
            ),
            parser = PulseGoalCategoriesJson::parseTree,
        )

    /**
     * Every public method funnels through here; the parser receives the raw body and the language,
     * and its return type becomes the success type.
     */
    private suspend fun <T> execute(
        language: AppLanguage,
        path: String,
        parser: (String, AppLanguage) -> T,
    ): PulseGoalCategoriesResult<T> {
        val client = apiClientProvider()
        val result = client.execute(
            ApiRequest(
                method = HttpMethod.Get,
                path = ApiPath.from(path),
                feedbackPolicy = ApiFeedbackPolicy.Suppress,
            ),
        )
        // Only a Success reaches parsing; a Failure is mapped to a repository failure without
        // touching any body.
        return when (result) {
            is ApiResult.Success -> parseResponse(
                body = result.value.body,
                parser = parser,
                language = language,
            )

            is ApiResult.Failure -> result.error.toFailure()
        }
    }

    /**
     * Parsing runs on Dispatchers.Default, so JSON work does not happen on the dispatcher the
     * caller suspended from.
     */
    private suspend fun <T> parseResponse(
        body: String,
        parser: (String, AppLanguage) -> T,
        language: AppLanguage,
    ): PulseGoalCategoriesResult<T> =
        withContext(Dispatchers.Default) {
            // Only JSONException and IllegalArgumentException become InvalidPayload failures
            // carrying the exception message; any other exception thrown by the parser propagates
            // to the caller.
            try {
                PulseGoalCategoriesResult.Success(parser(body, language))
            } catch (exception: JSONException) {
                PulseGoalCategoriesResult.Failure(
                    kind = PulseGoalCategoriesFailureKind.InvalidPayload,
                    message = exception.message,
                )
            } catch (exception: IllegalArgumentException) {
                PulseGoalCategoriesResult.Failure(
                    kind = PulseGoalCategoriesFailureKind.InvalidPayload,
                    message = exception.message,
                )
            }
        }

    /**
     * Maps each transport error to the repository's failure kind: Http keeps its message,
     * InvalidPayload and Configuration pass safeMessage, and the remaining cases carry no message.
     */
    private fun ApiError.toFailure(): PulseGoalCategoriesResult.Failure =
        when (this) {
            ApiError.NoConnection -> PulseGoalCategoriesResult.Failure(PulseGoalCategoriesFailureKind.Network)
            ApiError.Timeout -> PulseGoalCategoriesResult.Failure(PulseGoalCategoriesFailureKind.Timeout)
            is ApiError.Http -> PulseGoalCategoriesResult.Failure(
                kind = PulseGoalCategoriesFailureKind.Http,
                message = message,
            )

            is ApiError.InvalidPayload -> PulseGoalCategoriesResult.Failure(
                kind = PulseGoalCategoriesFailureKind.InvalidPayload,
                message = safeMessage,
            )

            is ApiError.Configuration -> PulseGoalCategoriesResult.Failure(
                kind = PulseGoalCategoriesFailureKind.Configuration,
                message = safeMessage,
            )

            ApiError.Unknown -> PulseGoalCategoriesResult.Failure(PulseGoalCategoriesFailureKind.Unknown)
        }

    /**
     * Appends the query pairs in the given order, joining the first with '?' and the rest with
     * '&', and encodes both key and value. For example, /search with q "run fast", limit "30" and
     * lan "en" becomes /search?q=run%20fast&limit=30&lan=en. With no pairs the path is returned
     * unchanged.
     */
    private fun apiPath(path: String, vararg queryItems: Pair<String, String>): String =
        if (queryItems.isEmpty()) path else buildString {
            append(path)
            queryItems.forEachIndexed { index, (key, value) ->
                append(if (index == 0) '?' else '&')
                append(urlQueryEncode(key))
                append('=')
                append(urlQueryEncode(value))
            }
        }

    // URLEncoder uses form encoding; spaces are turned into %20 instead of '+'.
    private fun urlQueryEncode(value: String): String =
        URLEncoder.encode(value, StandardCharsets.UTF_8.name()).replace("+", "%20")

    private companion object {
        // Upper bound sent as the limit parameter on every title search.
        const val SEARCH_LIMIT = 30
    }
}
