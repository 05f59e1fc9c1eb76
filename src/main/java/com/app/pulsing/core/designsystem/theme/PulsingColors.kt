package com.app.pulsing.core.designsystem.theme

import androidx.compose.ui.graphics.Color

/**
 * Each value is 0xAARRGGBB; every entry here starts with FF, so all are fully opaque and none
 * depends on blending with what lies beneath.
 */
object PulsingColors {
    val BrandGold = Color(0xFFF3BC17)
    val BrandGreen = Color(0xFF0EA958)
    val DestructiveRed = Color(0xFFD92D20)
    val BrandLogoGold = Color(0xFFFBB315)
    val GoldContainer = Color(0xFFFFF2C7)
    val CampaignContainer = Color(0xFFFFF7D7)
    val CampaignArtworkLine = Color(0xFF8A6500)
    val GoldIconContainer = Color(0xFFFFE6A0)
    val SubscriptionUpgradeDarkSurface = Color(0xFFFFE296)
    val PulseGoldSurface = Color(0xFFFFF8E5)
    val PulseGoldText = Color(0xFFA97800)
    /**
     * Same value as GoldContainer but kept as its own name, so the two can change independently.
     */
    val VibeActionLightSurface = Color(0xFFFFF2C7)
    val VibeActionDarkSurface = Color(0xFF4A3C16)
    /**
     * Shares 0xFFA97800 with PulseGoldText and BusinessPremiumDialogIcon; editing one does not
     * update the others.
     */
    val VibeActionLightContent = Color(0xFFA97800)
    val VibeActionDarkContent = Color(0xFFFFD769)
    val DarkGoldFeatureSurface = Color(0xFF3B3418)
    val DarkGoldFeatureStrong = Color(0xFF5D4C19)
    val DarkGoldFeatureContent = Color(0xFFFFD45A)
    val FeaturedSubscriptionSurface = Color(0xFFE8F4FF)
    val FeaturedSubscriptionStrong = Color(0xFFD9EEFF)
    val FeaturedSubscriptionContent = Color(0xFF2874A6)
    val FeaturedSubscriptionAction = Color(0xFF4EA3D5)
    val GoldSubscriptionAction = Color(0xFFE7B20A)
    val SubscriptionDiscount = Color(0xFFD94A45)
    val SubscriptionSuccessSurface = Color(0xFFE5F5EC)
    val DarkFeaturedSubscriptionSurface = Color(0xFF172A45)
    val DarkFeaturedSubscriptionStrong = Color(0xFF243E61)
    val DarkFeaturedSubscriptionContent = Color(0xFF9CC2FF)
    val PulseDangerSurface = Color(0xFFFFF3F2)
    val PulseDangerText = Color(0xFF8E2B22)
    val PulseDangerIconSurface = Color(0xFFFCE2E0)
    /**
     * The Light value matches LightBackground exactly.
     */
    val PulseInactiveActionLight = Color(0xFFFFFFFF)
    val PulseInactiveActionDark = Color(0xFF11100F)
    val BusinessPremiumDialogSurface = Color(0xFFF1F1F1)
    val BusinessPremiumDialogIconContainer = Color(0xFFFFF0C2)
    val BusinessPremiumDialogIcon = Color(0xFFA97800)
    val BusinessPremiumDialogDivider = Color(0xFFDFDFDF)
    val BusinessProfileSurface = Color(0xFFF8F8F8)
    val BusinessRequirementsSurface = Color(0xFFFFF9E8)
    val BusinessRequirementAccent = Color(0xFF876500)
    val BusinessRequirementsPremiumIcon = Color(0xFFFFF0C2)
    val BusinessRequirementsPremiumIconForeground = Color(0xFF8A6500)
    val BusinessRequirementsVerifyIcon = Color(0xFFE8F7EF)
    /**
     * Aliases BrandGreen rather than repeating its hex, so a change to BrandGreen carries over.
     * Object initializers run top to bottom, so keep this below BrandGreen.
     */
    val BusinessRequirementsVerifyIconForeground = BrandGreen
    val GoalVerifyPromptIconSurface = Color(0xFFE5F5EC)
    val VerificationArtworkSurface = Color(0xFFE5F5EC)
    val VerificationSelectionSurface = Color(0xFFEEF9F3)
    val VerificationInformationSurface = Color(0xFFF4F7FD)
    val VerificationInformationContent = Color(0xFF2B63D9)
    val VerificationIdentityMuted = Color(0xFFA0A0A0)
    val VerificationBirthDateSurface = Color(0xFFFAFAFA)
    val VerificationLevelOneSurface = Color(0xFFE7EEFF)
    val VerificationLevelOneContent = Color(0xFF1260D1)
    val LightBackground = Color(0xFFFFFFFF)
    val LightSurface = Color(0xFFF8F8F8)
    val LightBorder = Color(0xFFE8E8E8)
    val LightSelectedNavigation = Color(0xFFEEEEEE)
    val LightDialogSurface = Color(0xFFF6F6F6)
    val LightDialogText = Color(0xFF4A4741)
    val LightSurfaceStrong = Color(0xFFE9E9E9)
    val LightText = Color(0xFF1A1A1A)
    val LightTextMuted = Color(0xFF666666)
    val LightIconMuted = Color(0xFFAAAAAA)
    val ProfileConnectionChevron = Color(0xFFACACAC)
    val DarkBackground = Color(0xFF111311)
    val DarkSurface = Color(0xFF1A1D1A)
    val DarkSurfaceStrong = Color(0xFF252925)
    val DarkText = Color(0xFFF2F4F1)
    val DarkTextMuted = Color(0xFFB9BDB8)
    val AiMatchContent = Color(0xFF6B3FA0)
    val AiMatchSurface = Color(0xFFE7DBFA)
    val DarkAiMatchContent = Color(0xFFC9A7FF)
    val DarkAiMatchSurface = Color(0xFF2F2342)
    val DarkAiMatchLabelSurface = Color(0xFF55376F)
    val DarkAiMatchLabelContent = Color(0xFFF1E8FA)
    /**
     * Same value as SubscriptionDiscount; separate names let either change alone.
     */
    val ImmediatePulseContent = Color(0xFFD94A45)
    val ImmediatePulseSurface = Color(0xFFFDE8E7)
    val DarkImmediatePulseContent = Color(0xFFFFAAA5)
    val DarkImmediatePulseSurface = Color(0xFF472523)
}
