/*
 * Carries the chosen dialog language and its matching layout direction.
 */
package com.app.pulsing.app

import androidx.compose.ui.unit.LayoutDirection
import com.app.pulsing.core.common.AppLanguage

internal data class NetworkUnavailableDialogPresentation(
    val language: AppLanguage,
    val layoutDirection: LayoutDirection
)
