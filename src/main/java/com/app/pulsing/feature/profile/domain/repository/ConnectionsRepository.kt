/*
 * Declares suspending connection operations that each take an AppLanguage and return a
 * ProfileResult, so callers handle success and typed failure the same way.
 */
package com.app.pulsing.feature.profile.domain.repository

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.profile.domain.model.ConnectionPage
import com.app.pulsing.feature.profile.domain.model.Relationship

interface ConnectionsRepository {
    suspend fun list(language: AppLanguage, cursor: String? = null): ProfileResult<ConnectionPage>
    suspend fun disconnect(language: AppLanguage, connectionId: String): ProfileResult<Unit>
    /**
     * sendRequest takes a target user id, while acceptRequest and rejectRequest take a request id;
     * all three succeed with the resulting Relationship.
     */
    suspend fun sendRequest(language: AppLanguage, targetUserId: String): ProfileResult<Relationship>
    suspend fun acceptRequest(language: AppLanguage, requestId: String): ProfileResult<Relationship>
    suspend fun rejectRequest(language: AppLanguage, requestId: String): ProfileResult<Relationship>
}
