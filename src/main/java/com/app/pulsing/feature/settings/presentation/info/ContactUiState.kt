/*
 * Holds the contact screen state; the defaults describe a request in progress with no code yet.
 */
package com.app.pulsing.feature.settings.presentation.info

import com.app.pulsing.feature.settings.domain.model.SupportCode

data class ContactUiState(
    val supportCode: SupportCode? = null,
    val remainingSeconds: Long = 0,
    val loading: Boolean = true,
    val failed: Boolean = false,
    val copied: Boolean = false,
)
