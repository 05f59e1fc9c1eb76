/*
 * Builds fixed sample creation data and a themed wrapper for rendering the pulse-creation screens.
 * The form, both catalogs and the answers reference each other, so their versions and revisions
 * line up: the profession source and catalog share v2 and revision 3, and the interest source and
 * catalog share v1 and revision 4. The answers take their catalog revisions and chosen items
 * straight from those catalog values. The weekly variant reuses every answer but timing, and the
 * frame supplies theme and copy around any content.
 */
package com.app.pulsing.feature.pulse.presentation.create

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.theme.PulsingTheme
import com.app.pulsing.feature.pulse.domain.model.PulseAudienceAge
import com.app.pulsing.feature.pulse.domain.model.PulseAudienceAnswer
import com.app.pulsing.feature.pulse.domain.model.PulseAudienceGender
import com.app.pulsing.feature.pulse.domain.model.PulseCatalogIcon
import com.app.pulsing.feature.pulse.domain.model.PulseCreationAnswers
import com.app.pulsing.feature.pulse.domain.model.PulseCreationCategory
import com.app.pulsing.feature.pulse.domain.model.PulseCreationForm
import com.app.pulsing.feature.pulse.domain.model.PulseCreationPathItem
import com.app.pulsing.feature.pulse.domain.model.PulseDataSource
import com.app.pulsing.feature.pulse.domain.model.PulseExperienceRange
import com.app.pulsing.feature.pulse.domain.model.PulseFeatureKey
import com.app.pulsing.feature.pulse.domain.model.PulseGoalIconRenderingMode
import com.app.pulsing.feature.pulse.domain.model.PulseInterestCatalog
import com.app.pulsing.feature.pulse.domain.model.PulseInterestCategory
import com.app.pulsing.feature.pulse.domain.model.PulseInterestOption
import com.app.pulsing.feature.pulse.domain.model.PulseInterestSelection
import com.app.pulsing.feature.pulse.domain.model.PulseInterestsAnswer
import com.app.pulsing.feature.pulse.domain.model.PulseLocationAnswer
import com.app.pulsing.feature.pulse.domain.model.PulseOptionalStep
import com.app.pulsing.feature.pulse.domain.model.PulseOptionalStepKey
import com.app.pulsing.feature.pulse.domain.model.PulseParticipation
import com.app.pulsing.feature.pulse.domain.model.PulseProfession
import com.app.pulsing.feature.pulse.domain.model.PulseProfessionAnswer
import com.app.pulsing.feature.pulse.domain.model.PulseProfessionCatalog
import com.app.pulsing.feature.pulse.domain.model.PulseReach
import com.app.pulsing.feature.pulse.domain.model.PulseRequiredFeature
import com.app.pulsing.feature.pulse.domain.model.PulseSkillLevel
import com.app.pulsing.feature.pulse.domain.model.PulseTimingAnswer
import com.app.pulsing.feature.pulse.domain.model.PulseWeekday
import com.app.pulsing.feature.pulse.domain.model.PulseWeeklyExpiration

/**
 * One icon shared by both professions and the interest category, drawn in Template rendering mode.
 */
private val PreviewIcon = PulseCatalogIcon("", PulseGoalIconRenderingMode.Template)

/**
 * The goal's path runs from the broad category down to the goal itself, and its last item repeats
 * the goal's id and title.
 */
internal val PreviewPulseForm = PulseCreationForm(
    selectedGoal = PulseCreationCategory(
        id = "goal",
        title = "پیاده‌روی عصرگاهی",
        iconKey = "normal",
        path = listOf(
            PulseCreationPathItem("sport", "ورزش"),
            PulseCreationPathItem("walk", "پیاده‌روی"),
            PulseCreationPathItem("goal", "پیاده‌روی عصرگاهی")
        )
    ),
    catalogVersion = "v4",
    catalogRevision = 4,
    requiredFeatures = PulseFeatureKey.entries.mapIndexed { index, key ->
        PulseRequiredFeature(key, key.wireValue, index + 1, key.wireValue, true)
    },
    optionalSteps = listOf(
        PulseOptionalStep(PulseOptionalStepKey.Intent, 7, "Intent", true),
        PulseOptionalStep(PulseOptionalStepKey.Reach, 8, "Reach", true)
    ),
    professionDataSource = PulseDataSource("/professions", catalogVersion = "v2", catalogRevision = 3),
    interestDataSource = PulseDataSource("/interests", catalogVersion = "v1", catalogRevision = 4),
    locationCoverage = "ir-v1"
)

/**
 * Version, revision and items match professionDataSource; the third argument is left null.
 */
internal val PreviewProfessionCatalog = PulseProfessionCatalog(
    "v2",
    3,
    null,
    listOf(
        PulseProfession("designer", "طراح محصول", "طراحی تجربه و رابط", PreviewIcon, 1),
        PulseProfession("developer", "برنامه‌نویس", "توسعهٔ محصول", PreviewIcon, 2)
    )
)

/**
 * One category with two options ordered 1 and 2; the answers below pick its first option.
 */
private val PreviewInterest = PulseInterestCategory(
    "outdoor",
    "طبیعت و فضای باز",
    "پیاده‌روی و تجربه‌های بیرون از خانه",
    PreviewIcon,
    1,
    listOf(
        PulseInterestOption("walking", "پیاده‌روی", 1),
        PulseInterestOption("hiking", "کوه‌پیمایی", 2)
    )
)

/**
 * Matches interestDataSource at v1, revision 4, with the single category above.
 */
internal val PreviewInterestCatalog = PulseInterestCatalog(
    "v1",
    4,
    null,
    listOf(PreviewInterest)
)

/**
 * Every field is filled. The age Range(48, 68) lies within the 18 to 100 bounds that scrollStage
 * checks, so a gender-set audience resolves to its participation stage.
 */
internal val PreviewCreationAnswers = PulseCreationAnswers(
    audience = PulseAudienceAnswer(
        PulseAudienceGender.Woman,
        PulseAudienceAge.Range(48, 68),
        PulseParticipation.Solo
    ),
    skillLevel = PulseSkillLevel.Independent,
    timing = PulseTimingAnswer.Exact("2026-08-09T20:00:00+03:30"),
    location = PulseLocationAnswer.City("tehran", "tehran-city", "تهران"),
    profession = PulseProfessionAnswer(
        catalogRevision = PreviewProfessionCatalog.revision,
        profession = PreviewProfessionCatalog.items.first(),
        mySkillLevel = PulseSkillLevel.Professional,
        experience = PulseExperienceRange.ThreeToSix
    ),
    interests = PulseInterestsAnswer(
        catalogRevision = PreviewInterestCatalog.revision,
        selections = listOf(
            PulseInterestSelection(
                category = PreviewInterest,
                option = PreviewInterest.options.first()
            )
        )
    ),
    reach = PulseReach.Everyone
)

/**
 * copy changes only timing, to a four-day weekly schedule with no expiration; audience, location,
 * profession, interests and reach stay the same.
 */
internal val PreviewWeeklyCreationAnswers = PreviewCreationAnswers.copy(
    timing = PulseTimingAnswer.Weekly(
        days = listOf(PulseWeekday.Saturday, PulseWeekday.Sunday, PulseWeekday.Monday, PulseWeekday.Wednesday),
        localTime = "20:00",
        timezone = "Asia/Tehran",
        expiration = PulseWeeklyExpiration.Forever
    )
)

/**
 * Wraps preview content in the app theme and creation copy for the given language, so composables
 * that read either can render.
 */
@Composable
internal fun PulseCreationPreviewFrame(
    language: AppLanguage,
    content: @Composable () -> Unit
) {
    PulsingTheme(
        language = language,
        themeMode = if (language == AppLanguage.Persian) ThemeMode.Light else ThemeMode.Dark
    ) {
        // Nested inside the theme, so copy-dependent content sees both the theme and the copy for
        // the same language.
        PulseCreationCopyProvider(language) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(MaterialTheme.colorScheme.background)
                    .verticalScroll(rememberScrollState())
                    .padding(24.dp),
                contentAlignment = Alignment.TopStart
            ) {
                content()
            }
        }
    }
}
