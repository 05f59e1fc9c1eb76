/*
 * Declares one suspending call that reports a user with a ReportReason and returns
 * ProfileResult<Unit>.
 */
package com.app.pulsing.feature.profile.domain.repository

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.profile.domain.model.ReportReason

interface UserReportRepository {
    /**
     * description is null when there is none.
     */
    suspend fun report(
        language: AppLanguage,
        userId: String,
        reason: ReportReason,
        description: String?
    ): ProfileResult<Unit>
}
