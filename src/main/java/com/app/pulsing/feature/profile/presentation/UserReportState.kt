/*
 * Form state for one report; reason stays null until one is chosen.
 */
package com.app.pulsing.feature.profile.presentation

import com.app.pulsing.feature.profile.domain.model.ReportReason

data class UserReportState(
    val reason: ReportReason? = null,
    val description: String = "",
    val loading: Boolean = false,
)
