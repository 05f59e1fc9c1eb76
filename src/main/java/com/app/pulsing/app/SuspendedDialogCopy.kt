/*
 * Holds the six localized text strings shown in the suspended dialog.
 */
package com.app.pulsing.app

internal data class SuspendedDialogCopy(
    val title: String,
    val subtitle: String,
    val message: String,
    val action: String,
    val telegram: String,
    val bale: String,
)
