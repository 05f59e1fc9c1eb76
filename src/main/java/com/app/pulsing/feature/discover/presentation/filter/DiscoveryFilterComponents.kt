/*
 * Builds the Compose pieces of a discovery filter screen: a titled section wrapper, a wrapping
 * group of tappable chips, and a dropdown field with an optional loading state. Options arrive as
 * DiscoveryFilterOption lists. Taps send an option id back through a callback, or null from the
 * dropdown's first entry. The caller owns every selection. Selection shows only through
 * selectedIds or selectedTitle, so a tap has no visible effect until the caller passes new values
 * back. The only state kept here is the dropdown's expanded flag and its scroll position.
 */
package com.app.pulsing.feature.discover.presentation.filter

import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.app.pulsing.core.designsystem.component.PulsingFlowLayout
import com.app.pulsing.core.designsystem.component.PulsingListTypography
import com.app.pulsing.core.designsystem.component.pulsingPressClickable
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.theme.pulsingDiscoveryColors
import com.app.pulsing.feature.discover.R
import androidx.compose.runtime.Composable

/**
 * The menu field's chevron icon is drawn rotated by this angle; a negative value in rotate turns
 * it a quarter turn counter-clockwise.
 */
const val DiscoveryDropdownChevronRotationDegrees = -90f

/**
 * Stacks a semibold title, a smaller secondary description and then the caller's content; the 24dp
 * top padding is the gap between consecutive sections.
 */
@Composable
internal fun DiscoveryFilterSection(
    title: String,
    description: String,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    val colors = pulsingDiscoveryColors
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(top = 24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        PulsingText(
            text = title,
            style = PulsingListTypography.primary().copy(fontWeight = FontWeight.SemiBold),
            color = colors.primaryText,
        )
        PulsingText(
            text = description,
            style = MaterialTheme.typography.bodySmall,
            color = colors.secondaryText,
            modifier = Modifier.padding(
                top = 4.dp,
                bottom = 10.dp,
            ),
        )
        // Content starts after the description's 10dp bottom padding, so every section has the
        // same spacing before its controls.
        content()
    }
}

/**
 * Stateless: selectedIds decides which chips look selected, and onSelect only reports the tapped
 * id, so the caller must add, remove or replace ids itself. With singleSelect the container gets
 * selectableGroup, so accessibility services treat the chips as one radio group.
 */
@Composable
internal fun DiscoveryFilterChipGroup(
    options: List<DiscoveryFilterOption>,
    selectedIds: Set<String>,
    onSelect: (String) -> Unit,
    singleSelect: Boolean = false,
) {
    PulsingFlowLayout(
        modifier = Modifier
            .fillMaxWidth()
            .then(if (singleSelect) Modifier.selectableGroup() else Modifier),
        horizontalSpacing = 8.dp,
        verticalSpacing = 8.dp,
    ) {
        // Selection is a set membership test on option.id, so two options sharing an id would
        // light up together and report the same id.
        options.forEach { option ->
            DiscoveryFilterChip(
                title = option.title,
                selected = option.id in selectedIds,
                radio = singleSelect,
                onClick = { onSelect(option.id) },
            )
        }
    }
}

/**
 * 透明的粗体占位文本固定芯片宽度，切换选中字重时尺寸不变。
 */
@Composable
private fun DiscoveryFilterChip(
    title: String,
    selected: Boolean,
    radio: Boolean,
    onClick: () -> Unit,
) {
    val colors = pulsingDiscoveryColors
    // Remembered per chip so the same interaction source survives recomposition. Both click
    // variants pass indication = null, so a tap shows no ripple.
    val interactionSource = remember { MutableInteractionSource() }
    // Order matters: clip comes before background so the fill takes the pill shape. The click
    // modifier sits outside heightIn and padding, so the touch area covers the whole chip, which
    // is at least 48dp tall.
    val chipModifier = Modifier
        .clip(RoundedCornerShape(100.dp))
        .background(
            if (selected) {
                colors.greenSurface
            } else {
                colors.surface
            },
        )
        .then(
            if (radio) {
                // Radio mode: tapping a chip that is already selected still calls onClick; whether
                // that clears the choice is up to the caller.
                Modifier.selectable(
                    selected = selected,
                    interactionSource = interactionSource,
                    indication = null,
                    role = Role.RadioButton,
                    onClick = onClick,
                )
            } else {
                // The new value from toggleable is ignored and only onClick runs, so the caller
                // flips membership for the id itself.
                Modifier.toggleable(
                    value = selected,
                    interactionSource = interactionSource,
                    indication = null,
                    role = Role.Checkbox,
                    onValueChange = { onClick() },
                )
            },
        )
        .heightIn(min = 48.dp)
        .padding(horizontal = 14.dp)

    Box(
        modifier = chipModifier,
        contentAlignment = Alignment.Center,
    ) {
        // Alpha 0 keeps this copy in layout but invisible, and clearAndSetSemantics removes it
        // from the accessibility tree so the title is announced only once.
        PulsingText(
            text = title,
            style = MaterialTheme.typography.labelMedium.copy(
                fontWeight = FontWeight.SemiBold,
            ),
            modifier = Modifier
                .alpha(0f)
                .clearAndSetSemantics { },
        )
        // Drawn centred over the hidden copy in the same Box; only this text changes weight and
        // colour with selection.
        PulsingText(
            text = title,
            style = MaterialTheme.typography.labelMedium.copy(
                fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
            ),
            color = if (selected) {
                MaterialTheme.colorScheme.primary
            } else {
                colors.secondaryText
            },
        )
    }
}

/**
 * selectedTitle null means nothing is chosen and shows the placeholder text. The first menu entry,
 * labelled allLabel, calls onSelect(null); each later entry reports its option id.
 */
@Composable
internal fun DiscoveryFilterMenuField(
    title: String,
    selectedTitle: String?,
    options: List<DiscoveryFilterOption>,
    onSelect: (String?) -> Unit,
    modifier: Modifier = Modifier,
    loading: Boolean = false,
    enabled: Boolean = true,
    isLocation: Boolean = false,
    strong: Boolean = false,
    allLabel: String = discoveryFilterStringResource(R.string.discover_filter_select),
) {
    var expanded by remember { mutableStateOf(false) }
    // Hoisted outside DropdownMenu so the list keeps its scroll position between openings.
    val menuScrollState = rememberScrollState()
    val colors = pulsingDiscoveryColors
    // isLocation takes priority over strong. The same colour fills both the field and the
    // dropdown, so the open menu matches its field.
    val containerColor = when {
        isLocation -> colors.locationDropdownSurface
        strong -> colors.strongSurface
        else -> colors.searchSurface
    }

    // Resets the flag when the field becomes disabled or starts loading, so the menu does not
    // reappear on its own once loading ends.
    LaunchedEffect(enabled, loading) {
        if (!enabled || loading) {
            expanded = false
        }
    }

    Column(
        modifier = modifier.widthIn(min = 0.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The location variant moves the label inside the box with 2dp padding and uses a taller
        // 62dp minimum; other variants put the label above with the default 6dp.
        if (!isLocation) {
            FieldLabel(title)
        }

        Box(contentAlignment = Alignment.TopStart) {
            // Taps are ignored while disabled or loading; a tap only sets expanded, and the menu
            // items do the selecting.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(
                        min = if (isLocation) {
                            62.dp
                        } else {
                            52.dp
                        },
                    )
                    .clip(RoundedCornerShape(18.dp))
                    .background(containerColor)
                    .pulsingPressClickable(enabled = enabled && !loading, onClick = { expanded = true })
                    .padding(horizontal = 14.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(
                    modifier = Modifier.weight(1f),
                ) {
                    if (isLocation) {
                        FieldLabel(title, bottomPadding = 2)
                    }
                    // Falls back to the same select text that allLabel uses by default, and the
                    // colour switches to the placeholder shade only when selectedTitle is null.
                    PulsingText(
                        text = selectedTitle
                            ?: discoveryFilterStringResource(R.string.discover_filter_select),
                        style = MaterialTheme.typography.bodyMedium,
                        color = if (selectedTitle == null) {
                            colors.searchPlaceholder
                        } else {
                            colors.primaryText
                        },
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }

                // While loading, a small spinner replaces the chevron, matching the disabled click
                // state.
                if (loading) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(18.dp),
                        strokeWidth = 2.dp,
                        color = MaterialTheme.colorScheme.primary,
                    )
                } else {
                    Icon(
                        painter = painterResource(R.drawable.ic_discover_chevron),
                        contentDescription = null,
                        modifier = Modifier
                            .size(10.dp)
                            .rotate(DiscoveryDropdownChevronRotationDegrees),
                        tint = colors.secondaryText,
                    )
                }
            }

            // The extra enabled and !loading checks hide the menu in the same frame the state
            // changes, before the LaunchedEffect clears the flag. The 320dp cap together with the
            // scroll state lets long option lists scroll.
            DropdownMenu(
                expanded = expanded && enabled && !loading,
                onDismissRequest = { expanded = false },
                modifier = Modifier.heightIn(max = 320.dp),
                scrollState = menuScrollState,
                containerColor = containerColor,
            ) {
                // Closes the menu first, then reports null so the caller can clear the filter.
                DropdownMenuItem(
                    text = {
                        PulsingText(allLabel)
                    },
                    onClick = {
                        expanded = false
                        onSelect(null)
                    },
                )
                options.forEach { option ->
                    DropdownMenuItem(
                        text = {
                            PulsingText(option.title)
                        },
                        onClick = {
                            expanded = false
                            onSelect(option.id)
                        },
                    )
                }
            }
        }
    }
}

/**
 * bottomPadding is an Int number of dp, converted in the padding modifier.
 */
@Composable
private fun FieldLabel(
    title: String,
    bottomPadding: Int = 6,
) {
    PulsingText(
        text = title,
        style = MaterialTheme.typography.bodySmall,
        color = pulsingDiscoveryColors.secondaryText,
        modifier = Modifier.padding(bottom = bottomPadding.dp),
    )
}
