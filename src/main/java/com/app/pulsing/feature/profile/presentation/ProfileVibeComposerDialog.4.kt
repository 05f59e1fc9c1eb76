package com.app.pulsing.feature.profile.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ProfileVibeInput
import com.app.pulsing.core.designsystem.component.pulsingKeyboardDismissOnTap
import com.app.pulsing.feature.profile.R

@Composable
private fun ProfileVibeComposerBody(
    state: ProfileVibeComposerState,
    language: AppLanguage,
    onTextChange: (String) -> Unit,
    onSubmit: () -> Unit,
    onDismissKeyboard: () -> Unit,
    colors: ProfileVibeComposerColors,
    width: Dp,
    modifier: Modifier = Modifier,
) {
    // Minimum content height follows the available width, less 40.dp, never below zero.
    val contentMinHeight = (width - 40.dp).coerceAtLeast(0.dp)

    // Padding sits outside the minimum height, so the 22dp top and 18dp bottom add 40dp back. For
    // a width of 360dp the content is at least 320dp and the whole column at least 360dp tall.
    Column(
        modifier =
            modifier
                .widthIn(max = 520.dp)
                .fillMaxWidth()
                .padding(horizontal = 22.dp)
                .padding(top = 22.dp, bottom = 18.dp)
                .defaultMinSize(minHeight = contentMinHeight),
        verticalArrangement = Arrangement.SpaceBetween,
    ) {
        // Top content is grouped so that SpaceBetween puts any spare height above the slider,
        // keeping it at the bottom.
        Column(verticalArrangement = Arrangement.Top) {
            ProfileVibeComposerIntroduction(
                language = language,
                colors = colors,
                modifier = Modifier.pulsingKeyboardDismissOnTap(onDismissKeyboard),
            )
            // Suggestions and the editor accept input only while the phase is Idle. Picking a
            // suggestion dismisses the keyboard and then replaces the text.
            ProfileVibeSuggestions(
                language = language,
                enabled = state.phase == ProfileVibeSubmissionPhase.Idle,
                onSuggestion = { suggestion ->
                    onDismissKeyboard()
                    onTextChange(suggestion)
                },
                colors = colors,
                modifier = Modifier.padding(top = 20.dp),
            )
            ProfileVibeEditor(
                text = state.text,
                language = language,
                enabled = state.phase == ProfileVibeSubmissionPhase.Idle,
                onTextChange = onTextChange,
                colors = colors,
                modifier = Modifier.padding(top = 18.dp),
            )
        }

        // Submission is allowed only when submissionText returns non-null for the current text and
        // language.
        ProfileVibeComposerSlider(
            canSubmit = ProfileVibeInput.submissionText(state.text, language) != null,
            phase = state.phase,
            label = profileVibeSubmitLabel(state, language),
            holdToSubmitAccessibilityLabel = profileVibeStringResource(
                R.string.profile_vibe_composer_submit_accessibility,
            ),
            releaseToSubmitLabel = profileVibeStringResource(R.string.profile_vibe_composer_submit_release),
            onSubmit = onSubmit,
            colors = colors,
            modifier = Modifier.padding(top = 36.dp),
        )
    }
}
