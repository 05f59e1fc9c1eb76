/*
 * Shared numeric limits for discovery queries, plus a helper that gives a set a fixed, key-sorted
 * iteration order.
 */
package com.app.pulsing.feature.discover.domain.model

const val DEFAULT_PAGE_LIMIT = 20
const val MIN_PAGE_LIMIT = 1
const val MAX_PAGE_LIMIT = 50

const val MIN_ZOOM = 0.0
const val MAX_ZOOM = 20.0

const val MIN_AGE = 18
const val MAX_AGE = 100

const val MAX_SEARCH_LENGTH = 100

const val MAX_PROVINCE_ID_LENGTH = 120

const val MAX_CITY_ID_LENGTH = 180

const val MAX_CURSOR_LENGTH = 1000

/**
 * Sorts by the selector's string key into a LinkedHashSet, so sets with the same contents iterate
 * in the same order; for example {"b", "a"} iterates as a, b.
 */
internal fun <T> Set<T>.toCanonicalSet(
    selector: (T) -> String,
): Set<T> =
    sortedBy(selector).toCollection(LinkedHashSet())
