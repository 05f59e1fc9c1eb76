/*
 * Builds ordered key/value query pairs for two requests: a paged list query with a limit and an
 * optional cursor, and a map query with a bounding box and zoom. Both encoders canonicalise the
 * filters first. They return the first validation error as a failed Result wrapping
 * InvalidDiscoveryQuery. On success, the canonical filters are returned alongside the pairs.
 */
package com.app.pulsing.feature.discover.data.remote

import com.app.pulsing.feature.discover.domain.model.DiscoveryFilters
import com.app.pulsing.feature.discover.domain.model.DiscoveryMapViewportRequest
import com.app.pulsing.feature.discover.domain.model.DiscoveryQueryValidationError
import java.math.BigDecimal

fun encodePulseQuery(
    filters: DiscoveryFilters,
    cursor: String?,
    limit: Int = 20,
): Result<EncodedDiscoveryQuery> {
    val canonical = filters.canonical()
    // Filter errors are checked before the cursor and the limit, so when several inputs are bad,
    // the filter error is the one reported.
    canonical.validationError()?.let {
        return Result.failure(InvalidDiscoveryQuery(it))
    }
    // A null cursor is accepted, but an empty cursor or one longer than 1,000 characters fails.
    if (cursor != null && (cursor.isEmpty() || cursor.length > 1_000)) {
        return Result.failure(InvalidDiscoveryQuery(DiscoveryQueryValidationError.Cursor))
    }
    // For example, the default of 20 passes, while 0 or 51 fails with the Limit error.
    if (limit !in 1..50) return Result.failure(InvalidDiscoveryQuery(DiscoveryQueryValidationError.Limit))
    val values = buildList {
        addAll(canonical.toQueryPairs())
        add("limit" to limit.toString())
        cursor?.let { add("cursor" to it) }
    }
    return Result.success(EncodedDiscoveryQuery(values, canonical))
}

fun encodeMapQuery(
    filters: DiscoveryFilters,
    viewport: DiscoveryMapViewportRequest,
): Result<EncodedDiscoveryQuery> {
    val canonical = filters.canonical()
    canonical.validationError()?.let {
        return Result.failure(InvalidDiscoveryQuery(it))
    }
    viewport.bounds.validationError(viewport.zoom)?.let {
        return Result.failure(InvalidDiscoveryQuery(it))
    }
    // The bounding box is written in the order west,south,east,north, for example
    // "-3.7,40.4,-3.6,40.5".
    val bbox = listOf(
        viewport.bounds.west,
        viewport.bounds.south,
        viewport.bounds.east,
        viewport.bounds.north,
    ).joinToString(",") { it.wireNumber() }
    return Result.success(
        EncodedDiscoveryQuery(
            pairs = canonical.toQueryPairs() + listOf(
                "bbox" to bbox,
                "zoom" to viewport.zoom.wireNumber(),
            ),
            filters = canonical,
        ),
    )
}

/**
 * Only set filters become pairs: null fields and empty sets are skipped, and each multi-valued set
 * becomes one comma-joined value.
 */
private fun DiscoveryFilters.toQueryPairs(): List<Pair<String, String>> = buildList {
    query?.let { add("q" to it) }
    companionGenders.csvOrNull { it.wireValue }?.let { add("companionGenders" to it) }
    ownerGenders.csvOrNull { it.wireValue }?.let { add("ownerGenders" to it) }
    ageFrom?.let { add("ageFrom" to it.toString()) }
    ageTo?.let { add("ageTo" to it.toString()) }
    timing?.let { add("timing" to it.wireValue) }
    eventFrom?.let { add("eventFrom" to it.toString()) }
    eventTo?.let { add("eventTo" to it.toString()) }
    participations.csvOrNull { it.wireValue }?.let { add("participations" to it) }
    publicationTiers.csvOrNull { it.wireValue }?.let { add("publicationTiers" to it) }
    visibilities.csvOrNull { it.wireValue }?.let { add("visibilities" to it) }
    verificationStatuses.csvOrNull { it.wireValue }?.let { add("verificationStatuses" to it) }
    provinceId?.let { add("provinceId" to it) }
    cityId?.let { add("cityId" to it) }
}

private fun <T> Set<T>.csvOrNull(value: (T) -> String): String? =
    if (isEmpty()) null else joinToString(",", transform = value)

/**
 * This avoids trailing zeros and exponent form: 12.50 gives "12.5", and 10.0 gives "10" rather
 * than "1E+1".
 */
private fun Double.wireNumber(): String = BigDecimal.valueOf(this).stripTrailingZeros().toPlainString()
