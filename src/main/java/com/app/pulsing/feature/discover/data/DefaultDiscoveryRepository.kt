/*
 * Serves the discovery feature's read requests. Trends, goals, goal details and goal-path details
 * are read first from a language-keyed memory cache, then fetched through the API executor, and
 * only successful fetches are stored back. Pulse pages and maps always go to the network. Ids are
 * trimmed and checked, and queries are encoded, before any call; a blank id or a rejected query
 * ends as an InvalidRequest failure. Pulse pages must also report the same canonical filters that
 * were requested.
 */
package com.app.pulsing.feature.discover.data

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.network.ApiClient
import com.app.pulsing.feature.discover.data.remote.InvalidDiscoveryQuery
import com.app.pulsing.feature.discover.data.remote.encodeMapQuery
import com.app.pulsing.feature.discover.data.remote.encodePulseQuery
import com.app.pulsing.feature.discover.data.remote.parseDiscoveryGoalDetail
import com.app.pulsing.feature.discover.data.remote.parseDiscoveryGoalPathDetail
import com.app.pulsing.feature.discover.data.remote.parseDiscoveryGoals
import com.app.pulsing.feature.discover.data.remote.parseDiscoveryMap
import com.app.pulsing.feature.discover.data.remote.parseDiscoveryPulsePage
import com.app.pulsing.feature.discover.data.remote.parseDiscoveryTrends
import com.app.pulsing.feature.discover.domain.model.DiscoveryFilters
import com.app.pulsing.feature.discover.domain.model.DiscoveryGoalDetail
import com.app.pulsing.feature.discover.domain.model.DiscoveryGoalPathDetail
import com.app.pulsing.feature.discover.domain.model.DiscoveryGoals
import com.app.pulsing.feature.discover.domain.model.DiscoveryMap
import com.app.pulsing.feature.discover.domain.model.DiscoveryMapScope
import com.app.pulsing.feature.discover.domain.model.DiscoveryMapViewportRequest
import com.app.pulsing.feature.discover.domain.model.DiscoveryPulsePage
import com.app.pulsing.feature.discover.domain.model.DiscoveryTrends
import com.app.pulsing.feature.discover.domain.repository.DiscoveryRepository
import com.app.pulsing.feature.discover.domain.repository.DiscoveryResult
import com.app.pulsing.feature.discover.domain.repository.DiscoveryFailureKind
import com.app.pulsing.feature.discover.domain.repository.DiscoveryResultSource

/**
 * The clock is used only by the memory cache, so a fixed clock can drive its time-based behaviour.
 */
class DefaultDiscoveryRepository(
    client: ApiClient,
    clock: () -> Long = System::currentTimeMillis,
) : DiscoveryRepository {
    private val executor = DiscoveryApiExecutor(client)
    private val cache = DiscoveryMemoryCache(clock)

    override suspend fun trends(
        language: AppLanguage,
        forceRefresh: Boolean,
    ): DiscoveryResult<DiscoveryTrends> {
        // forceRefresh skips only the cache read. A fresh success still overwrites the entry, and
        // a failure leaves any older entry in place.
        if (!forceRefresh) cache.trends(language)?.let { return it.memoryResult() }
        return executor.get(
            endpoint = "/api/v1/discovery/trends",
            language = language,
            parser = ::parseDiscoveryTrends,
        ).also { result -> if (result is DiscoveryResult.Success) cache.putTrends(language, result.value) }
    }

    override suspend fun goals(
        language: AppLanguage,
        forceRefresh: Boolean,
    ): DiscoveryResult<DiscoveryGoals> {
        if (!forceRefresh) cache.goals(language)?.let { return it.memoryResult() }
        return executor.get(
            endpoint = "/api/v1/discovery/goals",
            language = language,
            parser = ::parseDiscoveryGoals,
        ).also { result -> if (result is DiscoveryResult.Success) cache.putGoals(language, result.value) }
    }

    override suspend fun goal(
        goalId: String,
        language: AppLanguage,
        forceRefresh: Boolean,
    ): DiscoveryResult<DiscoveryGoalDetail> {
        // The trimmed id serves as both the cache key and the path segment, so " g1 " and "g1"
        // share one entry. An all-whitespace id fails here without a network call.
        val id = goalId.canonicalId() ?: return invalidRequest()
        if (!forceRefresh) cache.goal(language, id)?.let { return it.memoryResult() }
        return executor.get(
            endpoint = "/api/v1/discovery/goals/${urlEncode(id)}",
            language = language,
            parser = ::parseDiscoveryGoalDetail,
        ).also { result -> if (result is DiscoveryResult.Success) cache.putGoal(language, id, result.value) }
    }

    override suspend fun goalPath(
        goalPathId: String,
        language: AppLanguage,
        forceRefresh: Boolean,
    ): DiscoveryResult<DiscoveryGoalPathDetail> {
        val id = goalPathId.canonicalId() ?: return invalidRequest()
        // Goal paths are cached under the canonical id for each language, separately from goals,
        // so a goal and a goal path with the same id do not collide.
        if (!forceRefresh) cache.goalPath(language, id)?.let { return it.memoryResult() }
        return executor.get(
            endpoint = "/api/v1/discovery/goal-paths/${urlEncode(id)}",
            language = language,
            parser = ::parseDiscoveryGoalPathDetail,
        ).also { result -> if (result is DiscoveryResult.Success) cache.putGoalPath(language, id, result.value) }
    }

    override suspend fun pulses(
        goalPathId: String,
        language: AppLanguage,
        filters: DiscoveryFilters,
        cursor: String?,
        limit: Int,
    ): DiscoveryResult<DiscoveryPulsePage> {
        // Pulse pages are never cached, because the cursor and filters make each page request
        // distinct.
        val id = goalPathId.canonicalId() ?: return invalidRequest()
        // getOrElse returns from pulses itself. A throwable that is not an InvalidDiscoveryQuery
        // still yields InvalidRequest, but with a null validationError.
        val encoded = encodePulseQuery(filters, cursor, limit).getOrElse { throwable ->
            return invalidRequest(throwable as? InvalidDiscoveryQuery)
        }
        // The result is checked against the filters as encoded, not as passed in, so normalisation
        // done by the encoder does not cause false mismatches.
        return executor.get(
            endpoint = "/api/v1/discovery/goal-paths/${urlEncode(id)}/pulses",
            language = language,
            query = encoded.pairs,
            parser = ::parseDiscoveryPulsePage,
        ).ensureAppliedFilters(encoded.filters)
    }

    override suspend fun map(
        scope: DiscoveryMapScope,
        language: AppLanguage,
        viewport: DiscoveryMapViewportRequest,
        filters: DiscoveryFilters,
    ): DiscoveryResult<DiscoveryMap> {
        // Both scope kinds share the same blank-id rule, so a blank id fails before the path is
        // chosen.
        val id = scope.id.canonicalId() ?: return invalidRequest()
        val encoded = encodeMapQuery(filters, viewport).getOrElse { throwable ->
            return invalidRequest(throwable as? InvalidDiscoveryQuery)
        }
        // The when is exhaustive over the sealed scope, so adding a scope kind breaks compilation
        // until it is given a path here.
        val path = when (scope) {
            is DiscoveryMapScope.RootGoal -> "/api/v1/discovery/goals/${urlEncode(id)}/map"
            is DiscoveryMapScope.GoalPath -> "/api/v1/discovery/goal-paths/${urlEncode(id)}/map"
        }
        // Map results are neither cached nor checked against the applied filters.
        return executor.get(
            endpoint = path,
            language = language,
            query = encoded.pairs,
            parser = ::parseDiscoveryMap,
        )
    }

    override fun clearMemoryCache() {
        cache.clear()
    }
}

/**
 * Only leading and trailing whitespace is removed: " a b " becomes "a b", and "" or "  " become
 * null.
 */
internal fun String.canonicalId(): String? = trim().takeIf { value -> value.isNotEmpty() }

/**
 * Marks any value as served from memory, which lets callers tell cached hits from network results.
 */
internal fun <T> T.memoryResult(): DiscoveryResult.Success<T> =
    DiscoveryResult.Success(value = this, source = DiscoveryResultSource.Memory)

/**
 * Returns the receiver unchanged and calls store only on success. Being inline, the store lambda
 * is not allocated.
 */
private inline fun <T> DiscoveryResult<T>.cacheSuccess(store: (T) -> Unit): DiscoveryResult<T> {
    if (this is DiscoveryResult.Success) {
        store(value)
    }
    return this
}

// A page whose applied filters differ from the requested ones is treated as an invalid payload.
internal fun DiscoveryResult<DiscoveryPulsePage>.ensureAppliedFilters(
    expected: DiscoveryFilters,
): DiscoveryResult<DiscoveryPulsePage> =
    when (this) {
        is DiscoveryResult.Failure -> this
        is DiscoveryResult.Success ->
            if (value.appliedFilters.canonical() == expected) {
                // The success is returned as-is, keeping its original source.
                this
            } else {
                // The whole page is discarded rather than returned with mismatched filters.
                DiscoveryResult.Failure(DiscoveryFailureKind.InvalidPayload)
            }
    }

/**
 * validationError carries the enum name of the query's reason, or null when no query error is
 * given. The code is always the same validation key.
 */
internal fun invalidRequest(
    error: InvalidDiscoveryQuery? = null,
): DiscoveryResult.Failure =
    DiscoveryResult.Failure(
        kind = DiscoveryFailureKind.InvalidRequest,
        validationError = error?.reason?.name,
        code = "errors.validation_failed",
    )
