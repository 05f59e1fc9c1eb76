/*
 * Builds a PulseCreateViewModel from the dependencies held by this factory whenever a lifecycle
 * ViewModelProvider asks for one, passing them through unchanged and in constructor order.
 */
package com.app.pulsing.feature.pulse.presentation.create

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.pulse.domain.repository.PulseCreationRepository
import com.app.pulsing.feature.pulse.domain.repository.PulseGoalCategoriesRepository
import com.app.pulsing.feature.pulse.domain.repository.PulsePlaceSearchService

/**
 * Only language and repository are required; the other dependencies default to null, the Current
 * access policy and a feedback callback that ignores its message.
 */
class PulseCreateViewModelFactory(
    private val language: AppLanguage,
    private val repository: PulseGoalCategoriesRepository?,
    private val creationRepository: PulseCreationRepository? = null,
    private val accessPolicy: PulseCreationAccessPolicy = PulseCreationAccessPolicy.Current,
    private val placeSearchService: PulsePlaceSearchService? = null,
    private val onFeedback: (String) -> Unit = { _ -> }
) : ViewModelProvider.Factory {
    // Whatever modelClass is requested, a PulseCreateViewModel is built and cast to VM; because VM
    // is erased, the cast is unchecked and the annotation silences that warning.
    @Suppress("UNCHECKED_CAST")
    override fun <VM : ViewModel> create(modelClass: Class<VM>): VM =
        PulseCreateViewModel(
            language,
            repository,
            creationRepository,
            accessPolicy,
            placeSearchService,
            onFeedback
        ) as VM
}
