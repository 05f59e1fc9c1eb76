/*
 * Decides what saving a profile edit page should do: dismiss, reject the input, report an
 * exhausted quota, or submit a cleaned draft. prepareEditSave routes identity, bio and links
 * drafts to their own checks. Any other page and draft pairing only gets a changed-or-not test.
 * Each check compares the draft with the current ProfileEditor before validating it.
 */
package com.app.pulsing.feature.profile.presentation

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.isValidOptionalProfileWebsite
import com.app.pulsing.core.common.isValidProfileBio
import com.app.pulsing.core.common.isValidProfileDisplayName
import com.app.pulsing.core.common.isValidStoredProfileCustomLink
import com.app.pulsing.core.common.normalizeProfileUsername
import com.app.pulsing.core.common.profileUsernameDisplayValue
import com.app.pulsing.feature.profile.domain.model.ProfileEditor

internal fun prepareEditSave(
    editor: ProfileEditor,
    page: EditPage,
    draft: EditDraft,
    language: AppLanguage,
): EditSavePreparation {
    // A draft whose type does not match its page skips the specific checks and, if changed, is
    // submitted as given.
    return when {
        page == EditPage.Identity && draft is EditDraft.Identity -> {
            prepareIdentitySave(editor, draft, language)
        }
        page == EditPage.Bio && draft is EditDraft.Bio -> prepareBioSave(editor, draft, language)
        page == EditPage.Links && draft is EditDraft.Links -> prepareLinksSave(editor, draft)
        !isEditDraftChanged(editor, page, draft) -> EditSavePreparation.Dismiss
        else -> EditSavePreparation.Mutate(draft)
    }
}

private fun prepareIdentitySave(
    editor: ProfileEditor,
    draft: EditDraft.Identity,
    language: AppLanguage,
): EditSavePreparation {
    val displayName = draft.displayName.trim()
    // " Alice " becomes "alice", which is then compared with the stored username's display value.
    val username = draft.username.trim().lowercase()
    val displayNameChanged = displayName != editor.displayName
    val usernameChanged = username != profileUsernameDisplayValue(editor.username)
    return when {
        !displayNameChanged && !usernameChanged -> EditSavePreparation.Dismiss
        // Validation runs before the quota test, so bad input reports Invalid even with no
        // username changes left; display-name-only edits never reach the quota.
        displayNameChanged && !isValidProfileDisplayName(displayName, language) ||
            usernameChanged &&
            !username.isValidEditedUsername() -> EditSavePreparation.Invalid
        usernameChanged && editor.usernameQuota.remaining == 0 ->
            EditSavePreparation.QuotaReached(ExhaustedProfileQuota.Username)
        else -> EditSavePreparation.Mutate(
            EditDraft.Identity(displayName = displayName, username = username),
        )
    }
}

private fun prepareBioSave(
    editor: ProfileEditor,
    draft: EditDraft.Bio,
    language: AppLanguage,
): EditSavePreparation {
    val value = draft.value.trim()
    return when {
        value == editor.bio -> EditSavePreparation.Dismiss
        !isValidProfileBio(value, language) -> EditSavePreparation.Invalid
        // The quota is checked only once the bio differs and is valid.
        editor.bioQuota.remaining == 0 -> EditSavePreparation.QuotaReached(ExhaustedProfileQuota.Bio)
        else -> EditSavePreparation.Mutate(EditDraft.Bio(value))
    }
}

private fun prepareLinksSave(
    editor: ProfileEditor,
    draft: EditDraft.Links,
): EditSavePreparation {
    if (!isEditDraftChanged(editor, EditPage.Links, draft)) return EditSavePreparation.Dismiss
    // This is null when the draft has no "website" entry.
    val default = draft.defaults.firstOrNull { it.key == "website" }?.value
    return when {
        // Custom link names must be 1 to 40 characters after trimming, and a null value is checked
        // as empty; the draft itself is submitted untrimmed.
        isValidOptionalProfileWebsite(default) &&
            draft.custom.all { link ->
                link.name.trim().length in 1..40 &&
                    isValidStoredProfileCustomLink(link.value.orEmpty().trim())
            } -> EditSavePreparation.Mutate(draft)
        else -> EditSavePreparation.Invalid
    }
}

/**
 * "ab" fails on length; longer input must already equal its normalized form.
 */
private fun String.isValidEditedUsername(): Boolean =
    length in 3..24 && this == normalizeProfileUsername(this)
