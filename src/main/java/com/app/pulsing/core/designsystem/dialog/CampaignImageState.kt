/*
 * Sealed states for loading a campaign image: loading, loaded with its ImageBitmap, unavailable,
 * or failed.
 */
package com.app.pulsing.core.designsystem.dialog

import androidx.compose.ui.graphics.ImageBitmap

internal sealed interface CampaignImageState {
    data object Loading : CampaignImageState
    data class Loaded(val value: ImageBitmap) : CampaignImageState
    data object Unavailable : CampaignImageState
    data object Failed : CampaignImageState
}
