/*
 * Reads and updates the profile visibility settings and fetches a paged public-profile preview.
 * Every request goes through one SettingsApiExecutor built from the given client. Each method
 * passes the language through and supplies its own parser, which turns the response envelope into
 * the result.
 */
package com.app.pulsing.feature.settings.data

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.network.ApiClient
import com.app.pulsing.core.network.HttpMethod
import com.app.pulsing.feature.settings.data.remote.dataObject
import com.app.pulsing.feature.settings.domain.model.ProfileVisibilitySettings
import com.app.pulsing.feature.settings.domain.model.PublicProfilePreviewPage
import com.app.pulsing.feature.settings.domain.model.SettingsProfileVisibility
import com.app.pulsing.feature.settings.domain.repository.ProfilePrivacyRepository
import com.app.pulsing.feature.settings.domain.repository.SettingsResult

import kotlin.collections.listOfNotNull

import org.json.JSONObject

class DefaultProfilePrivacyRepository(client: ApiClient) : ProfilePrivacyRepository {
    /**
     * Created once per repository and shared by all three calls.
     */
    private val executor = SettingsApiExecutor(client)

    /**
     * Pages by cursor: listOfNotNull drops the cursor pair when it is null. A first request
     * therefore sends only limit=20, and a later one with cursor abc sends limit=20 and
     * cursor=abc.
     */
    override suspend fun preview(
        language: AppLanguage,
        cursor: String?,
    ): SettingsResult<PublicProfilePreviewPage> =
        executor.execute(
            method = HttpMethod.Get,
            endpoint = "/api/v1/me/profile-preview",
            language = language,
            query = listOfNotNull(
                "limit" to "20",
                cursor?.let { "cursor" to it },
            ),
            parser = ::parsePreview,
        )

    /**
     * Current settings come from the profile edit endpoint, so the visibility is read from the
     * profile object nested in data rather than from data itself.
     */
    override suspend fun visibility(language: AppLanguage): SettingsResult<ProfileVisibilitySettings> =
        executor.execute(HttpMethod.Get, "/api/v1/me/profile/edit", language, parser = { envelope ->
            envelope.dataObject().getJSONObject("profile").visibility()
        })

    /**
     * The PATCH body carries the visibility's wireValue and the flag as a JSON boolean. Unlike
     * visibility(), this parser reads the response's data object directly, with no nested profile.
     */
    override suspend fun updateVisibility(
        language: AppLanguage,
        visibility: SettingsProfileVisibility,
        connectionsCanSeePrivatePulses: Boolean,
    ): SettingsResult<ProfileVisibilitySettings> =
        executor.execute(
            method = HttpMethod.Patch,
            endpoint = "/api/v1/me/profile/visibility",
            body = JSONObject()
                .put("visibility", visibility.wireValue)
                .put("connectionsCanSeePrivatePulses", connectionsCanSeePrivatePulses),
            language = language,
            parser = { envelope -> envelope.dataObject().visibility() },
        )
}
