/*
 * Single-method contract: reject one connection request for a target user in the given language.
 */
package com.app.pulsing.feature.notifications.domain.repository

import com.app.pulsing.core.common.AppLanguage

fun interface RejectConnectionRequest {
    suspend fun reject(
        language: AppLanguage,
        requestId: String,
        targetUserId: String
    ): ActivityActionResult
}
