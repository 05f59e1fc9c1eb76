package com.app.pulsing.feature.onboarding.data

/**
 * Two stale-snapshot rechecks, waiting 500 ms and then 1,500 ms.
 */
private val IDENTITY_STALE_SNAPSHOT_RECHECK_DELAYS_MS = longArrayOf(500L, 1_500L)
