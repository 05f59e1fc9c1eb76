/*
 * Converts a SubscriptionAccess into the profile screen's subscription UI model. It parses the
 * start and expiry strings as ISO-8601 instants, rounds the remaining time up to whole days, and
 * turns it into a 0–1 progress fraction of the full term.
 */
package com.app.pulsing.feature.settings.presentation.profile

import com.app.pulsing.core.common.SubscriptionAccess
import com.app.pulsing.core.common.SubscriptionTier
import java.time.Duration
import java.time.Instant
import kotlin.math.ceil

internal val ProfileVerificationLevel.canOpenVerification
    get() = this != ProfileVerificationLevel.LevelTwo

internal fun SubscriptionAccess.toProfileSubscriptionUiModel(
    now: Instant = Instant.now(),
): ProfileSubscriptionUiModel {
    // A missing or unparseable timestamp becomes null rather than throwing. Remaining time then
    // falls back to 0 and the term length to 1 ms.
    val start = startsAt?.let { runCatching { Instant.parse(it) }.getOrNull() }
    val expires = expiresAt?.let { runCatching { Instant.parse(it) }.getOrNull() }
    val remainingMillis = expires?.let { it.toEpochMilli() - now.toEpochMilli() } ?: 0L
    val durationMillis = if (start != null && expires != null) {
        Duration.between(start, expires).toMillis().coerceAtLeast(1L)
    } else {
        1L
    }

    // Example: a 30-day term with 36 hours left gives remainingDays 2 (the ceiling of 1.5) and
    // progress 0.05. After expiry, both clamp to 0.
    return ProfileSubscriptionUiModel(
        tier = when (tier) {
            SubscriptionTier.Free -> ProfileSubscriptionTier.Default
            SubscriptionTier.Featured -> ProfileSubscriptionTier.Featured
            SubscriptionTier.Gold -> ProfileSubscriptionTier.Gold
        },
        remainingDays = ceil(remainingMillis.coerceAtLeast(0L) / MILLIS_PER_DAY.toDouble()).toInt(),
        progress = (remainingMillis.toFloat() / durationMillis.toFloat()).coerceIn(0f, 1f),
        active = hasActivePaidPlan,
        timeLimited = tier != SubscriptionTier.Free && expires != null,
    )
}

private const val MILLIS_PER_DAY = 24L * 60L * 60L * 1000L
