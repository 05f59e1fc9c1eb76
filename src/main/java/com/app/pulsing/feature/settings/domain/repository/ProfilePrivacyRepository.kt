/*
 * Reads profile visibility, pages through a public profile preview with an optional cursor, and
 * updates visibility, each as a suspend call returning a SettingsResult.
 */
package com.app.pulsing.feature.settings.domain.repository

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.settings.domain.model.ProfileVisibilitySettings
import com.app.pulsing.feature.settings.domain.model.PublicProfilePreviewPage
import com.app.pulsing.feature.settings.domain.model.SettingsProfileVisibility

interface ProfilePrivacyRepository {
    suspend fun visibility(language: AppLanguage): SettingsResult<ProfileVisibilitySettings>

    suspend fun preview(
        language: AppLanguage,
        cursor: String? = null,
    ): SettingsResult<PublicProfilePreviewPage>

    /**
     * Every call sends both the visibility level and the private-pulses flag for connections, so
     * changing one still requires passing the current value of the other.
     */
    suspend fun updateVisibility(
        language: AppLanguage,
        visibility: SettingsProfileVisibility,
        connectionsCanSeePrivatePulses: Boolean,
    ): SettingsResult<ProfileVisibilitySettings>
}
