/*
 * Renders sections of the pulse creation form for preview, each inside PulseCreationPreviewFrame
 * with a given AppLanguage. Each section is drawn once in Persian and once in English, and the
 * AppLocale passed to the section matches the frame language. The state comes from
 * previewBasicState, and copy changes only the fields a variant needs. Every callback is an empty
 * lambda, so the previews only draw and never change state.
 */
package com.app.pulsing.feature.pulse.presentation.create

import androidx.compose.runtime.Composable

import com.app.pulsing.core.common.AppLanguage

@Composable
private fun AudiencePersianPreview() {
    PulseCreationPreviewFrame(AppLanguage.Persian) {
        // The Persian audience preview sets participantCount to 4, while the English one keeps the
        // base state value.
        AudienceSection(
            locale = AppLocale.Fa,
            state = previewBasicState().copy(participantCount = 4),
            isBusinessEnabled = true,
            onParticipantCountSelected = {},
        )
    }
}

@Composable
private fun AudienceEnglishPreview() {
    PulseCreationPreviewFrame(AppLanguage.English) {
        AudienceSection(
            locale = AppLocale.En,
            state = previewBasicState(),
            isBusinessEnabled = true,
            onParticipantCountSelected = {},
        )
    }
}

@Composable
private fun SkillPersianPreview() {
    PulseCreationPreviewFrame(AppLanguage.Persian) {
        SkillRangeSection(
            locale = AppLocale.Fa,
            state = previewBasicState(),
            onScoreRangeChanged = { _, _ -> },
        )
    }
}

@Composable
private fun SkillEnglishPreview() {
    PulseCreationPreviewFrame(AppLanguage.English) {
        SkillRangeSection(
            locale = AppLocale.En,
            state = previewBasicState(),
            onScoreRangeChanged = { _, _ -> },
        )
    }
}

@Composable
private fun TimingPersianPreview() {
    PulseCreationPreviewFrame(AppLanguage.Persian) {
        InstantTimingSection(
            locale = AppLocale.Fa,
            state = previewBasicState(),
            onStartsInOptionSelected = {},
            onDurationOptionSelected = {},
            onCustomDateChanged = {},
            onCustomTimeChanged = {},
        )
    }
}

@Composable
private fun TimingEnglishPreview() {
    PulseCreationPreviewFrame(AppLanguage.English) {
        // Unlike the Persian timing preview, this one sets startsInMinutes to 0 and isCustomStart
        // to true.
        InstantTimingSection(
            locale = AppLocale.En,
            state = previewBasicState().copy(startsInMinutes = 0, isCustomStart = true),
            onStartsInOptionSelected = {},
            onDurationOptionSelected = {},
            onCustomDateChanged = {},
            onCustomTimeChanged = {},
        )
    }
}

@Composable
private fun TimingRangeEnglishPreview() {
    PulseCreationPreviewFrame(AppLanguage.English) {
        // Sets isAllDay and isRangeMode together to show the timing section with both flags on.
        InstantTimingSection(
            locale = AppLocale.En,
            state = previewBasicState().copy(isAllDay = true, isRangeMode = true),
            onStartsInOptionSelected = {},
            onDurationOptionSelected = {},
            onCustomDateChanged = {},
            onCustomTimeChanged = {},
        )
    }
}
