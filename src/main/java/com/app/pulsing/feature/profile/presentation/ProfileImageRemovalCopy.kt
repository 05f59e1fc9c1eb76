/*
 * Groups the texts for removing a profile image: the triggering action, the confirmation dialog,
 * and fallback result messages.
 */
package com.app.pulsing.feature.profile.presentation

private data class ProfileImageRemovalCopy(
    val sourceAction: String,
    val confirmationTitle: String,
    val confirmationMessage: String,
    val cancel: String,
    val confirm: String,
    val successFallback: String,
    val errorFallback: String,
)
