/*
 * Compose editors for the sections of a profile edit screen, each drawing one EditDraft variant
 * and handing every change back through its update callback instead of holding state, so the
 * caller must store the new draft and recompose. Each editor gates its inputs on the matching flag
 * in editor.editable. Text input is normalized before it reaches the draft. The gender and
 * birth-date editors add a lock notice when their flag is off. The birth-date picker gets its
 * strings from ProfileCopy through a private extension that also supplies the month names.
 */
package com.app.pulsing.feature.profile.presentation

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.PulsingBirthDate
import com.app.pulsing.core.common.normalizeProfileDisplayName
import com.app.pulsing.core.common.normalizeProfileUsername
import com.app.pulsing.core.common.normalizeSingleLineProfileBio
import com.app.pulsing.core.designsystem.component.PulsingBirthDateInput
import com.app.pulsing.core.designsystem.component.PulsingBirthDatePickerCopy
import com.app.pulsing.core.designsystem.component.PulsingProfileField
import com.app.pulsing.core.designsystem.component.PulsingProfileVisibilityChoice
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.feature.profile.R
import com.app.pulsing.feature.profile.domain.model.ProfileEditor
import java.util.Locale

@Composable
internal fun IdentityEditor(
    draft: EditDraft.Identity,
    editor: ProfileEditor,
    language: AppLanguage,
    copy: ProfileCopy,
    onUsernameFocusChanged: (Boolean) -> Unit,
    update: (EditDraft.Identity) -> Unit
) {
    // The phone number is display-only: readOnly with a no-op onValueChange, and a null phoneE164
    // shows as an empty field rather than failing.
    PulsingProfileField(
        label = copy.mobileNumberTitle,
        description = copy.mobileNumberSubtitle,
        value = editor.phoneE164.orEmpty(),
        onValueChange = {},
        placeholder = "",
        language = language,
        isEnglishField = true,
        readOnly = true
    )
    Spacer(Modifier.height(18.dp))
    // Every keystroke runs through normalizeProfileDisplayName with the current language, and
    // draft.copy keeps the username untouched, so the two fields never overwrite each other.
    PulsingProfileField(
        label = copy.displayNameTitle,
        description = copy.displayNameSubtitle,
        value = draft.displayName,
        onValueChange = { update(draft.copy(displayName = normalizeProfileDisplayName(it, language))) },
        placeholder = copy.displayNamePlaceholder,
        language = language,
        maxLength = 80,
        enabled = editor.editable.displayName
    )
    Spacer(Modifier.height(18.dp))
    // The normalized username is lowercased with Locale.ROOT, so the stored value does not depend
    // on the device locale; "ABC" becomes "abc" on any device, assuming normalization keeps those
    // letters. Focus changes are forwarded so the caller can react when the field is entered or
    // left.
    PulsingProfileField(
        label = copy.profileIdTitle,
        description = copy.profileIdSubtitle,
        value = draft.username,
        onValueChange = { update(draft.copy(username = normalizeProfileUsername(it).lowercase(Locale.ROOT))) },
        placeholder = copy.profileIdPlaceholder,
        language = language,
        isEnglishField = true,
        maxLength = 24,
        enabled = editor.editable.username,
        onFocusChanged = onUsernameFocusChanged
    )
}

@Composable
internal fun GenderEditor(
    draft: EditDraft.Gender,
    editor: ProfileEditor,
    copy: ProfileCopy,
    update: (EditDraft.Gender) -> Unit
) {
    // Selection is a plain string match on "male" or "female", so any other draft value, including
    // an empty one, leaves neither choice selected. A click replaces the whole draft with a new
    // Gender holding the literal.
    PulsingProfileVisibilityChoice(
        title = copy.man,
        description = copy.iIdentifyAsMan,
        selected = draft.value == "male",
        icon = painterResource(R.drawable.ic_profile_person),
        onClick = { update(EditDraft.Gender("male")) },
        enabled = editor.editable.gender
    )
    Spacer(Modifier.height(8.dp))
    PulsingProfileVisibilityChoice(
        title = copy.woman,
        description = copy.iIdentifyAsWoman,
        selected = draft.value == "female",
        icon = painterResource(R.drawable.ic_profile_person),
        onClick = { update(EditDraft.Gender("female")) },
        enabled = editor.editable.gender
    )
    // The notice appears only when gender is locked, below both choices.
    if (!editor.editable.gender) ProfileLockedNotice(copy)
}

@Composable
internal fun BirthDateEditor(
    draft: EditDraft.BirthDate,
    editor: ProfileEditor,
    language: AppLanguage,
    copy: ProfileCopy,
    update: (EditDraft.BirthDate) -> Unit
) {
    // Each picker result is wrapped with changed = true, marking the date as user-set, while the
    // incoming draft.value is shown unchanged.
    PulsingBirthDateInput(
        language = language,
        copy = copy.birthDateCopy(),
        value = draft.value,
        enabled = editor.editable.birthDate,
        onValueChange = { update(EditDraft.BirthDate(it, changed = true)) }
    )
    // The same lock notice used for gender appears here only when the birth date is not editable.
    if (!editor.editable.birthDate) ProfileLockedNotice(copy)
}

@Composable
internal fun BioEditor(
    draft: EditDraft.Bio,
    editor: ProfileEditor,
    language: AppLanguage,
    copy: ProfileCopy,
    update: (EditDraft.Bio) -> Unit
) {
    // The bio goes through single-line normalization as well as multiline = false, so the draft holds a
    // single-line value.
    PulsingProfileField(
        label = copy.aboutFieldTitle,
        description = copy.aboutFieldSubtitle,
        value = draft.value,
        onValueChange = { update(EditDraft.Bio(normalizeSingleLineProfileBio(it, language))) },
        placeholder = copy.aboutPlaceholder,
        language = language,
        multiline = false,
        maxLength = 150,
        enabled = editor.editable.bio
    )
}

/**
 * Shows the lockedAfterLevelTwo text beside a lock icon, both tinted onSurfaceVariant. The icon
 * has a null contentDescription, so accessibility services read only the text.
 */
@Composable
private fun ProfileLockedNotice(copy: ProfileCopy) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(top = 14.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(R.drawable.ic_profile_lock),
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.onSurfaceVariant)
        )
        PulsingText(
            text = copy.lockedAfterLevelTwo,
            modifier = Modifier.padding(start = 8.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall
        )
    }
}

/**
 * Maps ProfileCopy strings onto the picker's slots: the picker title takes birthDateSubtitle and
 * the confirm button takes the save label. The twelve month names are fixed in the code rather
 * than taken from ProfileCopy, so they are the same in every app language.
 */
private fun ProfileCopy.birthDateCopy(): PulsingBirthDatePickerCopy = PulsingBirthDatePickerCopy(
    title = birthDateSubtitle,
    body = birthDatePickerSubtitle,
    day = birthDateDayLabel,
    month = birthDateMonthLabel,
    year = birthDateYearLabel,
    cancel = cancel,
    confirm = save,
    // Solar Hijri month names, in calendar order
    solarMonths = listOf(
        "\u0641\u0631\u0648\u0631\u062f\u06cc\u0646",
        "\u0627\u0631\u062f\u06cc\u0628\u0647\u0634\u062a",
        "\u062e\u0631\u062f\u0627\u062f",
        "\u062a\u06cc\u0631",
        "\u0645\u0631\u062f\u0627\u062f",
        "\u0634\u0647\u0631\u06cc\u0648\u0631",
        "\u0645\u0647\u0631",
        "\u0622\u0628\u0627\u0646",
        "\u0622\u0630\u0631",
        "\u062f\u06cc",
        "\u0628\u0647\u0645\u0646",
        "\u0627\u0633\u0641\u0646\u062f"
    )
)
