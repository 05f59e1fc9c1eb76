package com.app.pulsing.feature.profile.presentation

/**
 * This is the result of preparing a save. Only Mutate leads to a repository call.
 */
sealed interface EditSavePreparation {
  data class Mutate(val draft: EditDraft) : EditSavePreparation
  data object Invalid : EditSavePreparation
  /** Nothing is sent; the caller only leaves the field editor. */
  data object Dismiss : EditSavePreparation
  data class QuotaReached(val quota: ExhaustedProfileQuota) : EditSavePreparation
}
