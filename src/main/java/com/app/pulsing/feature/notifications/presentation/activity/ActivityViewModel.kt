package com.app.pulsing.feature.notifications.presentation.activity

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.notifications.domain.repository.ActivityConnectionActions
import com.app.pulsing.feature.notifications.domain.repository.ActivityRepository
import com.app.pulsing.feature.notifications.domain.repository.ActivityRequestResolution

/**
 * The when has no else branch, so adding a resolution value breaks compilation here until it is
 * mapped.
 */
private fun ActivityRequestResolution.presentation(): ActivityRequestPresentation =
    when (this) {
        ActivityRequestResolution.Accepted -> ActivityRequestPresentation.Accepted
        ActivityRequestResolution.Rejected -> ActivityRequestPresentation.Rejected
    }

fun activityViewModelFactory(
    language: AppLanguage,
    repository: ActivityRepository,
    connectionActions: ActivityConnectionActions,
    onBadgeMutationCompleted: () -> Unit = {},
): ViewModelProvider.Factory =
    object : ViewModelProvider.Factory {
        // The cast is unchecked: whatever modelClass asks for, this always builds an
        // ActivityViewModel.
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            ActivityViewModel(language, repository, connectionActions, onBadgeMutationCompleted) as T
    }
