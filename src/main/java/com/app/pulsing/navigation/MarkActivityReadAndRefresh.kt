/*
 * Marks activity read up to a cursor and acts on the result. An invalid-watermark failure leads to
 * a refresh followed by onInvalid, and success leads to the badge callback.
 */
package com.app.pulsing.navigation

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.notifications.domain.model.ActivityReadWatermarks
import com.app.pulsing.feature.notifications.domain.repository.ActivityFailureKind
import com.app.pulsing.feature.notifications.domain.repository.ActivityRepository
import com.app.pulsing.feature.notifications.domain.repository.ActivityResult

internal suspend fun markActivityReadAndRefresh(
    repository: ActivityRepository,
    language: AppLanguage,
    maxCursor: String,
    onInvalid: () -> Unit,
    onBadgeMutationCompleted: () -> Unit,
) {
    // Only the third watermark slot carries maxCursor; the first two are null.
    val result = repository.markRead(language, ActivityReadWatermarks(null, null, maxCursor))
    when {
        result is ActivityResult.Failure &&
            result.kind == ActivityFailureKind.InvalidWatermark -> {
            // The refresh is awaited, so onInvalid runs only after it returns.
            repository.refresh(language)
            onInvalid()
        }
        // Any other failure kind matches no branch, so neither callback runs.
        result is ActivityResult.Success -> onBadgeMutationCompleted()
    }
}
