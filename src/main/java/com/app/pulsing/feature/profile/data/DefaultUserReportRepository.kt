/*
 * Files a report against another user with a single POST to /api/v1/user-reports through a
 * ProfileApiExecutor, sending the user id, the reason's wire value and an optional description.
 */
package com.app.pulsing.feature.profile.data

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.network.ApiBody
import com.app.pulsing.core.network.ApiClient
import com.app.pulsing.core.network.HttpMethod
import com.app.pulsing.feature.profile.domain.model.ReportReason
import com.app.pulsing.feature.profile.domain.repository.ProfileResult
import com.app.pulsing.feature.profile.domain.repository.UserReportRepository
import org.json.JSONObject

class DefaultUserReportRepository(client: ApiClient) : UserReportRepository {
    private val executor = ProfileApiExecutor(client)

    /**
     * The description is trimmed and dropped when blank. With org.json, putting a null value
     * removes the key, so a null or whitespace-only description leaves the field out of the body
     * instead of sending null. The empty trailing lambda makes the result ProfileResult<Unit>.
     */
    override suspend fun report(
        language: AppLanguage,
        userId: String,
        reason: ReportReason,
        description: String?,
    ): ProfileResult<Unit> = executor.execute(
        HttpMethod.Post,
        "/api/v1/user-reports",
        language,
        body = JSONObject()
            .put("reportedUserId", userId)
            .put("reason", reason.wireValue)
            .put("description", description?.trim()?.takeIf(String::isNotBlank))
            .jsonBody(),
    ) {}
}
