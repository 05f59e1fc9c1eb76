/*
 * Draws a discovery category's icon as a centered glyph inside a clipped, colored rounded box. By
 * default it loads the category's remote icon URL, with a local drawable as placeholder. Otherwise
 * it shows only that local drawable. The drawable is chosen from keywords found in the category
 * title, so the remote and local paths share the same fallback lookup. Two previews render a
 * shared sample category under Persian and English.
 */
package com.app.pulsing.feature.discover.presentation.common

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.designsystem.component.PulsingRemoteImage
import com.app.pulsing.feature.discover.R
import com.app.pulsing.feature.discover.domain.model.DiscoveryCategory
import com.app.pulsing.feature.discover.domain.model.DiscoveryCategoryIcon
import com.app.pulsing.feature.discover.domain.model.DiscoveryCategoryType
import com.app.pulsing.feature.discover.domain.model.DiscoveryIconRenderingMode

/**
 * The box is sized to boxSize and the glyph to iconSize, so iconSize should not exceed boxSize.
 * Clipping comes before the background so that the color fills only the rounded shape.
 */
@Composable
internal fun DiscoveryCategoryIcon(
    category: DiscoveryCategory,
    iconSize: Dp,
    boxSize: Dp,
    cornerRadius: Dp,
    backgroundColor: Color,
    tintColor: Color,
    modifier: Modifier = Modifier,
    remoteImage: Boolean = true,
) {
    Box(
        modifier = modifier
            .size(boxSize)
            .clip(RoundedCornerShape(cornerRadius))
            .background(backgroundColor),
        contentAlignment = Alignment.Center,
    ) {
        // The remote path always passes a placeholder from the title keywords, so a missing or
        // null URL still shows a local icon. A color filter is built only for Template rendering
        // mode, and every other mode passes null.
        if (remoteImage) {
            PulsingRemoteImage(
                url = category.icon.url,
                contentDescription = null,
                modifier = Modifier.size(iconSize),
                contentScale = ContentScale.Fit,
                size = iconSize,
                tint = tintColor,
                placeholder = painterResource(categoryFallback(category.title)),
                colorFilter = if (category.icon.renderingMode == DiscoveryIconRenderingMode.Template) {
                    ColorFilter.tint(tintColor)
                } else {
                    null
                },
            )
        } else {
            // With remoteImage false, the URL and rendering mode are ignored, and the fallback
            // drawable is always tinted with tintColor.
            Icon(
                painter = painterResource(categoryFallback(category.title)),
                contentDescription = null,
                modifier = Modifier.size(iconSize),
                tint = tintColor,
            )
        }
    }
}

// Picks a local drawable from keywords (Persian or English) found in the category title.
@DrawableRes
private fun categoryFallback(title: String): Int {
    val normalizedTitle = title.lowercase()
    // Branches are tested in order and the first match wins. A title holding both "sport" and
    // "cafe" gets the person icon. A title matching no keyword gets the chat icon.
    return when {
        normalizedTitle.containsAny("ورزش", "دویدن", "یوگا", "sport", "run", "yoga") ->
            R.drawable.ic_discover_category_person

        normalizedTitle.containsAny("تفریح", "کافه", "غذا", "بازی", "fun", "cafe", "game") ->
            R.drawable.ic_discover_category_cafe

        normalizedTitle.containsAny("سفر", "طبیعت", "شهر", "travel", "trip", "nature") ->
            R.drawable.ic_discover_category_pin

        normalizedTitle.containsAny("کسب", "کار", "محصول", "business", "work", "product") ->
            R.drawable.ic_discover_category_briefcase

        else -> R.drawable.ic_discover_category_chat
    }
}

/**
 * The match is by substring with case ignored, so "work" also matches inside "network" and "run"
 * matches "Running". Calling it with no candidates returns false.
 */
private fun String.containsAny(vararg candidates: String): Boolean =
    candidates.any { candidate -> this.contains(candidate, ignoreCase = true) }

/**
 * Renders the sample category in Persian with the remote-image default, so the placeholder path is
 * exercised because the URL is null.
 */
@Preview(name = "Discover Category Icon FA", showBackground = true)
@Composable
private fun DiscoveryCategoryIconFaPreview() {
    DiscoveryPreview(AppLanguage.Persian, false) {
        DiscoveryCategoryIcon(
            category = categoryPreview,
            iconSize = 24.dp,
            boxSize = 48.dp,
            cornerRadius = 16.dp,
            backgroundColor = MaterialTheme.colorScheme.primaryContainer,
            tintColor = MaterialTheme.colorScheme.onPrimaryContainer,
        )
    }
}

@Preview(name = "Discover Category Icon EN", showBackground = true)
@Composable
private fun DiscoveryCategoryIconEnPreview() {
    DiscoveryPreview(AppLanguage.English, true) {
        DiscoveryCategoryIcon(
            category = categoryPreview,
            iconSize = 24.dp,
            boxSize = 48.dp,
            cornerRadius = 16.dp,
            backgroundColor = MaterialTheme.colorScheme.primaryContainer,
            tintColor = MaterialTheme.colorScheme.onPrimaryContainer,
        )
    }
}

/**
 * The sample has a null URL and Template mode. Its title lowercases to "running", which contains
 * "run", so it resolves to the person drawable.
 */
internal val categoryPreview = DiscoveryCategory(
    id = "running",
    title = "Running",
    description = "Find a running partner",
    icon = DiscoveryCategoryIcon(
        url = null,
        renderingMode = DiscoveryIconRenderingMode.Template,
    ),
    categoryType = DiscoveryCategoryType.Normal,
    displayOrder = 1,
)
