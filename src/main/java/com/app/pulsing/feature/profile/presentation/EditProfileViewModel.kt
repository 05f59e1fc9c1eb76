/*
 * Backs the profile edit screen: loads a ProfileEditor for the chosen language into a StateFlow
 * and saves one page at a time. save lets prepareEditSave decide whether to close, reject, report
 * a used-up quota or send; only sending reaches the repository, through mutate. Outcomes go out
 * via onSuccess and onError, and the per-call onSaved closes the field editor.
 */
package com.app.pulsing.feature.profile.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.profileUsernameDisplayValue
import com.app.pulsing.feature.profile.domain.model.ProfileEditor
import com.app.pulsing.feature.profile.domain.repository.ProfileFailureKind
import com.app.pulsing.feature.profile.domain.repository.ProfileRepository
import com.app.pulsing.feature.profile.domain.repository.ProfileResult
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class EditProfileViewModel(
  private val language: AppLanguage,
  private val repository: ProfileRepository,
  private val onSuccess: (String) -> Unit,
  private val onError: (String) -> Unit = {},
) : ViewModel() {
  private val mutableState = MutableStateFlow(EditProfileState())
  val state: StateFlow<EditProfileState> = mutableState.asStateFlow()

  init {
    refresh()
  }

  fun refresh(): Job = viewModelScope.launch {
    mutableState.update { it.copy(loading = true, error = null) }
    // Success replaces the whole state with defaults plus the editor; failure keeps the old editor
    // and maps a null message to an empty string.
    when (val result = repository.editor(language)) {
      is ProfileResult.Success -> mutableState.value = EditProfileState(loading = false, editor = result.value)
      is ProfileResult.Failure -> mutableState.update { it.copy(loading = false, error = result.message.orEmpty()) }
    }
  }

  fun save(
    page: EditPage,
    draft: EditDraft,
    copy: ProfileCopy,
    bioTooShortError: String = copy.validationError,
    onSaved: () -> Unit,
  ): Job = viewModelScope.launch {
    val editor = mutableState.value.editor ?: return@launch
    // Ignores a second tap while a mutation is running; saving is set only once the draft passes
    // preparation.
    if (mutableState.value.saving) return@launch
    val prepared = when (val preparation = prepareEditSave(editor, page, draft, language)) {
      EditSavePreparation.Dismiss -> {
        onSaved()
        return@launch
      }
      EditSavePreparation.Invalid -> {
        onError(invalidEditMessage(page, draft, copy, bioTooShortError))
        return@launch
      }
      is EditSavePreparation.QuotaReached -> {
        onError(preparation.quota.message(copy))
        onSaved()
        return@launch
      }
      is EditSavePreparation.Mutate -> preparation.draft
    }
    mutableState.update { it.copy(saving = true, error = null, showErrors = false) }
    val result = mutate(page, prepared, editor)
    when (result) {
      is ProfileResult.Success -> {
        mutableState.update { it.copy(saving = false, showErrors = false) }
        // Blank or null server messages fall back to local text.
        onSuccess(result.message?.takeIf(String::isNotBlank) ?: copy.changesSaved)
        // refresh is launched as its own job and not awaited, so onSaved runs before the reload
        // finishes.
        refresh()
        onSaved()
      }
      is ProfileResult.Failure -> {
        val message = result.message?.takeIf(String::isNotBlank) ?: copy.unknownSaveError
        mutableState.update { it.copy(saving = false, error = message, showErrors = true) }
        onError(message)
        // Leave the identity and bio editors immediately after a rejected save.
        if ((page == EditPage.Identity || page == EditPage.Bio)) onSaved()
        // Only a Conflict carrying this exact code reloads the editor; other failures keep the
        // loaded editor with showErrors on.
        if (result.kind == ProfileFailureKind.Conflict &&
          result.code == "errors.auth.verified_identity_locked") refresh()
      }
    }
  }
  // Locked gender or birth date fields, and drafts that do not match their page, succeed without
  // any request.
  private suspend fun mutate(page: EditPage, draft: EditDraft, editor: ProfileEditor): ProfileResult<Unit> = when {
    page == EditPage.Gender && !editor.editable.gender -> ProfileResult.Success(Unit)
    page == EditPage.BirthDate && !editor.editable.birthDate -> ProfileResult.Success(Unit)
    // Unchanged fields are sent as null; the username is compared in its display form.
    page == EditPage.Identity && draft is EditDraft.Identity -> repository.updateIdentity(
      language,
      draft.displayName.takeUnless { it == editor.displayName },
      draft.username.takeUnless { it == profileUsernameDisplayValue(editor.username) },
    )
    page == EditPage.Gender && draft is EditDraft.Gender -> repository.updateGender(language, draft.value)
    page == EditPage.BirthDate && draft is EditDraft.BirthDate -> repository.updateBirthDate(language, draft.value.formatted, draft.value.calendar)
    page == EditPage.Bio && draft is EditDraft.Bio -> repository.updateBio(language, draft.value)
    page == EditPage.Links && draft is EditDraft.Links -> repository.replaceLinks(language, draft.defaults, draft.custom)
    else -> ProfileResult.Success(Unit)
  }
}
