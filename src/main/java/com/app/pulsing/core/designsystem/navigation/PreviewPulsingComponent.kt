package com.app.pulsing.core.designsystem.navigation

import androidx.compose.ui.tooling.preview.Preview

/** Preview of a navigation component on a background. */
@Preview(showBackground = true)
annotation class PreviewPulsingComponent
