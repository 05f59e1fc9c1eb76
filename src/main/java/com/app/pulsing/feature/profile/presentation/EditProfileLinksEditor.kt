/*
 * Renders the links section of a profile edit screen: one editable row per default link, one
 * read-only row with a delete button per custom link, and a button that opens a dialog to add a
 * custom link. No call changes the draft in place. Each edit builds a new EditDraft.Links with
 * copy and passes it to onUpdate, so the caller owns the state and must pass the new draft back
 * before the screen changes. Every keystroke in a default row is normalized: the website keeps its
 * raw text, and other keys become lowercase handles. The single flag editor.editable.links both
 * dims the section and disables each control.
 */
package com.app.pulsing.feature.profile.presentation

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.isValidOptionalProfileWebsite
import com.app.pulsing.core.common.normalizeProfileSocialHandle
import com.app.pulsing.core.common.profileLinkDisplayValue
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.theme.PulsingFontFamilies
import com.app.pulsing.feature.profile.R
import com.app.pulsing.feature.profile.domain.model.ProfileEditor
import com.app.pulsing.feature.profile.domain.model.ProfileLink

/**
 * Builds the whole links section from draft. The only state it holds itself is whether the add
 * dialog is open.
 */
@Composable
internal fun ProfileLinksEditor(
    draft: EditDraft.Links,
    editor: ProfileEditor,
    language: AppLanguage,
    copy: ProfileCopy,
    onUpdate: (EditDraft.Links) -> Unit,
) {
    // The dialog's visibility is local UI state kept across recompositions with remember. It is
    // not stored in the draft.
    var showAddDialog by remember { mutableStateOf(false) }
    // 0.38f alpha only dims the section when links are locked. Input is actually blocked by the
    // enabled flag that each row and button also receives.
    Column(modifier = Modifier.alpha(if (editor.editable.links) 1f else 0.38f)) {
        // An edit replaces one entry by position in a copied list. For example, typing into the
        // row at index 1 (not the website) stores a normalized, lowercased handle in defaults[1],
        // and every other entry stays as it was.
        draft.defaults.forEachIndexed { index, link ->
            ProfileLinkInputRow(
                link = link,
                copy = copy,
                enabled = editor.editable.links,
            ) { newValue ->
                onUpdate(draft.copy(defaults = draft.defaults.toMutableList().also { list ->
                    list[index] = link.copy(value = normalizedLinkValue(link, newValue))
                }))
            }
            // The spacer follows every row, including the last one, so the custom rows and the add
            // button keep the same 8dp gap.
            Spacer(modifier = Modifier.height(8.dp))
        }
        // Removal filters by index rather than by value. If two custom links are identical, only
        // the tapped one is removed.
        draft.custom.forEachIndexed { index, link ->
            ProfileCustomLinkRow(
                link = link,
                copy = copy,
                enabled = editor.editable.links,
                onRemove = {
                    onUpdate(draft.copy(custom = draft.custom.filterIndexed { itemIndex, _ -> itemIndex != index }))
                },
            )
            Spacer(modifier = Modifier.height(8.dp))
        }
        ProfileAddLinkButton(
            copy = copy,
            enabled = editor.editable.links,
            onClick = { showAddDialog = true },
        )
    }
    // The dialog sits outside the dimmed Column, so the alpha modifier does not apply to it.
    if (showAddDialog) {
        // The new link is appended with key "custom". Its title and handle are stored exactly as
        // the dialog returns them, without passing through normalizedLinkValue. The dialog closes
        // only after onUpdate has been called.
        AddProfileLinkDialog(
            language = language,
            copy = copy,
            onDismiss = { showAddDialog = false },
            onAdd = { title, handle ->
                onUpdate(
                    draft.copy(
                        custom = draft.custom + ProfileLink(
                            key = "custom",
                            name = title,
                            value = handle,
                        ),
                    ),
                )
                showAddDialog = false
            },
        )
    }
}

/**
 * One default link laid out in a fixed 56dp row: icon, 64dp label, then a borderless text field
 * that fills the remaining width. Every website-specific choice below depends on link.key ==
 * "website".
 */
@Composable
private fun ProfileLinkInputRow(
    link: ProfileLink,
    copy: ProfileCopy,
    enabled: Boolean,
    onValueChange: (String) -> Unit,
) {
    Column {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp)
                .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(16.dp))
                .padding(horizontal = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Image(
                painter = painterResource(link.iconResource()),
                contentDescription = link.name,
                modifier = Modifier.size(22.dp),
                colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.onSurface),
            )
            PulsingText(
                link.name,
                modifier = Modifier
                    .padding(start = 10.dp)
                    .width(64.dp),
                style = profileLinkLabelStyle(),
            )
            // Forces left-to-right layout, so the "@" prefix stays on the left even when the app
            // language lays out right-to-left. profileLinkTextStyle also sets TextDirection.Ltr
            // for the text itself.
            CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                // The field value is derived from link on every recomposition. Typed text only
                // appears after the caller feeds the updated draft back, and then it appears in
                // its normalized form.
                OutlinedTextField(
                    value = profileLinkValueForEditing(link),
                    onValueChange = onValueChange,
                    modifier = Modifier.weight(1f),
                    enabled = enabled,
                    singleLine = true,
                    textStyle = profileLinkTextStyle(),
                    placeholder = {
                        PulsingText(
                            if (link.key == "website") "mysite.example" else "sample.user",
                            style = profileLinkTextStyle(),
                        )
                    },
                    prefix = if (link.key == "website") null else {
                        {
                            PulsingText(
                                text = "@",
                                style = profileLinkTextStyle(),
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                            )
                        }
                    },
                    keyboardOptions = KeyboardOptions(
                        keyboardType = if (link.key == "website") KeyboardType.Uri else KeyboardType.Ascii,
                    ),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedContainerColor = Color.Transparent,
                        unfocusedContainerColor = Color.Transparent,
                        disabledContainerColor = Color.Transparent,
                        focusedBorderColor = Color.Transparent,
                        unfocusedBorderColor = Color.Transparent,
                        disabledBorderColor = Color.Transparent,
                    ),
                )
            }
        }
        // Checks the stored link.value, not the displayed text. The error line appears under the
        // row whenever the website value fails the check.
        if (link.key == "website" && !isValidOptionalProfileWebsite(link.value)) {
            PulsingText(
                copy.invalidWebsite,
                modifier = Modifier
                    .padding(horizontal = 10.dp)
                    .padding(top = 4.dp),
                color = MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}

/**
 * Read-only row for a user-added link. It shows the name and the formatted value, and the only
 * action is removal.
 */
@Composable
private fun ProfileCustomLinkRow(
    link: ProfileLink,
    copy: ProfileCopy,
    enabled: Boolean,
    onRemove: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 56.dp)
            .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(16.dp))
            .padding(start = 10.dp, top = 7.dp, end = 6.dp, bottom = 7.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(
            painter = painterResource(R.drawable.ic_profile_link),
            contentDescription = null,
            modifier = Modifier.size(22.dp),
            colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.onSurface),
        )
        // The name takes the remaining width and is cut to one line, while the value keeps its
        // natural width on the right.
        Row(
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            PulsingText(
                link.name,
                modifier = Modifier.weight(1f),
                style = profileLinkLabelStyle(),
                maxLines = 1,
            )
            CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                PulsingText(
                    profileCustomLinkForEditing(link.value),
                    style = profileLinkTextStyle(),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 1,
                )
            }
        }
        ProfileRemoveLinkButton(copy, enabled, onRemove)
    }
}

/**
 * The 40dp touch target with 11dp padding on each side leaves an 18dp icon. When disabled, the
 * click is blocked but the tint stays the same.
 */
@Composable
private fun ProfileRemoveLinkButton(
    copy: ProfileCopy,
    enabled: Boolean,
    onRemove: () -> Unit,
) {
    Icon(
        painter = painterResource(R.drawable.ic_profile_trash),
        contentDescription = copy.delete,
        modifier = Modifier
            .size(40.dp)
            .clickable(enabled = enabled, role = Role.Button, onClick = onRemove)
            .padding(11.dp),
        tint = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.65f),
    )
}

/**
 * Pill-shaped add button; the 99dp corner radius rounds the ends fully at this height. indication
 * = null turns off the ripple, so a press gives no visual feedback.
 */
@Composable
private fun ProfileAddLinkButton(
    copy: ProfileCopy,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    Row(
        modifier = Modifier
            .heightIn(min = 48.dp)
            .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(99.dp))
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                enabled = enabled,
                role = Role.Button,
                onClick = onClick,
            )
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_profile_plus),
            contentDescription = null,
            modifier = Modifier.size(17.dp),
        )
        PulsingText(copy.addAnotherLink, modifier = Modifier.padding(start = 8.dp), style = MaterialTheme.typography.labelLarge)
    }
}

/**
 * Style for link values: latin font family and forced left-to-right text, so handles and URLs read
 * correctly whatever the app language.
 */
@Composable
private fun profileLinkTextStyle(): TextStyle = MaterialTheme.typography.bodyMedium.copy(
    fontWeight = FontWeight.Normal,
    fontFamily = PulsingFontFamilies.latin,
    textDirection = TextDirection.Ltr,
)

/**
 * Semibold small label used for link names in both row types.
 */
@Composable
private fun profileLinkLabelStyle(): TextStyle = MaterialTheme.typography.labelSmall.copy(
    fontWeight = FontWeight.SemiBold,
)

// Websites are kept as typed (capped in length); other links are normalized as handles.
private fun normalizedLinkValue(link: ProfileLink, value: String): String =
    if (link.key == "website") value.take(2048) else profileHandleForEditing(value)

/**
 * A null value becomes "" before normalizeProfileSocialHandle runs, and the result is lowercased.
 * The same rule is applied to input and to display, so stored and shown handles match.
 */
fun profileHandleForEditing(value: String?): String =
    normalizeProfileSocialHandle(value ?: "").lowercase()

/**
 * Turns a custom link's value into display text, treating null as "".
 */
fun profileCustomLinkForEditing(value: String?): String =
    profileLinkDisplayValue(value ?: "")

/**
 * The website is shown raw, with null as "". Other keys are shown through the same handle
 * normalization used on input, so the field never shows a form that differs from what an edit
 * would store.
 */
private fun profileLinkValueForEditing(link: ProfileLink): String =
    if (link.key == "website") link.value.orEmpty() else profileHandleForEditing(link.value)
