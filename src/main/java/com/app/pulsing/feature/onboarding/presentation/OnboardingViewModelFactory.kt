/*
 * Builds an OnboardingViewModel from the language and optional collaborators given at
 * construction, passing each one through unchanged. It ignores the requested modelClass, so every
 * create call returns an OnboardingViewModel cast to T.
 */
package com.app.pulsing.feature.onboarding.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.AppPreferencesRepository
import com.app.pulsing.core.common.ProfileImageReader
import com.app.pulsing.feature.onboarding.domain.CurrentUser
import com.app.pulsing.feature.onboarding.domain.OnboardingRepository

class OnboardingViewModelFactory(
    private val language: AppLanguage,
    private val preferencesRepository: AppPreferencesRepository? = null,
    private val repository: OnboardingRepository? = null,
    private val imageReader: ProfileImageReader? = null,
    private val initialUser: CurrentUser? = null,
) : ViewModelProvider.Factory {
    /**
     * The cast is unchecked, so a request for an unrelated ViewModel class fails with
     * ClassCastException where the caller uses the result, not here.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return OnboardingViewModel(
            language = language,
            preferencesRepository = preferencesRepository,
            repository = repository,
            imageReader = imageReader,
            initialUser = initialUser,
        ) as T
    }
}
