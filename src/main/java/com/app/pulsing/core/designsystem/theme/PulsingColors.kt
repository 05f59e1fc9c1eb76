/*
 * Holds the app's fixed palette as named Compose Color constants in one object, written as 32-bit
 * ARGB hex literals with the alpha byte first, except one entry that aliases another. Many names
 * repeat a literal already used elsewhere, yet each is its own field, so editing one literal
 * leaves every other name as it was. Nothing here switches on light or dark theme; callers choose
 * between names such as lightSurface and darkSurface themselves. PulsingDiscoveryColors builds its
 * two theme palettes partly from these fields, for example markerGreen from brandGreen.
 */
package com.app.pulsing.core.designsystem.theme

import androidx.compose.ui.graphics.Color

/**
 * Properties are read-only and set once, in declaration order, when the object is first touched; a
 * later entry can therefore reference an earlier one, as businessRequirementsVerifyIconForeground
 * does.
 */
object PulsingColors {
    /**
     * Both discovery palettes use this as markerGold, so the gold marker looks the same in light
     * and dark themes.
     */
    val brandGold = Color(0xFFF3BC17)
    val brandGreen = Color(0xFF0EA958)
    /**
     * Both discovery palettes use this as danger, so destructive red does not change with the
     * theme.
     */
    val destructiveRed = Color(0xFFD92D20)
    val brandLogoGold = Color(0xFFFBB315)
    val goldContainer = Color(0xFFFFF2C7)
    val campaignContainer = Color(0xFFFFF7D7)
    /**
     * Shares 0xFF8A6500 with businessRequirementsPremiumIconForeground.
     */
    val campaignArtworkLine = Color(0xFF8A6500)
    val goldIconContainer = Color(0xFFFFE6A0)
    val subscriptionUpgradeDarkSurface = Color(0xFFFFE296)
    val pulseGoldSurface = Color(0xFFFFF8E5)
    val pulseGoldText = Color(0xFFA97800)
    /**
     * Same value as goldContainer but kept as its own name, so the two can change independently.
     */
    val vibeActionLightSurface = Color(0xFFFFF2C7)
    val vibeActionDarkSurface = Color(0xFF4A3C16)
    /**
     * Shares 0xFFA97800 with pulseGoldText and businessPremiumDialogIcon; editing one does not
     * update the others.
     */
    val vibeActionLightContent = Color(0xFFA97800)
    val vibeActionDarkContent = Color(0xFFFFD769)
    val darkGoldFeatureSurface = Color(0xFF3B3418)
    val darkGoldFeatureStrong = Color(0xFF5D4C19)
    val darkGoldFeatureContent = Color(0xFFFFD45A)
    val featuredSubscriptionSurface = Color(0xFFE8F4FF)
    val featuredSubscriptionStrong = Color(0xFFD9EEFF)
    val featuredSubscriptionContent = Color(0xFF2874A6)
    val featuredSubscriptionAction = Color(0xFF4EA3D5)
    val goldSubscriptionAction = Color(0xFFE7B20A)
    val subscriptionDiscount = Color(0xFFD94A45)
    /**
     * Shares 0xFFE5F5EC with goalVerifyPromptIconSurface, verificationArtworkSurface and the light
     * discovery greenSurface, all separate literals.
     */
    val subscriptionSuccessSurface = Color(0xFFE5F5EC)
    val darkFeaturedSubscriptionSurface = Color(0xFF172A45)
    val darkFeaturedSubscriptionStrong = Color(0xFF243E61)
    val darkFeaturedSubscriptionContent = Color(0xFF9CC2FF)
    val pulseDangerSurface = Color(0xFFFFF3F2)
    val pulseDangerText = Color(0xFF8E2B22)
    val pulseDangerIconSurface = Color(0xFFFCE2E0)
    /**
     * The Light value matches lightBackground exactly.
     */
    val pulseInactiveActionLight = Color(0xFFFFFFFF)
    val pulseInactiveActionDark = Color(0xFF11100F)
    val businessPremiumDialogSurface = Color(0xFFF1F1F1)
    /**
     * Same value as businessRequirementsPremiumIcon, 0xFFFFF0C2.
     */
    val businessPremiumDialogIconContainer = Color(0xFFFFF0C2)
    val businessPremiumDialogIcon = Color(0xFFA97800)
    val businessPremiumDialogDivider = Color(0xFFDFDFDF)
    /**
     * Same value as lightSurface, and as the light discovery searchSurface and
     * locationGroupSurface literals.
     */
    val businessProfileSurface = Color(0xFFF8F8F8)
    val businessRequirementsSurface = Color(0xFFFFF9E8)
    val businessRequirementAccent = Color(0xFF876500)
    val businessRequirementsPremiumIcon = Color(0xFFFFF0C2)
    val businessRequirementsPremiumIconForeground = Color(0xFF8A6500)
    val businessRequirementsVerifyIcon = Color(0xFFE8F7EF)
    /**
     * Aliases brandGreen rather than repeating its hex, so a change to brandGreen carries over.
     * Object initializers run top to bottom, so keep this below brandGreen.
     */
    val businessRequirementsVerifyIconForeground = brandGreen
    val goalVerifyPromptIconSurface = Color(0xFFE5F5EC)
    val verificationArtworkSurface = Color(0xFFE5F5EC)
    val verificationSelectionSurface = Color(0xFFEEF9F3)
    val verificationInformationSurface = Color(0xFFF4F7FD)
    val verificationInformationContent = Color(0xFF2B63D9)
    val verificationIdentityMuted = Color(0xFFA0A0A0)
    val verificationBirthDateSurface = Color(0xFFFAFAFA)
    val verificationLevelOneSurface = Color(0xFFE7EEFF)
    val verificationLevelOneContent = Color(0xFF1260D1)
    /**
     * Only background, surface, surfaceStrong, text and textMuted have a dark counterpart below;
     * the light border, navigation, dialog and icon entries have none in this object.
     */
    val lightBackground = Color(0xFFFFFFFF)
    val lightSurface = Color(0xFFF8F8F8)
    val lightBorder = Color(0xFFE8E8E8)
    val lightSelectedNavigation = Color(0xFFEEEEEE)
    /**
     * These two match the light discovery surface and primaryText literals, which are written out
     * there rather than referenced.
     */
    val lightDialogSurface = Color(0xFFF6F6F6)
    val lightDialogText = Color(0xFF4A4741)
    val lightSurfaceStrong = Color(0xFFE9E9E9)
    val lightText = Color(0xFF1A1A1A)
    val lightTextMuted = Color(0xFF666666)
    val lightIconMuted = Color(0xFFAAAAAA)
    val profileConnectionChevron = Color(0xFFACACAC)
    val darkBackground = Color(0xFF111311)
    val darkSurface = Color(0xFF1A1D1A)
    val darkSurfaceStrong = Color(0xFF252925)
    val darkText = Color(0xFFF2F4F1)
    val darkTextMuted = Color(0xFFB9BDB8)
    /**
     * The light and dark AI match entries come in pairs, content with surface, plus two label
     * colors that exist only for dark.
     */
    val aiMatchContent = Color(0xFF6B3FA0)
    val aiMatchSurface = Color(0xFFE7DBFA)
    val darkAiMatchContent = Color(0xFFC9A7FF)
    val darkAiMatchSurface = Color(0xFF2F2342)
    val darkAiMatchLabelSurface = Color(0xFF55376F)
    val darkAiMatchLabelContent = Color(0xFFF1E8FA)
    /**
     * Same value as subscriptionDiscount; separate names let either change alone.
     */
    val immediatePulseContent = Color(0xFFD94A45)
    val immediatePulseSurface = Color(0xFFFDE8E7)
    val darkImmediatePulseContent = Color(0xFFFFAAA5)
    val darkImmediatePulseSurface = Color(0xFF472523)
}
