/*
 * Draws the main bottom navigation as a floating rounded pill with one tab per item. When a
 * content layer is passed and blur is supported, the bar re-records that layer shifted by the
 * bar's position in the root, blurs it and draws it under a translucent surface, giving a frosted
 * look. In every other case the surface is opaque. Items sit in a row forced to right-to-left
 * order, and an item is highlighted when its key equals selectedKey. Colors come from light-theme
 * constants when the theme background equals the light background, and from scheme tokens
 * otherwise.
 */
package com.app.pulsing.core.designsystem.navigation

import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlurEffect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.graphics.layer.GraphicsLayer
import androidx.compose.ui.graphics.layer.drawLayer
import androidx.compose.ui.graphics.rememberGraphicsLayer
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import com.app.pulsing.core.designsystem.component.pulsingNativeBlurSupported
import com.app.pulsing.core.designsystem.dialog.PulsingDialogIcons
import com.app.pulsing.core.designsystem.theme.PulsingColors

/**
 * A static local, so changing the provided value recomposes the whole subtree under the provider,
 * not only the readers. It reads 0.dp when nothing is provided.
 */
val LocalPulsingMainNavigationBarBottomPadding: ProvidableCompositionLocal<Dp> =
    staticCompositionLocalOf { 0.dp }

/**
 * Matches the outer Box below: a 64dp bar, plus 6dp vertical padding on each side, plus the system
 * bottom inset. For example, a 48dp inset gives 64 + 12 + 48 = 124dp.
 */
@Composable
fun pulsingMainNavigationBarBottomPadding(): Dp = MainNavigationBarHeight + MainNavigationBarVerticalPadding * 2 +
    WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()

@Composable
fun pulsingMainNavigationNativeBlurSupported(): Boolean =
    pulsingNativeBlurSupported(31)

/**
 * contentBlurLayer holds the content behind the bar, and null disables the blur. If no item key
 * equals selectedKey, no tab is highlighted; if keys repeat, each matching tab is highlighted.
 */
@Composable
fun PulsingMainNavigationBar(
    items: List<PulsingNavigationItem>,
    selectedKey: String,
    onSelect: (String) -> Unit,
    contentBlurLayer: GraphicsLayer? = null,
    modifier: Modifier = Modifier,
) {
    val density = LocalDensity.current
    // Converted with the current density, so 24dp at density 2.75 gives 66px.
    val blurRadiusPx = with(density) { MainNavigationBarBlurRadius.toPx() }
    // Keyed on the pixel radius, so the effect is rebuilt only when density changes. Clamp repeats
    // edge pixels, so the blur does not fade to transparent at the layer's edges.
    val blurEffect = remember(blurRadiusPx) {
        BlurEffect(
            radiusX = blurRadiusPx,
            radiusY = blurRadiusPx,
            edgeTreatment = TileMode.Clamp,
        )
    }
    val nativeBlurSupported = pulsingMainNavigationNativeBlurSupported()
    // All three conditions must hold. Only then does the surface become translucent, so content
    // never shows through unblurred.
    val canBlurContent = contentBlurLayer != null && nativeBlurSupported && blurEffect.isSupported()
    val frostedColor = navigationContainerColor(canBlurContent)
    // A separate reusable layer receives the shifted copy, so the blur effect is set on this copy
    // and never on the caller's layer.
    val cachedContentBlurLayer = rememberGraphicsLayer()
    // Stays null until the first layout. While it is null, the draw step skips the backdrop and
    // draws only the bar.
    var overlayPositionInRoot by remember { mutableStateOf<Offset?>(null) }
    val pillShape = RoundedCornerShape(36.dp)
    // The explicit null check lets the compiler treat contentBlurLayer as non-null in the else
    // branch, which canBlurContent alone would not.
    val contentBlurModifier = if (contentBlurLayer == null || !canBlurContent) {
        Modifier
    } else {
        Modifier
            .onGloballyPositioned { coordinates ->
                overlayPositionInRoot = coordinates.positionInRoot()
            }
            .drawWithContent {
                val offset = overlayPositionInRoot
                if (offset != null) {
                    cachedContentBlurLayer.record {
                        // Shifting by the negative offset moves the content under the bar to the
                        // bar's origin. For example, with the bar at y=2000px, a content pixel at
                        // y=2010 lands at y=10. The finally block restores the transform even if
                        // drawing throws.
                        drawContext.transform.translate(-offset.x, -offset.y)
                        try {
                            drawLayer(contentBlurLayer)
                        } finally {
                            drawContext.transform.translate(offset.x, offset.y)
                        }
                    }
                    // The effect is set after recording. The blurred copy is drawn before
                    // drawContent, so it sits beneath the surface and icons.
                    cachedContentBlurLayer.renderEffect = blurEffect
                    drawLayer(cachedContentBlurLayer)
                }
                drawContent()
            }
    }

    // Padding lives outside the clipped frost so the pill never touches screen edges.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .navigationBarsPadding()
            .padding(horizontal = 16.dp, vertical = MainNavigationBarVerticalPadding),
    ) {
        // Clipping comes before the blur modifier, so the blurred backdrop is cut to the pill
        // shape.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clip(pillShape)
                .then(contentBlurModifier),
        ) {
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = pillShape,
                color = frostedColor,
                tonalElevation = 1.dp,
                shadowElevation = 0.dp,
            ) {
                // Forces right-to-left order whatever the app language, so the first item sits at
                // the right. The items and their badge padding also see Rtl.
                CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
                    NavigationBar(
                        modifier = Modifier.height(MainNavigationBarHeight),
                        containerColor = Color.Transparent,
                        contentColor = MaterialTheme.colorScheme.onSurfaceVariant,
                        tonalElevation = 0.dp,
                        windowInsets = WindowInsets(0),
                    ) {
                        items.forEach { item ->
                            CompositionLocalProvider(LocalIndication provides NoRippleIndication) {
                                PulsingNavigationBarItem(
                                    item = item,
                                    selected = item.key == selectedKey,
                                    onClick = remember(onSelect, item) { { onSelect(item.key) } },
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun RowScope.PulsingNavigationBarItem(
    item: PulsingNavigationItem,
    selected: Boolean,
    onClick: () -> Unit,
) {
    // weight(1f) gives every tab an equal share of the row. selectable comes before padding, so
    // the whole cell takes touches while the highlight is inset by 6dp and 8dp and rounded.
    Box(
        modifier = Modifier
            .weight(1f)
            .fillMaxHeight()
            .selectable(
                selected = selected,
                role = Role.Tab,
                onClick = onClick,
            )
            .padding(horizontal = 6.dp, vertical = 8.dp)
            .clip(RoundedCornerShape(24.dp))
            .background(if (selected) navigationSelectedColor() else Color.Transparent),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            imageVector = item.icon,
            contentDescription = item.label,
            modifier = Modifier.size(26.dp),
            tint = navigationIconColor(),
        )
        if (item.hasBadge) {
            // Padding gives the badge box a width of 23dp, which is then centered. Because end is
            // the left side under Rtl, the dot's center sits 8.5dp right of the cell's center and
            // 6dp from the top.
            Box(
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .padding(top = 6.dp, end = 17.dp)
                    .badgeDotSize()
                    .clip(RoundedCornerShape(999.dp))
                    .background(MaterialTheme.colorScheme.secondary),
            )
        }
    }
}

private fun Modifier.badgeDotSize(): Modifier = size(6.dp)

@Composable
private fun navigationContainerColor(canBlurContent: Boolean): Color {
    val tokens = MaterialTheme.colorScheme
    return if (tokens.background == PulsingColors.lightBackground) {
        if (canBlurContent) {
            PulsingColors.lightSurface.copy(alpha = LightNavigationBarBlurAlpha)
        } else {
            PulsingColors.lightSurface
        }
    } else {
        if (canBlurContent) tokens.surface.copy(alpha = DarkNavigationBarBlurAlpha) else tokens.surface
    }
}

@Composable
private fun navigationSelectedColor(): Color {
    val tokens = MaterialTheme.colorScheme
    return if (tokens.background == PulsingColors.lightBackground) {
        PulsingColors.lightSelectedNavigation
    } else {
        tokens.surfaceVariant
    }
}

@Composable
private fun navigationIconColor(): Color {
    val tokens = MaterialTheme.colorScheme
    return if (tokens.background == PulsingColors.lightBackground) {
        PulsingColors.lightIconMuted
    } else {
        tokens.onSurfaceVariant
    }
}

/**
 * Shared by the bar layout and pulsingMainNavigationBarBottomPadding, so changing a value here
 * updates both.
 */
private val MainNavigationBarHeight = 64.dp
private val MainNavigationBarVerticalPadding = 6.dp
private val MainNavigationBarBlurRadius = 24.dp
private const val LightNavigationBarBlurAlpha = 0.82f
private const val DarkNavigationBarBlurAlpha = 0.86f

/**
 * Shows a light theme with the Persian language. No blur layer is passed, so the surface is
 * opaque.
 */
@Preview(name = "Main Navigation Persian", showBackground = true)
@Composable
private fun PulsingMainNavigationBarPersianPreview() = com.app.pulsing.core.designsystem.theme.PulsingTheme(
    language = com.app.pulsing.core.common.AppLanguage.Persian,
    themeMode = com.app.pulsing.core.common.ThemeMode.Light,
) {
    com.app.pulsing.core.designsystem.navigation.PulsingMainNavigationBar(
        items = com.app.pulsing.core.designsystem.navigation.previewNavigationItems(),
        selectedKey = "chat",
        onSelect = {},
    )
}

/**
 * Shows a dark theme with the English language; the tab order stays right-to-left because of the
 * forced layout direction.
 */
@Preview(name = "Main Navigation English Dark", showBackground = true)
@Composable
private fun PulsingMainNavigationBarEnglishPreview() = com.app.pulsing.core.designsystem.theme.PulsingTheme(
    language = com.app.pulsing.core.common.AppLanguage.English,
    themeMode = com.app.pulsing.core.common.ThemeMode.Dark,
) {
    com.app.pulsing.core.designsystem.navigation.PulsingMainNavigationBar(
        items = com.app.pulsing.core.designsystem.navigation.previewNavigationItems(),
        selectedKey = "chat",
        onSelect = {},
    )
}

/**
 * "chat" is selected in both previews and has a badge, so one tab shows both the highlight and the
 * dot. Labels serve as icon content descriptions.
 */
internal fun previewNavigationItems(): List<PulsingNavigationItem> = listOf(
    PulsingNavigationItem("discover", "کشف", PulsingDialogIcons.ShieldUpdate),
    PulsingNavigationItem("chat", "گفتگوها", PulsingDialogIcons.Gift, hasBadge = true),
    PulsingNavigationItem("pulse", "ساخت پالس", PulsingDialogIcons.Check),
    PulsingNavigationItem("my-pulses", "پالس\u200cهای من", PulsingDialogIcons.Update),
    PulsingNavigationItem("people", "پروفایل", PulsingDialogIcons.Suspend),
)
