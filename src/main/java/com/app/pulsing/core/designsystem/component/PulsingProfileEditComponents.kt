/*
 * Builds the pieces of a profile-editing form: a step header with an optional eyebrow, title and
 * description, and a labelled text field with an optional character counter. PulsingProfileField
 * lays out the label and description, then hands off to ProfileTextField. That field picks its
 * layout direction, keyboard type, IME action and hint locale from isEnglishField and the app
 * language. Two small helpers give every field the same font choice, surface fill and borderless
 * outline. Each direction override is scoped with CompositionLocalProvider, so it affects only the
 * field or the counter and not the surrounding column.
 */
package com.app.pulsing.core.designsystem.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.text.intl.LocaleList
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.designsystem.theme.PulsingFontFamilies

@Composable
fun PulsingProfileStepHeader(
    title: String,
    description: String,
    modifier: Modifier = Modifier,
    eyebrow: String? = null,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // With a null eyebrow, both the eyebrow text and its 7dp spacer are skipped, so the title
        // sits at the very top of the column.
        eyebrow?.let {
            PulsingText(
                text = it,
                style = MaterialTheme.typography.labelMedium,
                color = MaterialTheme.colorScheme.primary,
            )
            Spacer(modifier = Modifier.height(7.dp))
        }
        PulsingText(
            text = title,
            style = MaterialTheme.typography.headlineSmall,
            color = MaterialTheme.colorScheme.onSurface,
        )
        Spacer(modifier = Modifier.height(7.dp))
        PulsingText(
            text = description,
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        // The trailing 24dp spacer is part of the header, so it already separates the header from
        // whatever content follows it.
        Spacer(modifier = Modifier.height(24.dp))
    }
}

/**
 * hasNext defaults to the multiline flag. Unless the caller overrides it, a single-line field gets
 * ImeAction.Done and a multiline field gets ImeAction.Default.
 */
@Composable
fun PulsingProfileField(
    label: String,
    description: String,
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    language: AppLanguage,
    modifier: Modifier = Modifier,
    isEnglishField: Boolean = false,
    multiline: Boolean = false,
    hasNext: Boolean = multiline,
    maxLength: Int? = null,
    readOnly: Boolean = false,
    enabled: Boolean = true,
    onFocusChanged: (Boolean) -> Unit = {},
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top,
    ) {
        PulsingText(text = label, style = MaterialTheme.typography.labelLarge)
        PulsingText(
            text = description,
            style = MaterialTheme.typography.labelMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Spacer(modifier = Modifier.height(8.dp))
        ProfileTextField(
            value = value,
            onValueChange = onValueChange,
            placeholder = placeholder,
            language = language,
            isEnglishField = isEnglishField,
            multiline = multiline,
            hasNext = hasNext,
            readOnly = readOnly,
            enabled = enabled,
            onFocusChanged = onFocusChanged,
        )
        // maxLength only drives this counter and is not passed to the text field. For example, 12
        // characters with maxLength 40 renders "12/40".
        maxLength?.let {
            // The counter is forced to LTR so that "12/40" reads left to right and starts at the
            // left edge, even when the app language is right-to-left.
            CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                PulsingText(
                    text = "${value.length}/$it",
                    modifier = Modifier.fillMaxWidth(),
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    textAlign = TextAlign.Start,
                )
            }
        }
    }
}

@Composable
private fun ProfileTextField(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    language: AppLanguage,
    isEnglishField: Boolean,
    multiline: Boolean,
    hasNext: Boolean,
    readOnly: Boolean,
    enabled: Boolean,
    onFocusChanged: (Boolean) -> Unit,
) {
    val keyboardController = LocalSoftwareKeyboardController.current
    // isEnglishField takes priority over the language. An English field shown in a right-to-left
    // language is still laid out LTR, and only non-English fields follow language.isRightToLeft.
    val compositionDirection = if (isEnglishField) {
        LayoutDirection.Ltr
    } else if (language.isRightToLeft) {
        LayoutDirection.Rtl
    } else {
        LayoutDirection.Ltr
    }
    CompositionLocalProvider(LocalLayoutDirection provides compositionDirection) {
        // The IME action is chosen as follows: without hasNext it is Done, and only then does
        // onDone hide the keyboard. With hasNext and multiline it is Default, so Enter behaves as
        // a newline key. With hasNext on a single-line field it is Next. In the alpha chain,
        // readOnly is checked before enabled, so a field that is both read-only and disabled gets
        // 0.72 rather than 0.38.
        OutlinedTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier
                .fillMaxWidth()
                .onFocusChanged { onFocusChanged(it.isFocused) }
                // Read-only fields stay partly visible; disabled ones are dimmed further.
                .alpha(if (readOnly) 0.72f else if (enabled) 1f else 0.38f),
            enabled = enabled,
            readOnly = readOnly,
            textStyle = profileFieldTextStyle(isEnglishField),
            placeholder = {
                PulsingText(
                    text = placeholder,
                    modifier = Modifier.fillMaxWidth(),
                    textAlign = if (compositionDirection == LayoutDirection.Rtl) {
                        // The placeholder uses the absolute Right or Left alignment that matches
                        // the computed direction, not Start or End.
                        TextAlign.Right
                    } else {
                        TextAlign.Left
                    },
                )
            },
            keyboardOptions = KeyboardOptions(
                keyboardType = if (isEnglishField) KeyboardType.Ascii else KeyboardType.Text,
                imeAction = if (!hasNext) ImeAction.Done else if (multiline) ImeAction.Default else ImeAction.Next,
                hintLocales = LocaleList(
                    Locale(if (isEnglishField) "en" else language.languageTag),
                ),
            ),
            keyboardActions = KeyboardActions(
                onDone = {
                    if (!hasNext) {
                        // The keyboard controller can be null, and the safe call then skips
                        // hiding.
                        keyboardController?.hide()
                    }
                },
            ),
            singleLine = !multiline,
            maxLines = if (multiline) 4 else 1,
            minLines = if (multiline) 4 else 1,
            shape = RoundedCornerShape(16.dp),
            colors = profileFieldColors(),
        )
    }
}

/**
 * English fields get the Latin font and fixed LTR text direction. All other fields use the Persian
 * family with TextDirection.Content, so each field's direction follows the text it contains.
 */
@Composable
private fun profileFieldTextStyle(isEnglishField: Boolean): TextStyle {
    val base = MaterialTheme.typography.bodyMedium
    return base.copy(
        fontWeight = FontWeight.Normal,
        fontFamily = if (isEnglishField) PulsingFontFamilies.latin else PulsingFontFamilies.persian,
        textDirection = if (isEnglishField) TextDirection.Ltr else TextDirection.Content,
    )
}

/**
 * The border is transparent in the focused, unfocused and disabled states alike, so the field is
 * outlined only by its surface fill and its 16dp rounded shape. The border never shows which field
 * has focus.
 */
@Composable
private fun profileFieldColors() = OutlinedTextFieldDefaults.colors(
    focusedContainerColor = MaterialTheme.colorScheme.surface,
    unfocusedContainerColor = MaterialTheme.colorScheme.surface,
    disabledContainerColor = MaterialTheme.colorScheme.surface,
    focusedBorderColor = Color.Transparent,
    unfocusedBorderColor = Color.Transparent,
    disabledBorderColor = Color.Transparent,
)
