package com.app.pulsing.core.designsystem.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

/**
 * Light palette. It is also the fallback for LocalPulsingDiscoveryColors when no provider is
 * present.
 */
val LightPulsingDiscoveryColors: PulsingDiscoveryColors =
    PulsingDiscoveryColors(
        ring01End = Color(0xFF4A4741),
        ring23Middle = Color(0x993C3C43),
        ring44End = Color(0xFFF6F6F6),
        ring45End = Color(0xFFE9E9E9),
        ring67End = Color(0xFFE5F5EC),
        ring78End = Color(0xFFFFF9E8),
        ring89End = Color(0xFFFFF2C7),
        ringOther = Color(0xFFF9E8A5),
        ringUnread = Color(0xFFA97800),
        ringStory = Color(0xFFFFF8E5),
        ringNearbyHeatMiddle = Color(0xFFFFF2C7),
        ringNearbyHeatFar = Color.Black.copy(alpha = 0.26f),
        debugLayerIndigo = Color(0xFFE8F4FF),
        debugLayerBlue = Color(0xFFD9EEFF),
        debugLayerCyan = Color(0xFF2874A6),
        debugLayerAmber = Color(0xFFF8F8F8),
        debugLayerRed = Color(0xFFAAAAAA),
        debugGuides = PulsingColors.brandGreen,
        debugStageBoard = PulsingColors.brandGold,
        debugStageBoardForeground = Color(0xFFFFFAE8),
        debugChipForeground = PulsingColors.destructiveRed,
        debugEffectHeader = Color(0xFFFCEEEE),
        debugEffectSlot = Color(0xFFF8F8F8),
        debugEffectItem = Color.White,
        debugEffectItemText = Color(0xFFFFF2C7),
    )

/**
 * Dark palette. The debugGuides, debugStageBoard, debugStageBoardForeground and
 * debugChipForeground entries are identical to the light set, so those four do not change with the
 * theme.
 */
val DarkPulsingDiscoveryColors: PulsingDiscoveryColors =
    PulsingDiscoveryColors(
        ring01End = Color(0xFFEBE8E2),
        ring23Middle = Color(0x99EBEBF5),
        ring44End = Color(0xFF2C2C2E),
        ring45End = Color(0xFF3A3A3D),
        ring67End = Color(0xFF19372A),
        ring78End = Color(0xFF362F19),
        ring89End = Color(0xFF4A3C16),
        ringOther = Color(0xFF4D3F18),
        ringUnread = Color(0xFFFFD769),
        ringStory = Color(0xFF362F19),
        ringNearbyHeatMiddle = Color(0xFF42391D),
        ringNearbyHeatFar = Color.Black.copy(alpha = 0.48f),
        debugLayerIndigo = Color(0xFF162A38),
        debugLayerBlue = Color(0xFF1D3A4E),
        debugLayerCyan = Color(0xFF8CCCF2),
        debugLayerAmber = Color(0xFF2C2C2E),
        debugLayerRed = Color(0x99EBEBF5),
        debugGuides = PulsingColors.brandGreen,
        debugStageBoard = PulsingColors.brandGold,
        debugStageBoardForeground = Color(0xFFFFFAE8),
        debugChipForeground = PulsingColors.destructiveRed,
        debugEffectHeader = Color(0xFF482220),
        debugEffectSlot = Color(0xFF1E1E20),
        debugEffectItem = Color(0xFF303033),
        debugEffectItemText = Color(0xFF553E0E),
    )

/**
 * A static local does not track its readers, so providing a new palette recomposes the whole
 * provided subtree. If nothing is provided, the light palette is returned, even under a dark
 * theme.
 */
val LocalPulsingDiscoveryColors: ProvidableCompositionLocal<PulsingDiscoveryColors> =
    staticCompositionLocalOf { LightPulsingDiscoveryColors }

/**
 * Discovery colors provided by [LocalPulsingDiscoveryColors].
 */
@get:Composable
val pulsingDiscoveryColors: PulsingDiscoveryColors
    get() = LocalPulsingDiscoveryColors.current
