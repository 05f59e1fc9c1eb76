/*
 * Draws the single-line search box at the top of the discovery list and mirrors its layout by
 * language. The row is pinned to left-to-right, and the search icon and clear button swap sides by
 * hand. English puts the icon on the left and the clear button on the right, and Persian does the
 * reverse. The caller owns the text: every edit, including clearing, goes out through
 * onValueChange, and the field shows only the value passed back in. Focus changes are forwarded as
 * a boolean, and the placeholder appears only while the value is empty.
 */
package com.app.pulsing.feature.discover.presentation.list

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.designsystem.component.pulsingPressClickable
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.theme.PulsingFontFamilies
import com.app.pulsing.core.designsystem.theme.pulsingDiscoveryColors
import com.app.pulsing.feature.discover.R
import com.app.pulsing.feature.discover.presentation.common.discoveryStringResource

@Composable
fun DiscoverySearchField(
    value: String,
    language: AppLanguage,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    onFocusChange: (Boolean) -> Unit = {}
) {
    val colors = pulsingDiscoveryColors
    // The 48dp clear button brings its own spacing, so the side that shows it
    // gets a smaller padding once there is text to clear.
    val leadingPadding = if (language == AppLanguage.Persian && value.isNotEmpty()) {
        4.dp
    } else {
        14.dp
    }
    // Mirrors the leading rule. For example, English with "abc" gets 14dp on the left by the icon
    // and 4dp on the right by the clear button. Persian with "abc" gets 4dp on the left and 14dp
    // on the right.
    val trailingPadding = if (language == AppLanguage.English && value.isNotEmpty()) {
        4.dp
    } else {
        14.dp
    }
    val searchDescription = discoveryStringResource(R.string.discover_pulses_search_accessibility)

    // Forcing Ltr makes start/end padding and child order mean plain left/right in every locale.
    // Without it, a right-to-left system locale would reverse the row again on top of the manual
    // Persian mirroring.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
        Row(
            modifier = modifier
                .fillMaxWidth()
                .defaultMinSize(minHeight = 52.dp)
                .background(
                    color = colors.searchSurface,
                    shape = RoundedCornerShape(18.dp)
                )
                .padding(start = leadingPadding, end = trailingPadding),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Left slot. English always shows the search icon here. Any other language shows the
            // clear button here, and only while there is text to clear.
            if (language == AppLanguage.English) {
                SearchIcon()
            } else if (value.isNotEmpty()) {
                ClearSearchButton(onClick = { onValueChange("") })
            }
            // weight(1f) gives the field whatever width remains after the side items and the 12dp
            // gaps.
            BasicTextField(
                value = value,
                onValueChange = onValueChange,
                modifier = Modifier
                    .weight(1f)
                    .onFocusChanged { onFocusChange(it.isFocused) }
                    .semantics { contentDescription = searchDescription },
                textStyle = MaterialTheme.typography.bodyMedium.copy(
                    color = colors.primaryText,
                    fontSize = 13.sp,
                    fontFamily = if (language == AppLanguage.English) {
                        PulsingFontFamilies.latin
                    } else {
                        PulsingFontFamilies.persian
                    },
                    textAlign = if (language == AppLanguage.Persian) {
                        TextAlign.Right
                    } else {
                        TextAlign.Left
                    },
                    lineHeight = 20.sp
                ),
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.None,
                    autoCorrectEnabled = false,
                    imeAction = ImeAction.Search
                ),
                singleLine = true,
                cursorBrush = SolidColor(MaterialTheme.colorScheme.primary),
                decorationBox = { innerTextField ->
                    Box(
                        modifier = Modifier.fillMaxWidth(),
                        contentAlignment = if (language == AppLanguage.Persian) {
                            Alignment.CenterEnd
                        } else {
                            Alignment.CenterStart
                        }
                    ) {
                        // The placeholder is stacked under innerTextField in the same Box. It
                        // disappears as soon as value holds any character, including whitespace.
                        if (value.isEmpty()) {
                            PulsingText(
                                text = discoveryStringResource(R.string.discover_pulses_search_placeholder),
                                color = colors.searchPlaceholder,
                                style = MaterialTheme.typography.bodyMedium.copy(
                                    fontSize = 13.sp,
                                    lineHeight = 20.sp
                                )
                            )
                        }
                        innerTextField()
                    }
                }
            )
            // Right slot, the mirror of the left one. Persian shows the icon here, and any other
            // language shows the clear button while the value is non-empty.
            if (language == AppLanguage.Persian) {
                SearchIcon()
            } else if (value.isNotEmpty()) {
                ClearSearchButton(onClick = { onValueChange("") })
            }
        }
    }
}

/**
 * The icon is decorative, so contentDescription is null and screen readers skip it. The field's
 * own semantics carry the search description.
 */
@Composable
private fun SearchIcon() {
    Icon(
        painter = painterResource(R.drawable.ic_discover_search),
        contentDescription = null,
        modifier = Modifier.size(20.dp),
        tint = pulsingDiscoveryColors.secondaryText
    )
}

/**
 * The 48dp box is the touch target around a 17dp glyph. This extra size is why the padding on its
 * side shrinks to 4dp. Both call sites pass a lambda that sends an empty string through
 * onValueChange.
 */
@Composable
private fun ClearSearchButton(onClick: () -> Unit) {
    Box(
        modifier = Modifier
            .size(48.dp)
            .pulsingPressClickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_discover_close),
            contentDescription = discoveryStringResource(R.string.discover_pulses_search_clear),
            modifier = Modifier.size(17.dp),
            tint = pulsingDiscoveryColors.secondaryText
        )
    }
}
