/*
 * Renders a profile pulse either as a rounded card or as bare content that a caller can embed
 * elsewhere. The card only adds a tone-colored surface and padding around
 * PulsingProfilePulseContent. The content shows an optional title, then tags and timing/location
 * metadata. When a trailing slot is given, the tags and metadata sit in a weighted column beside
 * that slot instead. Colors come from pulsingPulseCardColors(tone) and are handed down as plain
 * Color values, so the private helpers never see the tone. Tags and metadata both go through
 * PulsingFlowLayout, so they wrap onto new rows when the width runs out.
 */
package com.app.pulsing.core.designsystem.component

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.app.pulsing.core.common.ProfilePulseDisplay
import com.app.pulsing.core.designsystem.R
import com.app.pulsing.core.designsystem.theme.PulsingSubscriptionTone
import com.app.pulsing.core.designsystem.theme.pulsingPulseCardColors

/**
 * Card wrapper that leaves every style, spacing and the title at the content defaults and passes
 * no trailing slot. Callers who need to change those should use PulsingProfilePulseContent
 * directly.
 */
@Composable
fun PulsingProfilePulseCard(
    pulse: ProfilePulseDisplay,
    tone: PulsingSubscriptionTone,
    modifier: Modifier = Modifier
) {
    // Used here only for the card background; the content resolves the same tone again for its own
    // colors.
    val colors = pulsingPulseCardColors(tone)
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(colors.sectionSurface, RoundedCornerShape(20.dp))
            .padding(horizontal = 14.dp, vertical = 13.dp)
    ) {
        PulsingProfilePulseContent(presentation = pulse, tone = tone)
    }
}

@Composable
fun PulsingProfilePulseContent(
    presentation: ProfilePulseDisplay,
    tone: PulsingSubscriptionTone,
    modifier: Modifier = Modifier,
    showTitle: Boolean = true,
    titleStyle: TextStyle = PulsingListTypography.primary().copy(fontWeight = FontWeight.SemiBold),
    metaStyle: TextStyle = MaterialTheme.typography.labelSmall.copy(
        fontSize = 10.sp,
        lineHeight = 16.sp
    ),
    spacing: Dp = 10.dp,
    tagSpacing: Dp = 5.dp,
    tagPadding: Dp = 7.dp,
    trailing: (@Composable () -> Unit)? = null
) {
    val colors = pulsingPulseCardColors(tone)
    Column(modifier = modifier) {
        if (showTitle) {
            // The Default tone draws the title in the heading color; every other tone reuses the
            // content color that the tags and metadata also use.
            PulsingText(
                text = presentation.title,
                color = if (tone == PulsingSubscriptionTone.Default) colors.heading else colors.content,
                style = titleStyle
            )
        }
        // The presence of a trailing slot switches the layout from stacked rows to a Row that puts
        // the details beside the slot.
        if (trailing == null) {
            // Skipping an empty list also skips the 5.dp top padding that ProfilePulseTags adds,
            // so no blank gap appears under the title. The trailing branch has no such check.
            if (presentation.tags.isNotEmpty()) {
                ProfilePulseTags(
                    tags = presentation.tags,
                    surface = colors.tagSurface,
                    content = colors.content,
                    spacing = tagSpacing,
                    tagPadding = tagPadding
                )
            }
            ProfilePulseMetadata(
                display = presentation,
                color = colors.content,
                style = metaStyle,
                spacing = spacing
            )
        } else {
            ProfilePulseDetailsWithTrailing(
                display = presentation,
                tagSurface = colors.tagSurface,
                content = colors.content,
                style = metaStyle,
                spacing = spacing,
                tagSpacing = tagSpacing,
                tagPadding = tagPadding,
                trailing = trailing
            )
        }
    }
}

@Composable
private fun ProfilePulseTags(
    tags: List<String>,
    surface: Color,
    content: Color,
    spacing: Dp,
    tagPadding: Dp
) {
    // The caller's spacing becomes the horizontal gap between tags; the tag row fills the width
    // and sits 5.dp below whatever precedes it.
    ProfilePulseTagsContent(
        tags = tags,
        surface = surface,
        content = content,
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 5.dp),
        tagSpacing = spacing,
        tagPadding = tagPadding
    )
}

@Composable
private fun ProfilePulseDetailsWithTrailing(
    display: ProfilePulseDisplay,
    tagSurface: Color,
    content: Color,
    style: TextStyle,
    spacing: Dp,
    tagSpacing: Dp,
    tagPadding: Dp,
    trailing: @Composable () -> Unit
) {
    // The gap between the details column and the trailing slot is a fixed 10.dp, not the spacing
    // parameter. The 5.dp top padding here plays the role that ProfilePulseTags adds in the
    // stacked layout.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 5.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.Top
    ) {
        // weight(1f) makes the trailing slot measure first at its own size, and the details take
        // the width that remains.
        Column(modifier = Modifier.weight(1f)) {
            ProfilePulseTagsContent(
                tags = display.tags,
                surface = tagSurface,
                content = content,
                tagSpacing = tagSpacing,
                tagPadding = tagPadding
            )
            ProfilePulseMetadata(
                display = display,
                color = content,
                style = style,
                spacing = spacing
            )
        }
        // Emitted last so it sits at the right end, aligned to the top of the details.
        trailing()
    }
}

@Composable
private fun ProfilePulseTagsContent(
    tags: List<String>,
    surface: Color,
    content: Color,
    modifier: Modifier = Modifier,
    tagSpacing: Dp = 5.dp,
    tagPadding: Dp = 7.dp
) {
    // Only the horizontal gap is configurable; wrapped rows of tags are always 5.dp apart.
    PulsingFlowLayout(
        modifier = modifier,
        horizontalSpacing = tagSpacing,
        verticalSpacing = 5.dp
    ) {
        tags.forEach { tag ->
            PulsingText(
                text = tag,
                modifier = Modifier
                    .background(surface, RoundedCornerShape(50))
                    .padding(horizontal = tagPadding, vertical = 3.dp),
                color = content,
                style = MaterialTheme.typography.labelSmall.copy(
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Normal,
                    lineHeight = 15.sp
                )
            )
        }
    }
}

@Composable
private fun ProfilePulseMetadata(
    display: ProfilePulseDisplay,
    color: Color,
    style: TextStyle,
    spacing: Dp
) {
    // Items are collected in a fixed order, timing before location, and null fields are dropped.
    // For example, if timing is set and location is null, the list holds one clock entry.
    val items = buildList {
        display.timing?.let { add(R.drawable.ic_profile_pulse_clock to it) }
        display.location?.let { add(R.drawable.ic_profile_pulse_location to it) }
    }
    // Returning early means a pulse with neither timing nor location adds no 8.dp padded row at
    // all.
    if (items.isEmpty()) return

    PulsingFlowLayout(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 8.dp),
        horizontalSpacing = spacing,
        verticalSpacing = 4.dp
    ) {
        // Each Pair is destructured into its drawable id and its text.
        items.forEach { (icon, text) ->
            ProfilePulseMetadataItem(
                icon = icon,
                text = text,
                color = color,
                style = style
            )
        }
    }
}

@Composable
private fun ProfilePulseMetadataItem(
    @DrawableRes icon: Int,
    text: String,
    color: Color,
    style: TextStyle
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The icon is decorative (contentDescription is null), so accessibility reads only the
        // text. It is tinted with the same color as the text.
        Icon(
            painter = painterResource(icon),
            contentDescription = null,
            modifier = Modifier.size(13.dp),
            tint = color
        )
        PulsingText(
            text = text,
            modifier = Modifier.padding(start = 4.dp),
            color = color,
            style = style
        )
    }
}
