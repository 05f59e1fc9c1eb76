/*
 * Declares the suspend operations behind account security settings: paging through active sessions
 * and sign-in history with an optional cursor, revoking one session or all others, and deleting
 * the account. Every call takes an AppLanguage and wraps its outcome in a SettingsResult.
 */
package com.app.pulsing.feature.settings.domain.repository

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.settings.domain.model.ActiveSessionPage
import com.app.pulsing.feature.settings.domain.model.AuthHistoryPage
import com.app.pulsing.feature.settings.domain.model.SessionRevocation

interface AccountSecurityRepository {
    suspend fun sessions(
        language: AppLanguage,
        cursor: String? = null,
    ): SettingsResult<ActiveSessionPage>

    suspend fun authHistory(
        language: AppLanguage,
        cursor: String? = null,
    ): SettingsResult<AuthHistoryPage>

    /**
     * Needs the id of one specific session, while revokeOtherSessions below takes no id at all.
     */
    suspend fun revokeSession(
        language: AppLanguage,
        sessionId: String,
    ): SettingsResult<SessionRevocation>

    suspend fun revokeOtherSessions(language: AppLanguage): SettingsResult<SessionRevocation>

    suspend fun deleteAccount(language: AppLanguage): SettingsResult<Unit>
}
