/*
 * Shows a modal dialog where the user types a title and a web address for a new profile link, then
 * hands the trimmed title and the normalized address to the caller. AddProfileLinkDialog holds
 * both text values, checks them with ProfileValidators on every recomposition, and passes the
 * values, validity flags and callbacks down to AddLinkSurface, which lays out the header, the two
 * fields and the action row. The dialog follows the app language's layout direction, but the
 * address field is always laid out left to right. Cancel, the close icon, scrim taps, dismiss
 * requests and submit each run the keyboard dismiss action before calling the caller's callback.
 */
package com.app.pulsing.feature.profile.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.text.intl.LocaleList
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.DialogProperties

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.normalizeProfileWebAddress
import com.app.pulsing.core.designsystem.component.pulsingKeyboardDismissOnUserDrag
import com.app.pulsing.core.designsystem.component.rememberPulsingKeyboardDismissAction
import com.app.pulsing.core.designsystem.component.PulsingKeyboardDismissOnDispose
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.dialog.PulsingDialog
import com.app.pulsing.core.designsystem.dialog.PulsingDialogScrim
import com.app.pulsing.core.designsystem.dialog.PulsingDialogTypography
import com.app.pulsing.core.designsystem.dialog.PulsingImeAwareDialogWindow
import com.app.pulsing.core.designsystem.theme.PulsingFontFamilies
import com.app.pulsing.feature.profile.R

/**
 * Hosts the dialog and owns its state. onAdd receives the title first and the address second. Both
 * fields start empty each time the dialog enters composition, because the state is only
 * remembered, not saved.
 */
@Composable
internal fun AddProfileLinkDialog(
    language: AppLanguage,
    copy: ProfileCopy,
    onDismiss: () -> Unit,
    onAdd: (String, String) -> Unit,
) {
    // Title and address live here rather than in the surface, so the validators and the submit
    // lambda read the same current text that the fields display.
    var title by remember { mutableStateOf("") }
    var address by remember { mutableStateOf("") }
    // The remembered dismiss action is also passed to PulsingKeyboardDismissOnDispose and to the
    // scrolling column, so every close path shares one instance.
    val dismissKeyboard = rememberPulsingKeyboardDismissAction()
    PulsingKeyboardDismissOnDispose(dismissKeyboard)
    // Hides the keyboard before the caller's dismiss runs. It is reused for the dismiss request,
    // scrim taps, the Cancel button and the close icon.
    val dismiss = {
        dismissKeyboard()
        onDismiss()
    }
    // Both flags are recomputed from the raw text on every recomposition. The address is validated
    // before normalization, while the submitted value is the normalized one.
    val titleValid = ProfileValidators.customLinkTitle(title)
    val addressValid = ProfileValidators.customLinkUrl(address)
    // With usePlatformDefaultWidth off, the width comes from the Surface's padding and widthIn
    // rather than the platform default.
    PulsingDialog(
        onDismissRequest = dismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false, decorFitsSystemWindows = false),
    ) {
        PulsingImeAwareDialogWindow()
        // Right-to-left languages flip the whole dialog, including the close icon's TopEnd corner
        // and the order of the action buttons.
        val direction = if (language.isRightToLeft) LayoutDirection.Rtl else LayoutDirection.Ltr
        CompositionLocalProvider(LocalLayoutDirection provides direction) {
            // imePadding on the scrim shrinks its area by the keyboard height, so the card moves
            // above the keyboard instead of being covered.
            PulsingDialogScrim(modifier = Modifier.imePadding(), onClick = dismiss) {
                // Input is capped at the source: pasting 50 characters into the title keeps only
                // the first 40, and the address keeps at most 2048. On submit, the title is
                // trimmed, and if normalizeProfileWebAddress returns null, orEmpty sends an empty
                // string instead.
                AddLinkSurface(
                    language = language,
                    copy = copy,
                    title = title,
                    address = address,
                    titleValid = titleValid,
                    addressValid = addressValid,
                    onDismissKeyboard = dismissKeyboard,
                    onTitleChanged = { title = it.take(40) },
                    onAddressChanged = { address = it.take(2048) },
                    onCancel = dismiss,
                    onSubmit = {
                        dismissKeyboard()
                        onAdd(title.trim(), normalizeProfileWebAddress(address).orEmpty())
                    },
                )
            }
        }
    }
}

/**
 * Has no state of its own. It shows the values it is given and reports edits, submit and cancel
 * through the callbacks.
 */
@Composable
private fun AddLinkSurface(
    language: AppLanguage,
    copy: ProfileCopy,
    title: String,
    address: String,
    titleValid: Boolean,
    addressValid: Boolean,
    onDismissKeyboard: () -> Unit,
    onTitleChanged: (String) -> Unit,
    onAddressChanged: (String) -> Unit,
    onCancel: () -> Unit,
    onSubmit: () -> Unit,
) {
    // Horizontal padding comes before widthIn, so the card keeps at least 20dp of margin on each
    // side and never grows wider than 342dp.
    Surface(
        modifier = Modifier
            .padding(horizontal = 20.dp)
            .widthIn(max = 342.dp)
            .fillMaxWidth(),
        shape = RoundedCornerShape(26.dp),
        color = MaterialTheme.colorScheme.surface,
    ) {
        // The close icon is drawn over the scrolling column in the same Box. The header reserves
        // room at its end so the two do not collide.
        Box(contentAlignment = Alignment.TopStart) {
            // A drag on the content hides the keyboard, and scrolling keeps every field and the
            // buttons reachable when the keyboard leaves little height. The padding sits inside
            // the scroll, so it scrolls with the content.
            Column(
                modifier = Modifier
                    .pulsingKeyboardDismissOnUserDrag(onDismissKeyboard)
                    .verticalScroll(rememberScrollState())
                    .padding(18.dp),
            ) {
                AddLinkHeader(copy)
                Spacer(Modifier.height(20.dp))
                // The title field follows the app language for direction, font and keyboard hint
                // locale.
                AddLinkField(
                    language = language,
                    label = copy.linkTitle,
                    value = title,
                    placeholder = copy.linkTitlePlaceholder,
                    onValueChange = onTitleChanged,
                    capitalization = KeyboardCapitalization.Sentences,
                    latin = false,
                )
                Spacer(Modifier.height(16.dp))
                // The error shows only when the address is non-blank and invalid. An empty address
                // shows no error but still disables submit, because canSubmit needs addressValid.
                AddLinkField(
                    language = language,
                    label = copy.linkUrl,
                    value = address,
                    placeholder = profileStringResource(language, R.string.profile_add_link_handle_placeholder),
                    onValueChange = onAddressChanged,
                    latin = true,
                    uri = true,
                    error = if (address.isNotBlank() && !addressValid) copy.invalidUrl else null,
                )
                // Submit is enabled only when both the title and the address pass validation.
                AddLinkActions(
                    copy = copy,
                    canSubmit = titleValid && addressValid,
                    onCancel = onCancel,
                    onSubmit = onSubmit,
                )
            }
            // Clickable comes before the padding, so the whole 48dp square responds to taps while
            // the glyph is drawn at 48 − 2×15 = 18dp. It reuses the cancel text as its
            // description.
            Icon(
                painter = painterResource(R.drawable.ic_profile_close),
                contentDescription = copy.cancel,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .size(48.dp)
                    .clickable(role = Role.Button, onClick = onCancel)
                    .padding(15.dp),
                tint = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}

@Composable
private fun AddLinkHeader(copy: ProfileCopy) {
    // The 34dp end padding plus the column's 18dp gives 52dp, which keeps the header text clear of
    // the 48dp close icon.
    Row(
        modifier = Modifier.fillMaxWidth().padding(end = 34.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier
                .size(42.dp)
                .background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(16.dp)),
            contentAlignment = Alignment.Center,
        ) {
            Image(
                painter = painterResource(R.drawable.ic_profile_link),
                contentDescription = null,
                modifier = Modifier.size(21.dp),
                colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.onSurfaceVariant),
            )
        }
        // The weight gives the text column all the width left after the 42dp icon box and the 10dp
        // gap.
        Column(modifier = Modifier.weight(1f)) {
            PulsingText(copy.newLink, style = PulsingDialogTypography.title())
            PulsingText(
                text = copy.newLinkDescription,
                modifier = Modifier.padding(top = 4.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = PulsingDialogTypography.supporting(),
            )
        }
    }
}

/**
 * Draws one labelled single-line field. latin forces left-to-right layout, the Latin font and the
 * English hint locale, while uri selects the URI keyboard.
 */
@Composable
private fun AddLinkField(
    language: AppLanguage,
    label: String,
    value: String,
    placeholder: String,
    onValueChange: (String) -> Unit,
    capitalization: KeyboardCapitalization = KeyboardCapitalization.None,
    latin: Boolean,
    uri: Boolean = false,
    error: String? = null,
) {
    // The label is outside the direction override, so it keeps the dialog's direction even above a
    // left-to-right field.
    PulsingText(label, style = MaterialTheme.typography.labelMedium)
    // Latin-only input is always laid out left to right, whatever the app language.
    val direction = if (latin) LayoutDirection.Ltr else if (language.isRightToLeft) LayoutDirection.Rtl else LayoutDirection.Ltr
    CompositionLocalProvider(LocalLayoutDirection provides direction) {
        OutlinedTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier.fillMaxWidth().padding(top = 7.dp),
            singleLine = true,
            textStyle = MaterialTheme.typography.bodyMedium.copy(
                fontFamily = when {
                    // For example, the title field uses the Latin font only in English and the
                    // Persian font in any other language, while the address field always uses the
                    // Latin font.
                    latin -> PulsingFontFamilies.latin
                    language == AppLanguage.English -> PulsingFontFamilies.latin
                    else -> PulsingFontFamilies.persian
                },
            ),
            placeholder = { PulsingText(placeholder) },
            supportingText = error?.let {
                {
                    // Error text returns to the app language's direction and alignment even inside
                    // a field forced left to right, so a right-to-left message reads naturally
                    // under the address.
                    val errorDirection = if (language.isRightToLeft) LayoutDirection.Rtl else LayoutDirection.Ltr
                    CompositionLocalProvider(LocalLayoutDirection provides errorDirection) {
                        PulsingText(
                            text = it,
                            modifier = Modifier.fillMaxWidth(),
                            textAlign = if (language.isRightToLeft) TextAlign.Right else TextAlign.Left,
                        )
                    }
                }
            },
            keyboardOptions = KeyboardOptions(
                capitalization = capitalization,
                keyboardType = when {
                    // uri is checked before latin, so the address field, which sets both, gets the
                    // URI keyboard, not the ASCII one. The hint locale is English for latin fields
                    // and the app language otherwise.
                    uri -> KeyboardType.Uri
                    latin -> KeyboardType.Ascii
                    else -> KeyboardType.Text
                },
                hintLocales = LocaleList(Locale(if (latin) "en" else language.languageTag)),
            ),
            shape = RoundedCornerShape(15.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedBorderColor = Color.Transparent,
                unfocusedBorderColor = Color.Transparent,
                errorBorderColor = Color.Transparent,
                focusedContainerColor = MaterialTheme.colorScheme.background,
                unfocusedContainerColor = MaterialTheme.colorScheme.background,
                errorContainerColor = MaterialTheme.colorScheme.background,
            ),
        )
    }
}

/**
 * Places the two buttons side by side with equal weight inside a rounded pill with a 4dp inset.
 */
@Composable
private fun AddLinkActions(copy: ProfileCopy, canSubmit: Boolean, onCancel: () -> Unit, onSubmit: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 20.dp)
            .background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(99.dp))
            .padding(4.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Cancel is always enabled, so the dialog can be closed with invalid input.
        AddLinkAction(copy.cancel, primary = false, enabled = true, modifier = Modifier.weight(1f), onClick = onCancel)
        // The submit button reuses the newLink text as its label.
        AddLinkAction(copy.newLink, primary = true, enabled = canSubmit, modifier = Modifier.weight(1f), onClick = onSubmit)
    }
}

@Composable
private fun AddLinkAction(
    label: String,
    primary: Boolean,
    enabled: Boolean,
    modifier: Modifier,
    onClick: () -> Unit,
) {
    // Only an enabled primary button gets a fill. A disabled primary looks like Cancel apart from
    // its plus icon.
    val background = if (primary && enabled) MaterialTheme.colorScheme.primary else Color.Transparent
    val contentColor = if (primary && enabled) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurfaceVariant
    // The remembered interaction source with a null indication removes the press ripple. The fill
    // colour alone shows the state.
    val interactionSource = remember { MutableInteractionSource() }
    Row(
        modifier = modifier
            .heightIn(min = 44.dp)
            .background(background, RoundedCornerShape(99.dp))
            .clickable(interactionSource = interactionSource, indication = null, enabled = enabled, role = Role.Button, onClick = onClick)
            .padding(horizontal = 10.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The plus icon appears only on the primary button, and its tint follows the same enabled
        // rule as the label colour.
        if (primary) {
            Icon(painterResource(R.drawable.ic_profile_plus), contentDescription = null, modifier = Modifier.size(17.dp), tint = if (enabled) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurfaceVariant)
            Spacer(Modifier.size(6.dp))
        }
        PulsingText(text = label, color = contentColor, style = PulsingDialogTypography.action())
    }
}
