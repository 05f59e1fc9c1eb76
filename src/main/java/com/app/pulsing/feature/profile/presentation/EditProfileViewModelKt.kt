/*
 * Pure helpers for the edit screen: choosing the message for a rejected draft or used-up quota,
 * and telling whether a draft differs from the loaded editor.
 */
@file:JvmName("EditProfileViewModelKt")

package com.app.pulsing.feature.profile.presentation

import com.app.pulsing.core.common.isValidOptionalProfileWebsite
import com.app.pulsing.core.common.profileUsernameDisplayValue
import com.app.pulsing.feature.profile.domain.model.ProfileEditor

internal fun invalidEditMessage(page: EditPage, draft: EditDraft, copy: ProfileCopy, bioTooShortError: String): String = when {
  // Length counts after trimming, so "  hi  " is 2 and too short.
  page == EditPage.Bio && draft is EditDraft.Bio && draft.value.trim().length < 10 -> bioTooShortError
  // Only the default link keyed website is checked; other rejected Links drafts get invalidUrl.
  page == EditPage.Links && draft is EditDraft.Links &&
    !isValidOptionalProfileWebsite(draft.defaults.firstOrNull { it.key == "website" }?.value) -> copy.invalidWebsite
  page == EditPage.Links -> copy.invalidUrl
  else -> copy.validationError
}

internal fun ExhaustedProfileQuota.message(copy: ProfileCopy) = when (this) {
  ExhaustedProfileQuota.Username -> copy.missingProfileIdChanges
  ExhaustedProfileQuota.Bio -> copy.missingBioChanges
}

/**
 * BirthDate trusts the draft's own changed flag; a draft of the wrong type counts as unchanged.
 */
fun isEditDraftChanged(editor: ProfileEditor, page: EditPage, draft: EditDraft): Boolean = when (page) {
  EditPage.Identity -> draft is EditDraft.Identity &&
    (draft.displayName != editor.displayName || draft.username != profileUsernameDisplayValue(editor.username))
  EditPage.Gender -> draft is EditDraft.Gender && draft.value != editor.gender
  EditPage.BirthDate -> draft is EditDraft.BirthDate && draft.changed
  EditPage.Bio -> draft is EditDraft.Bio && draft.value != editor.bio
  EditPage.Links -> draft is EditDraft.Links &&
    (draft.defaults != editor.defaultLinks || draft.custom != editor.customLinks)
  else -> false
}
