/*
 * Renders the owner's profile metadata: a visibility label, a pill-shaped edit action and a
 * circular vibe action. In compact mode the three sit in one fixed-height Row. Otherwise a custom
 * Layout measures each child at its natural width and asks shouldStackOwnerProfileMetadata whether
 * they fit on one line. If they fit, all three sit side by side and are vertically centred; if
 * not, the label goes on top and both actions go on a row below it. OwnerProfileActionHeight is
 * shared by the compact row and the compact vibe action, so those two stay the same height.
 */
package com.app.pulsing.feature.profile.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp

import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.component.PulsingVibeGlyph
import com.app.pulsing.core.designsystem.component.pulsingPressClickable
import com.app.pulsing.core.designsystem.theme.PulsingColors
import com.app.pulsing.feature.profile.R
import com.app.pulsing.feature.profile.domain.model.ProfileIdentity

/**
 * actionSpacing is used both as the Row's gap and, converted to pixels, as every gap in the custom
 * layout, so both modes space their children alike.
 */
@Composable
internal fun OwnerProfileMetadataActions(
    profile: ProfileIdentity,
    copy: ProfileCopy,
    onEdit: () -> Unit,
    onVibe: () -> Unit,
    vibeContentDescription: String,
    modifier: Modifier = Modifier,
    compact: Boolean = false,
) {
    val actionSpacing = 8.dp
    // The compact row never wraps, so the label is held to one ellipsized line, which keeps the
    // actions in view at the fixed height.
    if (compact) {
        Row(
            modifier = modifier
                .fillMaxWidth()
                .height(OwnerProfileActionHeight),
            horizontalArrangement = Arrangement.spacedBy(actionSpacing),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            ProfileVisibilityLabel(
                profile = profile,
                copy = copy,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            OwnerProfileEditAction(
                text = copy.editProfile,
                onEdit = onEdit,
            )
            OwnerProfileVibeAction(
                onVibe = onVibe,
                vibeContentDescription = vibeContentDescription,
                compact = true,
            )
        }
        // Returning here stops the custom Layout below from also being emitted in compact mode.
        return
    }

    // Places the visibility label, then the edit and vibe actions; the actions move
    // below the label when everything does not fit on one line.
    Layout(
        modifier = modifier,
        content = {
            ProfileVisibilityLabel(
                profile = profile,
                copy = copy,
            )
            OwnerProfileEditAction(
                text = copy.editProfile,
                onEdit = onEdit,
            )
            OwnerProfileVibeAction(
                onVibe = onVibe,
                vibeContentDescription = vibeContentDescription,
                compact = false,
            )
        },
        measurePolicy = remember {
            MeasurePolicy { measurables, constraints ->
                val unboundedWidth = Constraints(maxWidth = Constraints.Infinity)
                // The policy reads children by index, so the order inside content (label, edit,
                // vibe) must stay in step with indices 0, 1 and 2. Measuring at unbounded width
                // gives each child its natural width, and the parent's maxWidth only clamps the
                // final size.
                val visibilityPlaceable = measurables[0].measure(unboundedWidth)
                val editPlaceable = measurables[1].measure(unboundedWidth)
                val vibePlaceable = measurables[2].measure(unboundedWidth)
                val spacingPx = actionSpacing.roundToPx()
                // editWidth here is the whole actions group, with the gap between edit and vibe
                // included. Example: available 300, label 150, edit 90, vibe 44, spacing 8 gives
                // 150 + 8 + 142 = 300, which is not over 300, so the layout stays inline; a 151px
                // label would stack it.
                val shouldStack = shouldStackOwnerProfileMetadata(
                    availableWidth = constraints.maxWidth,
                    visibilityWidth = visibilityPlaceable.width,
                    editWidth = editPlaceable.width + spacingPx + vibePlaceable.width,
                    spacing = spacingPx,
                )
                // When stacked, the width is whichever is wider, the label or the actions row.
                // When inline, it is the sum of all three widths plus two gaps.
                val contentWidth = if (shouldStack) {
                    maxOf(visibilityPlaceable.width, editPlaceable.width + spacingPx + vibePlaceable.width)
                } else {
                    visibilityPlaceable.width + spacingPx + editPlaceable.width + spacingPx + vibePlaceable.width
                }
                // When stacked, the height is the label plus a gap plus the taller action. For
                // example, a 20px label and actions of 26px and 44px give 20 + 8 + 44 = 72.
                val contentHeight = if (shouldStack) {
                    visibilityPlaceable.height + spacingPx +
                        maxOf(editPlaceable.height, vibePlaceable.height)
                } else {
                    maxOf(
                        visibilityPlaceable.height,
                        maxOf(editPlaceable.height, vibePlaceable.height),
                    )
                }
                val actionsHeight = maxOf(editPlaceable.height, vibePlaceable.height)
                // Clamping fits the reported size into the parent's constraints. Children are
                // still placed using the unclamped content sizes.
                val width = contentWidth.coerceIn(constraints.minWidth, constraints.maxWidth)
                val height = contentHeight.coerceIn(constraints.minHeight, constraints.maxHeight)

                layout(width, height) {
                    // Inline, every child is centred vertically within contentHeight. Stacked, the
                    // label is pinned to the top-left corner.
                    visibilityPlaceable.placeRelative(
                        x = 0,
                        y = if (shouldStack) 0 else (contentHeight - visibilityPlaceable.height) / 2,
                    )
                    editPlaceable.placeRelative(
                        x = if (shouldStack) 0 else visibilityPlaceable.width + spacingPx,
                        y = if (shouldStack) {
                            // When stacked, the shorter action is centred within the actions row,
                            // which starts one gap below the label.
                            visibilityPlaceable.height + spacingPx +
                                (actionsHeight - editPlaceable.height) / 2
                        } else {
                            (contentHeight - editPlaceable.height) / 2
                        },
                    )
                    // In both modes the vibe action starts one gap after the right edge of the
                    // edit action.
                    vibePlaceable.placeRelative(
                        x = (
                            if (shouldStack) {
                                editPlaceable.width
                            } else {
                                visibilityPlaceable.width + spacingPx + editPlaceable.width
                            }
                            ) + spacingPx,
                        y = if (shouldStack) {
                            visibilityPlaceable.height + spacingPx +
                                (actionsHeight - vibePlaceable.height) / 2
                        } else {
                            (contentHeight - vibePlaceable.height) / 2
                        },
                    )
                }
            }
        },
    )
}

/**
 * The outer box is always 44dp wide. Its height is OwnerProfileActionHeight in compact mode and
 * 44dp otherwise. Clearing semantics makes the whole box announce only vibeContentDescription,
 * while the visible content is a 34dp circle with a 19dp glyph.
 */
@Composable
private fun OwnerProfileVibeAction(
    vibeContentDescription: String,
    compact: Boolean,
    onVibe: () -> Unit,
) {
    val actionSize = if (compact) OwnerProfileActionHeight else 44.dp
    Box(
        modifier = Modifier
            .width(44.dp)
            .height(actionSize)
            .clearAndSetSemantics {
                contentDescription = vibeContentDescription
            }
            .pulsingPressClickable(onClick = onVibe),
        contentAlignment = Alignment.Center,
    ) {
        Box(
            modifier = Modifier
                .size(34.dp)
                .background(vibeActionSurface(), CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            PulsingVibeGlyph(
                modifier = Modifier.size(19.dp),
                color = vibeActionContent(),
            )
        }
    }
}

@Composable
private fun vibeActionSurface(): Color {
    // Dark styling is chosen only when the theme background equals PulsingColors.darkBackground
    // exactly; any other background gets the light colours.
    val isDark = MaterialTheme.colorScheme.background == PulsingColors.darkBackground
    return if (isDark) PulsingColors.vibeActionDarkSurface else PulsingColors.vibeActionLightSurface
}

@Composable
private fun vibeActionContent(): Color {
    // This uses the same background test as vibeActionSurface, so the glyph and the circle always
    // switch palettes together.
    val isDark = MaterialTheme.colorScheme.background == PulsingColors.darkBackground
    return if (isDark) PulsingColors.vibeActionDarkContent else PulsingColors.vibeActionLightContent
}

@Composable
private fun OwnerProfileEditAction(
    text: String,
    onEdit: () -> Unit,
) {
    // The 99dp corner radius is larger than half the pill's height, so both ends are fully
    // rounded.
    Surface(
        modifier = Modifier.pulsingPressClickable(onClick = onEdit),
        color = MaterialTheme.colorScheme.surfaceVariant,
        shape = RoundedCornerShape(99.dp),
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 9.dp, vertical = 5.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon has no content description, so accessibility reads only the label text.
            Icon(
                painter = painterResource(R.drawable.ic_profile_edit),
                contentDescription = null,
                modifier = Modifier.size(13.dp),
                tint = MaterialTheme.colorScheme.onSurface,
            )
            Spacer(Modifier.width(5.dp))
            PulsingText(
                text = text,
                style = MaterialTheme.typography.labelSmall,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

/**
 * The compact row and the compact vibe action both use this height, which equals the size of the
 * vibe circle.
 */
private val OwnerProfileActionHeight = 34.dp

internal fun shouldStackOwnerProfileMetadata(
    availableWidth: Int,
    visibilityWidth: Int,
    editWidth: Int,
    spacing: Int,
): Boolean {
    // The comparison is strict, so content that exactly fills the available width stays on one
    // line.
    return visibilityWidth + spacing + editWidth > availableWidth
}
