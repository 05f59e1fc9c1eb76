package com.app.pulsing.feature.pulse.presentation.create

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.pulse.domain.model.PulseCoordinate
import com.app.pulsing.feature.pulse.domain.model.PulseCreationAnswers
import com.app.pulsing.feature.pulse.domain.model.PulseFeatureKey
import com.app.pulsing.feature.pulse.domain.model.PulseGoalCategory
import com.app.pulsing.feature.pulse.domain.model.PulseGoalCategoryType
import com.app.pulsing.feature.pulse.domain.model.PulseLocationAnswer

/**
 * English hides Business categories at the root, and other languages get the same list back
 * unfiltered.
 */
private fun List<PulseGoalCategory>.visibleAtRootFor(
    language: AppLanguage,
): List<PulseGoalCategory> = if (language == AppLanguage.English) {
    filterNot { it.categoryType == PulseGoalCategoryType.Business }
} else {
    this
}

private const val SELECTION_HIGHLIGHT_MS = 180L

private const val SEARCH_DEBOUNCE_MS = 300L

private const val MINIMUM_SEARCH_QUERY_LENGTH = 3

private const val MAX_CATALOG_QUERY_LENGTH = 100

private const val MAX_PLACE_QUERY_LENGTH = 120

private const val MINIMUM_PLACE_QUERY_LENGTH = 2

/**
 * Converts milliseconds to nanoseconds; for example, the 300 ms search debounce is 300_000_000 ns.
 */
private const val NANOS_PER_MILLISECOND = 1_000_000L

// Keeps only the answers whose feature key is still in [keys].
private fun PulseCreationAnswers.clearRemoved(keys: Set<PulseFeatureKey>): PulseCreationAnswers =
    copy(
        audience = audience.takeIf { PulseFeatureKey.Audience in keys },
        companionSkill = companionSkill.takeIf { PulseFeatureKey.CompanionSkill in keys },
        timing = timing.takeIf { PulseFeatureKey.Timing in keys },
        location = location.takeIf { PulseFeatureKey.Location in keys },
        profession = profession.takeIf { PulseFeatureKey.Profession in keys },
        interests = interests.takeIf { PulseFeatureKey.Interests in keys }
    )

/**
 * A Point centres on its coordinate and an Area on its center. A null or other answer falls back
 * to the language's default map center.
 */
private fun PulseLocationAnswer?.searchCenter(language: AppLanguage): PulseCoordinate = when (this) {
    is PulseLocationAnswer.Point -> coordinate
    is PulseLocationAnswer.Area -> center
    else -> pulseDefaultMapCenter(language)
}
