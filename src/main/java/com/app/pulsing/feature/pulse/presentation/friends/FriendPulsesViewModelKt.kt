/*
 * Appends fetched pages to the list while dropping repeated pulse ids, and builds
 * FriendPulsesViewModel with a given language and repository.
 */
@file:JvmName("FriendPulsesViewModelKt")

package com.app.pulsing.feature.pulse.presentation.friends

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.pulsefeed.FriendPulse
import com.app.pulsing.core.pulsefeed.PulseFeedRepository

/**
 * Existing items win over incoming ones: [a, b] merged with [b, c] gives [a, b, c].
 */
internal fun List<FriendPulse>.merge(incoming: List<FriendPulse>): List<FriendPulse> =
    (this + incoming).distinctBy { it.pulse.id }

fun friendPulsesViewModelFactory(
    language: AppLanguage,
    repository: PulseFeedRepository,
): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
    // modelClass is not checked; every call builds a new FriendPulsesViewModel.
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return FriendPulsesViewModel(language, repository) as T
    }
}
