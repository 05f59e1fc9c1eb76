/*
 * Caches four kinds of discovery results in memory with time-based expiry, keyed by language and,
 * for details, by id. Trends live as long as their own popularity policy allows, goals for five
 * minutes, and goal and path details for one minute. Every public method is synchronized on the
 * instance, so the four maps share one lock. Expiry is checked lazily on read, and clear drops
 * everything at once.
 */
package com.app.pulsing.feature.discover.data

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.discover.domain.model.DiscoveryGoalDetail
import com.app.pulsing.feature.discover.domain.model.DiscoveryGoalPathDetail
import com.app.pulsing.feature.discover.domain.model.DiscoveryGoals
import com.app.pulsing.feature.discover.domain.model.DiscoveryTrends

/**
 * The clock is read as milliseconds, because every TTL is added to it in milliseconds.
 */
internal class DiscoveryMemoryCache(
    private val clock: () -> Long,
) {
    private data class Entry<T>(
        val value: T,
        val expiresAt: Long,
    )

    /**
     * Pairs language with id, so the same goal id in two languages is cached separately.
     */
    private data class Key(
        val language: AppLanguage,
        val id: String,
    )

    private val trends = mutableMapOf<AppLanguage, Entry<DiscoveryTrends>>()
    private val goals = mutableMapOf<AppLanguage, Entry<DiscoveryGoals>>()
    private val goalDetails = mutableMapOf<Key, Entry<DiscoveryGoalDetail>>()
    private val goalPathDetails = mutableMapOf<Key, Entry<DiscoveryGoalPathDetail>>()

    @Synchronized
    fun trends(language: AppLanguage): DiscoveryTrends? =
        value(trends, language)

    @Synchronized
    fun putTrends(language: AppLanguage, value: DiscoveryTrends) {
        /**
         * The TTL comes from the payload and is floored at one second. A value of 0 therefore
         * expires at now+1000 ms, and 90 at now+90000 ms. The toLong conversion before multiplying
         * avoids Int overflow.
         */
        val ttlSeconds = value.popularityPolicy.maximumStalenessSeconds.coerceAtLeast(minimumValue = 1)
        trends[language] =
            Entry(
                value = value,
                expiresAt = clock() + ttlSeconds.toLong() * 1_000L,
            )
    }

    @Synchronized
    fun goals(language: AppLanguage): DiscoveryGoals? =
        value(goals, language)

    @Synchronized
    fun putGoals(language: AppLanguage, value: DiscoveryGoals) {
        // Overwrites any earlier entry and restarts its five-minute lifetime.
        goals[language] = Entry(value = value, expiresAt = clock() + GOALS_TTL_MILLISECONDS)
    }

    @Synchronized
    fun goal(language: AppLanguage, id: String): DiscoveryGoalDetail? =
        value(goalDetails, Key(language = language, id = id))

    @Synchronized
    fun putGoal(language: AppLanguage, id: String, value: DiscoveryGoalDetail) {
        // Each put resets the one-minute lifetime for this language and id.
        goalDetails[Key(language = language, id = id)] =
            Entry(value = value, expiresAt = clock() + DETAIL_TTL_MILLISECONDS)
    }

    @Synchronized
    fun goalPath(language: AppLanguage, id: String): DiscoveryGoalPathDetail? =
        value(goalPathDetails, Key(language = language, id = id))

    @Synchronized
    fun putGoalPath(
        language: AppLanguage,
        id: String,
        value: DiscoveryGoalPathDetail,
    ) {
        goalPathDetails[Key(language = language, id = id)] =
            Entry(value = value, expiresAt = clock() + DETAIL_TTL_MILLISECONDS)
    }

    @Synchronized
    fun clear() {
        trends.clear()
        goals.clear()
        goalDetails.clear()
        goalPathDetails.clear()
    }

    // Returns the cached value while it is fresh; expired entries are evicted on read.
    private fun <K, T> value(map: MutableMap<K, Entry<T>>, key: K): T? {
        val entry = map[key] ?: return null
        // The comparison is strict, so an entry stored at 0 with a 60000 ms TTL is served at 59999
        // and evicted at 60000.
        if (clock() < entry.expiresAt) return entry.value
        map.remove(key)
        return null
    }

    private companion object {
        const val GOALS_TTL_MILLISECONDS = 300_000L
        const val DETAIL_TTL_MILLISECONDS = 60_000L
    }
}
