/*
 * Holds Dp gaps above profile sections, plus a vertical offset for the identity status.
 */
package com.app.pulsing.feature.profile.presentation

import androidx.compose.ui.unit.Dp

data class UserProfileContentSpacing(
    val actionsTop: Dp,
    val biographyTop: Dp,
    val linksTop: Dp,
    val dividerTop: Dp,
    val identityStatusOffsetY: Dp
)
