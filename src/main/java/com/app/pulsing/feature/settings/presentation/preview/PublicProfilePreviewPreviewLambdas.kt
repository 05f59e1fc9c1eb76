/*
 * Builds ready-made composable preview bodies for the public profile screen and its image viewer,
 * pairing a language with sample data. Each private lambda is created once, when the file's
 * properties are initialized, and is exposed through an internal getter-only property that returns
 * that same instance, so callers always get a stable reference. Screen previews take their state
 * from sampleState with a tier and a maps flag. Some then pass it through asPrivate or through a
 * copy that clears publicPulsePosts. Every callback is a no-op, so taps in a preview do nothing.
 */
package com.app.pulsing.feature.settings.presentation.preview

import androidx.compose.runtime.Composable
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.settings.domain.model.SettingsProfileTier

/**
 * The image URL is null and the display name is in Persian script. The viewer therefore renders
 * with no image source, and onClose does nothing.
 */
private val persianImageViewerPreviewContent: @Composable () -> Unit = {
    PublicProfileImageViewerContent(
        imageUrl = null,
        displayName = "مینا کریمی",
        onClose = {},
    )
}

internal val persianImageViewerPreview: @Composable () -> Unit
    get() = persianImageViewerPreviewContent

private val englishImageViewerPreviewContent: @Composable () -> Unit = {
    PublicProfileImageViewerContent(
        imageUrl = null,
        displayName = "Mina Karimi",
        onClose = {},
    )
}

internal val englishImageViewerPreview: @Composable () -> Unit
    get() = englishImageViewerPreviewContent

/**
 * Pairs the Featured tier with mapsConfigured set to false. The Persian Gold preview below sets it
 * to true, so the two previews cover both values of the flag.
 */
private val englishFeaturedPreviewContent: @Composable () -> Unit = {
    val lang = AppLanguage.English
    val state = sampleState(SettingsProfileTier.Featured, mapsConfigured = false)
    PublicProfilePreviewScreen(
        currentLanguage = lang,
        uiState = state,
        onBack = {},
        onOpenFullMap = {},
        onTabSelected = {},
    )
}

internal val englishFeaturedPreview: @Composable () -> Unit
    get() = englishFeaturedPreviewContent

private val persianGoldPreviewContent: @Composable () -> Unit = {
    val lang = AppLanguage.Persian
    val state = sampleState(SettingsProfileTier.Gold, mapsConfigured = true)
    PublicProfilePreviewScreen(
        currentLanguage = lang,
        uiState = state,
        onBack = {},
        onOpenFullMap = {},
        onTabSelected = {},
    )
}

internal val persianGoldPreview: @Composable () -> Unit
    get() = persianGoldPreviewContent

/**
 * copy keeps every other field of the Free-tier sample and replaces only publicPulsePosts with an
 * empty list. This leaves the no-posts case as the only difference from the full sample.
 */
private val englishEmptyPostsPreviewContent: @Composable () -> Unit = {
    val lang = AppLanguage.English
    // Same sample profile, but without any pulse posts
    val state = sampleState(SettingsProfileTier.Free, mapsConfigured = false).copy(
        publicPulsePosts = emptyList(),
    )
    PublicProfilePreviewScreen(
        currentLanguage = lang,
        uiState = state,
        onBack = {},
        onOpenFullMap = {},
        onTabSelected = {},
    )
}

internal val englishEmptyPostsPreview: @Composable () -> Unit
    get() = englishEmptyPostsPreviewContent

private val persianFreePreviewContent: @Composable () -> Unit = {
    val lang = AppLanguage.Persian
    val state = sampleState(SettingsProfileTier.Free, mapsConfigured = true)
    PublicProfilePreviewScreen(
        currentLanguage = lang,
        uiState = state,
        onBack = {},
        onOpenFullMap = {},
        onTabSelected = {},
    )
}

internal val persianFreePreview: @Composable () -> Unit
    get() = persianFreePreviewContent

/**
 * asPrivate runs on the already built Featured sample rather than on a blank state.
 */
private val englishPrivatePreviewContent: @Composable () -> Unit = {
    val lang = AppLanguage.English
    val state = asPrivate(sampleState(SettingsProfileTier.Featured, mapsConfigured = false))
    PublicProfilePreviewScreen(
        currentLanguage = lang,
        uiState = state,
        onBack = {},
        onOpenFullMap = {},
        onTabSelected = {},
    )
}

internal val englishPrivatePreview: @Composable () -> Unit
    get() = englishPrivatePreviewContent

private val persianEmptyPostsPreviewContent: @Composable () -> Unit = {
    val lang = AppLanguage.Persian
    // Same sample profile, but without any pulse posts
    val state = sampleState(SettingsProfileTier.Free, mapsConfigured = true).copy(
        publicPulsePosts = emptyList(),
    )
    PublicProfilePreviewScreen(
        currentLanguage = lang,
        uiState = state,
        onBack = {},
        onOpenFullMap = {},
        onTabSelected = {},
    )
}

internal val persianEmptyPostsPreview: @Composable () -> Unit
    get() = persianEmptyPostsPreviewContent

/**
 * This preview starts from the Free tier with maps configured, while the English private preview
 * starts from Featured without maps. The two private previews therefore differ in more than
 * language.
 */
private val persianPrivatePreviewContent: @Composable () -> Unit = {
    val lang = AppLanguage.Persian
    val state = asPrivate(sampleState(SettingsProfileTier.Free, mapsConfigured = true))
    PublicProfilePreviewScreen(
        currentLanguage = lang,
        uiState = state,
        onBack = {},
        onOpenFullMap = {},
        onTabSelected = {},
    )
}

internal val persianPrivatePreview: @Composable () -> Unit
    get() = persianPrivatePreviewContent
