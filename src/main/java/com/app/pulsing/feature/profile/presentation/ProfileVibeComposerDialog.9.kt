package com.app.pulsing.feature.profile.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.theme.PulsingColors
import com.app.pulsing.core.designsystem.theme.PulsingVibeTypography
import com.app.pulsing.feature.profile.R
import kotlinx.coroutines.delay

@Composable
private fun ProfileVibeEditor(
    text: String,
    language: AppLanguage,
    enabled: Boolean,
    onValueChange: (String) -> Unit,
    colors: ProfileVibeComposerColors,
    modifier: Modifier = Modifier,
) {
    val focusRequester = remember { FocusRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current
    // Seeded once and never re-keyed. Later changes to text reach the field only through the
    // effect below.
    val textFieldValue = remember {
        mutableStateOf(TextFieldValue(text, TextRange(text.length)))
    }

    // Runs whenever the caller's text changes. The equality check skips the echo of this field's
    // own edits, so the cursor and IME composition survive typing. Only outside changes reset the
    // value, with the caret at the end.
    LaunchedEffect(text) {
        if (textFieldValue.value.text != text) {
            textFieldValue.value = TextFieldValue(text, TextRange(text.length))
        }
    }

    // Runs once when the editor enters composition. Focus and keyboard are requested 260 ms later,
    // and the keyboard call is skipped when no controller is available.
    LaunchedEffect(Unit) {
        delay(260L)
        focusRequester.requestFocus()
        keyboardController?.show()
    }

    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(colors.materialSurface, RoundedCornerShape(28.dp))
            .padding(start = 18.dp, top = 18.dp, end = 18.dp, bottom = 12.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        val currentValue = textFieldValue.value
        val fieldModifier = Modifier
            .fillMaxWidth()
            .heightIn(min = ProfileVibeEditorMinHeight)
            .focusRequester(focusRequester)
        val fieldTextStyle = PulsingVibeTypography.editor(language)
            .copy(color = colors.primaryText, textAlign = TextAlign.Start)
        val cursorBrush = SolidColor(PulsingColors.BrandGreen)
        val fieldKeyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.Text,
            imeAction = ImeAction.Done,
        )
        val fieldKeyboardActions = remember(focusManager, keyboardController) {
            KeyboardActions(
                onDone = {
                    focusManager.clearFocus()
                    keyboardController?.hide()
                },
            )
        }
        // Re-created only when language or the callback changes, since both are captured.
        val onFieldValueChange = remember(language, onValueChange) {
            { nextValue: TextFieldValue ->
                val limited = limitBySpacedBraille(
                    rawText = nextValue.text,
                    language = language,
                )
                // An unchanged result keeps the IME's own value, including its composition range.
                // A trimmed result collapses the selection to a caret at the old selection end,
                // clamped to the new length. For example, an end of 14 on text cut to 10 puts the
                // caret at 10.
                val finalValue =
                    if (limited == nextValue.text) {
                        nextValue
                    } else {
                        val selectionEnd = nextValue.selection.end
                            .coerceIn(0, limited.length)
                        nextValue.copy(
                            text = limited,
                            selection = TextRange(selectionEnd),
                        )
                    }
                // Local state is written before the callback so that, when text comes back from
                // the caller, it already matches and the effect above leaves it alone.
                textFieldValue.value = finalValue
                onValueChange(finalValue.text)
            }
        }

        BasicTextField(
            value = currentValue,
            onValueChange = onFieldValueChange,
            modifier = fieldModifier,
            enabled = enabled,
            textStyle = fieldTextStyle,
            keyboardOptions = fieldKeyboardOptions,
            keyboardActions = fieldKeyboardActions,
            cursorBrush = cursorBrush,
            decorationBox = { innerTextField ->
                EditorDecoration(
                    colors = colors,
                    language = language,
                    textFieldValue = textFieldValue,
                    innerTextField = innerTextField,
                )
            },
        )

        Row(verticalAlignment = Alignment.CenterVertically) {
            PulsingText(
                text = profileVibeStringResource(R.string.profile_vibe_composer_hint),
                color = colors.secondaryText,
                style = MaterialTheme.typography.bodySmall,
            )
            Spacer(modifier = Modifier.weight(1f))
            // Counts UTF-16 chars of the field's current text, not Braille cells.
            PulsingText(
                text = "${textFieldValue.value.text.length}/60",
                color = colors.secondaryText,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}

private val ProfileVibeEditorMinHeight = 120.dp
