/*
 * Shows a delete-profile confirmation dialog that makes the user type an exact phrase before the
 * destructive action is enabled. The caller owns the typed text and the error message: each edit
 * goes out through onValueChange and comes back as value. On every recomposition the dialog
 * compares value with requiredPhrase and passes the result to the action row. While isLoading is
 * true, the text field is disabled and the frame receives no dismiss handler.
 */
package com.app.pulsing.core.designsystem.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.theme.PulsingFontFamilies

/**
 * Holds no state of its own. Both value and error must be kept and updated by the caller, or
 * typing will have no visible effect.
 */
@Composable
fun DeleteProfileDialog(
    title: String,
    message: String,
    phraseLabel: String,
    phraseInstruction: String,
    requiredPhrase: String,
    value: String,
    cancelLabel: String,
    confirmLabel: String,
    error: String? = null,
    onValueChange: (String) -> Unit,
    onCancel: () -> Unit,
    onConfirm: () -> Unit,
    isLoading: Boolean = false,
) {
    // The -28dp offset lifts the dialog upward, and imePadding adds the keyboard inset so the
    // phrase field stays visible while typing.
    PulsingDialogFrame(
        title = title,
        message = message,
        icon = PulsingDialogIcons.Trash,
        modifier = Modifier.offset(y = (-28).dp).imePadding(),
        onDismiss = if (isLoading) {
            // Passing null instead of onCancel leaves the frame with no dismiss callback during
            // loading, so an outside dismissal cannot interrupt the delete.
            null
        } else {
            onCancel
        },
    ) {
        // Stacks the label, instruction, input, optional error and actions from top to bottom, all
        // left-aligned.
        Column(
            modifier = Modifier.padding(top = 4.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            PulsingText(
                text = phraseLabel,
                style = PulsingDialogTypography.supporting().copy(
                    fontWeight = FontWeight.SemiBold,
                ),
            )
            PulsingText(
                text = phraseInstruction,
                modifier = Modifier.padding(top = 2.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = PulsingDialogTypography.supporting(),
            )
            // The confirmation phrase is always entered left-to-right, regardless of locale.
            CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                // The keyboard options turn off capitalization and autocorrect, request an ASCII
                // keyboard and keep input to one line. This stops the keyboard from changing what
                // the user types, which matters because the comparison below must match exactly.
                BasicTextField(
                    value = value,
                    onValueChange = onValueChange,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 7.dp)
                        .heightIn(min = 48.dp)
                        .background(
                            color = MaterialTheme.colorScheme.background,
                            shape = RoundedCornerShape(15.dp),
                        )
                        .padding(
                            horizontal = 13.dp,
                            vertical = 12.dp,
                        ),
                    enabled = !isLoading,
                    textStyle = MaterialTheme.typography.bodyMedium.copy(
                        fontFamily = PulsingFontFamilies.latin,
                        textAlign = TextAlign.Left,
                    ),
                    keyboardOptions = KeyboardOptions(
                        capitalization = KeyboardCapitalization.None,
                        autoCorrectEnabled = false,
                        keyboardType = KeyboardType.Ascii,
                    ),
                    singleLine = true,
                    cursorBrush = SolidColor(MaterialTheme.colorScheme.primary),
                    decorationBox = { innerTextField ->
                        if (value.isEmpty()) {
                            // While the field is empty, the required phrase is drawn in the muted
                            // variant color as a hint of what to type.
                            PulsingText(
                                text = requiredPhrase,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                style = MaterialTheme.typography.bodyMedium,
                            )
                        } else {
                            // The real editable text is drawn only once value has at least one
                            // character.
                            innerTextField()
                        }
                    },
                )
            }
            // The error is shown only when the caller supplies one; a null error takes up no
            // space.
            if (error != null) {
                PulsingText(
                    text = error,
                    modifier = Modifier.padding(top = 4.dp),
                    color = MaterialTheme.colorScheme.error,
                    style = PulsingDialogTypography.supporting(),
                )
            }
            // Plain String equality, with no trimming and no case folding. For a required phrase
            // "Delete", the input "delete" or "Delete " (with a trailing space) gives false.
            val matches = value == requiredPhrase
            // The destructive button's enabled state follows matches. Loading is passed through so
            // the action row can reflect an operation that is in progress.
            PulsingDestructiveDialogActions(
                cancelLabel = cancelLabel,
                confirmLabel = confirmLabel,
                onCancel = onCancel,
                onConfirm = onConfirm,
                modifier = Modifier.padding(top = 16.dp),
                destructiveEnabled = matches,
                isLoading = isLoading,
                confirmIcon = PulsingDialogIcons.Trash,
            )
        }
    }
}
