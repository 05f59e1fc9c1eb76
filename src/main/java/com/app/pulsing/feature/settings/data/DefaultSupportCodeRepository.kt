/*
 * Requests a new support code by POSTing to the account's support-code endpoint through
 * SettingsApiExecutor. The executor appends the language, sends the request and maps transport
 * errors. The lambda here only reads the envelope's data object into a SupportCode.
 */
package com.app.pulsing.feature.settings.data

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.network.ApiClient
import com.app.pulsing.core.network.HttpMethod
import com.app.pulsing.feature.settings.data.remote.dataObject
import com.app.pulsing.feature.settings.domain.model.SupportCode
import com.app.pulsing.feature.settings.domain.repository.SettingsResult
import com.app.pulsing.feature.settings.domain.repository.SupportCodeRepository

internal class DefaultSupportCodeRepository(
    client: ApiClient,
) : SupportCodeRepository {
    private val executor = SettingsApiExecutor(client)

    override suspend fun issue(language: AppLanguage): SettingsResult<SupportCode> {
        return executor.execute(
            method = HttpMethod.Post,
            endpoint = "/api/v1/me/support-code",
            language = language,
        ) { envelope ->
            val data = envelope.dataObject()
            // All three fields are required strings and the timestamps are kept unparsed. A
            // missing field throws inside the parser, which the executor reports as
            // InvalidPayload.
            SupportCode(
                code = data.getString("code"),
                issuedAt = data.getString("issuedAt"),
                expiresAt = data.getString("expiresAt"),
            )
        }
    }
}
