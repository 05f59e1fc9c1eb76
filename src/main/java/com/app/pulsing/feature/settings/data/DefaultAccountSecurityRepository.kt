/*
 * Implements the account security operations by sending each one through a single
 * SettingsApiExecutor built from the injected client. Each call passes the HTTP method, endpoint
 * path, language and, for paged lists, the query from pageQuery. A trailing lambda turns the
 * response's data object into a domain value. The session and history lists parse pages with a
 * next cursor. Single and bulk revocation both parse the same revocation payload. The executor is
 * the only state shared by the calls.
 */
package com.app.pulsing.feature.settings.data

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.network.ApiClient
import com.app.pulsing.core.network.HttpMethod
import com.app.pulsing.feature.settings.domain.model.ActiveSessionPage
import com.app.pulsing.feature.settings.domain.model.AuthHistoryPage
import com.app.pulsing.feature.settings.domain.model.SessionRevocation
import com.app.pulsing.feature.settings.domain.repository.AccountSecurityRepository
import com.app.pulsing.feature.settings.domain.repository.SettingsResult
import com.app.pulsing.feature.settings.data.remote.dataObject

class DefaultAccountSecurityRepository(
    client: ApiClient
) : AccountSecurityRepository {
    private val executor = SettingsApiExecutor(client)

    override suspend fun sessions(
        language: AppLanguage,
        cursor: String?
    ): SettingsResult<ActiveSessionPage> = executor.execute(
        method = HttpMethod.Get,
        endpoint = SESSIONS_ENDPOINT,
        language = language,
        query = pageQuery(cursor)
    ) { toSessionPage(it.dataObject()) }

    override suspend fun revokeSession(
        language: AppLanguage,
        sessionId: String
    ): SettingsResult<SessionRevocation> = executor.execute(
        method = HttpMethod.Delete,
        endpoint = "/api/v1/me/sessions/${sessionId.encode()}",
        language = language
    ) { toRevocation(it.dataObject()) }

    override suspend fun revokeOtherSessions(
        language: AppLanguage
    ): SettingsResult<SessionRevocation> = executor.execute(
        method = HttpMethod.Post,
        endpoint = "/api/v1/me/sessions/revoke-others",
        language = language
    ) { toRevocation(it.dataObject()) }

    override suspend fun authHistory(
        language: AppLanguage,
        cursor: String?
    ): SettingsResult<AuthHistoryPage> = executor.execute(
        method = HttpMethod.Get,
        endpoint = "/api/v1/me/auth-history",
        language = language,
        query = pageQuery(cursor)
    ) { toHistoryPage(it.dataObject()) }

    /**
     * The lambda ignores the response, so a successful call yields Unit and only the executor's
     * result wrapper reports failure.
     */
    override suspend fun deleteAccount(
        language: AppLanguage
    ): SettingsResult<Unit> = executor.execute(
        method = HttpMethod.Delete,
        endpoint = "/api/v1/me",
        language = language
    ) {}
}
