/*
 * Contract for creating and removing a push registration. register takes a PushRegistrationInput,
 * while unregister needs only the language, and both wrap their outcome in a
 * PushRegistrationResult.
 */
package com.app.pulsing.feature.notifications.domain.repository

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.notifications.domain.model.PushRegistration
import com.app.pulsing.feature.notifications.domain.model.PushRegistrationInput
import com.app.pulsing.feature.notifications.domain.model.PushUnregistration

interface PushRegistrationRepository {
    suspend fun register(
        language: AppLanguage,
        input: PushRegistrationInput,
    ): PushRegistrationResult<PushRegistration>

    suspend fun unregister(language: AppLanguage): PushRegistrationResult<PushUnregistration>
}
