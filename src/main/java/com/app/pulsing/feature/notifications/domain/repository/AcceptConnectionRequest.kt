/*
 * Fun interface for accepting a connection request, so callers can supply it as a lambda.
 */
package com.app.pulsing.feature.notifications.domain.repository

import com.app.pulsing.core.common.AppLanguage

fun interface AcceptConnectionRequest {
    suspend fun accept(
        language: AppLanguage,
        requestId: String,
        targetUserId: String,
    ): ActivityActionResult
}
