package com.app.pulsing.feature.profile.presentation

import androidx.compose.animation.core.*
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ProfileVibeInput
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.theme.PulsingVibeTypography
import com.app.pulsing.feature.profile.R

private fun editorValue(
    state: MutableState<TextFieldValue>,
): TextFieldValue = state.value

private fun setEditorValue(
    state: MutableState<TextFieldValue>,
    value: TextFieldValue,
) {
    state.value = value
}

// Normalizes the typed text and keeps the caret inside the normalized text.
private fun onEditorValueChange(
    state: MutableState<TextFieldValue>,
    language: AppLanguage,
    onTextChange: (String) -> Unit,
    value: TextFieldValue,
) {
    val normalizedText = ProfileVibeInput.editingText(value.text, language)
    // The caret is clamped to the normalized length because normalizing can shorten the text. For
    // example, 7 typed characters with the caret at 7 that normalize to 5 put the caret at 5.
    val normalizedSelectionEnd = value.selection.end.coerceAtMost(normalizedText.length)
    val normalizedValue =
        if (normalizedText == value.text) {
            value
        } else {
            // Changed text collapses any selection into a single caret at the clamped end and
            // drops the composition.
            TextFieldValue(
                text = normalizedText,
                selection = TextRange(normalizedSelectionEnd),
            )
        }
    setEditorValue(state, normalizedValue)
    // Callers only ever receive the normalized text, never the raw input.
    onTextChange(normalizedText)
}

private fun onEditorImeAction(
    focusManager: FocusManager,
    keyboardController: SoftwareKeyboardController?,
    keyboardActionScope: KeyboardActionScope,
) {
    focusManager.clearFocus()
    keyboardController?.hide()
}

@Composable
private fun editorInnerField(
    colors: ProfileVibeComposerColors,
    language: AppLanguage,
    state: MutableState<TextFieldValue>,
    innerTextField: @Composable () -> Unit,
) {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // The placeholder shows only while the field is empty. It is placed before innerTextField,
        // so the field draws on top of it.
        if (editorValue(state).text.isEmpty()) {
                PulsingText(
                    profileVibeStringResource(R.string.profile_vibe_composer_placeholder),
                    color = colors.secondaryText,
                    style =
                        PulsingVibeTypography.editor(
                            language = language,
                        ),
                )
        }
        innerTextField()
    }
}

@Composable
private fun profileVibeSubmitLabel(
    state: ProfileVibeComposerState,
    language: AppLanguage,
): String =
    when (state.phase) {
        ProfileVibeSubmissionPhase.Saving ->
            profileVibeStringResource(R.string.profile_vibe_composer_submit_saving)
        ProfileVibeSubmissionPhase.Saved ->
            profileVibeStringResource(R.string.profile_vibe_composer_submit_saved)
        ProfileVibeSubmissionPhase.Idle ->
            if (ProfileVibeInput.submissionText(state.text, language) != null) {
                profileVibeStringResource(R.string.profile_vibe_composer_submit_ready)
            } else {
                profileVibeStringResource(R.string.profile_vibe_composer_submit_disabled)
            }
    }

@Composable
private fun profileVibeBackgroundProgress(reduceMotion: Boolean): Float {
    // With reduced motion, the background stays fixed at 0 and no infinite transition is created.
    if (reduceMotion) return 0f
    val transition = rememberInfiniteTransition(label = "Vibe background")
    // Reverse mode runs 0 to 1 over 6 seconds, then back to 0, so one full cycle takes 12 seconds.
    return transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec =
            infiniteRepeatable(
                animation = tween(durationMillis = 6_000, easing = FastOutSlowInEasing),
                repeatMode = RepeatMode.Reverse,
            ),
        label = "Vibe background position",
    ).value
}

@Composable
private fun profileVibeComposerColors(reduceTransparency: Boolean): ProfileVibeComposerColors {
    // The theme counts as dark when the background luminance is below 0.5; all colours below
    // branch on this.
    val isDark = MaterialTheme.colorScheme.background.luminance() < 0.5f
    val ink = if (isDark) Color.Black else Color.White
    return ProfileVibeComposerColors(
        scrim = if (reduceTransparency) ink.copy(alpha = if (isDark) 0.42f else 0.28f) else ink,
        glassFill = ink.copy(alpha = if (reduceTransparency) 0.14f else 0.72f),
        primaryText =
            when {
                reduceTransparency && isDark -> Color(0xFF2C2C2E).copy(alpha = 0.72f)
                reduceTransparency -> Color.White.copy(alpha = 0.68f)
                isDark -> Color(0xFF1C1C1E)
                else -> Color(0xFFF8F8F8)
            },
        secondaryText = if (isDark) Color(0xFFEBE8E2) else Color(0xFF4A4741),
        tertiaryText = if (isDark) Color.White.copy(alpha = 0.6f) else Color(0xFF3C3C43).copy(alpha = 0.6f),
        separator =
            if (isDark) {
                Color(0xFF545458).copy(alpha = 0.6f)
            } else {
                Color(0xFF3C3C43).copy(alpha = 0.29f)
            },
        submitFill = if (isDark) Color(0xFFFFD769) else Color(0xFFA97800),
        submitText = if (isDark) Color(0xFF2C2C2E) else Color(0xFFE5E5EA),
        error = Color(0xFF8E8E93),
    )
}
