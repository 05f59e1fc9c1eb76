/*
 * Shows one matched-pulse row of a lazy list. The item at the given index is turned into a card
 * presentation using the language and copy, paired with a subscription tone from its pulse, and
 * drawn as a padded card. The card's entrance modifier is keyed by the row index and the state's
 * first page generation. Taps pass the owner id or the match id to the callbacks.
 */
package com.app.pulsing.feature.pulse.presentation.matched

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.designsystem.component.PulsingMatchedPulseCard
import com.app.pulsing.core.designsystem.component.pulsingRowEntrance
import com.app.pulsing.core.pulsefeed.MatchedPulse
import com.app.pulsing.feature.pulse.presentation.feed.PulseFeedCopy
import com.app.pulsing.feature.pulse.presentation.feed.subscriptionTone
import com.app.pulsing.feature.pulse.presentation.feed.toPresentation

/**
 * Holds one fixed items snapshot; each index given to invoke must lie within it.
 */
private class MatchedPulsesItemContent(
    private val items: List<MatchedPulse>,
    private val language: AppLanguage,
    private val copy: PulseFeedCopy,
    private val state: MatchedPulsesUiState,
    private val onOpenProfile: (String) -> Unit,
    private val onStartChat: (String) -> Unit,
) {
    /**
     * The scope argument is not read; the row depends only on the index.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        val presentation = item.toPresentation(language, copy)
        val tone = subscriptionTone(item.pulse)
        // The lambdas capture this item, so a tap reports the ids of the row it was drawn for.
        PulsingMatchedPulseCard(
            item = presentation,
            subscriptionTone = tone,
            modifier = Modifier
                .padding(horizontal = 24.dp)
                .padding(bottom = 10.dp)
                .pulsingRowEntrance(index = index, resetKey = state.firstPageGeneration),
            onOpenProfile = { onOpenProfile(item.owner.id) },
            onStartChat = { onStartChat(item.matchId) },
        )
    }
}
