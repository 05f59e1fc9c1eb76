/*
 * Draws a preview card of a pulse that is still being created. PulseGoldPreviewCard stacks a
 * header over a row that holds the pulse content and a fixed-width profile column. Colours come
 * from pulsePreviewPalette for the chosen tier, and text comes from the LocalPulseCreationCopy
 * composition local; both are passed down to the child composables. Tags and the timing and
 * location items are laid out by PulsePreviewWrapLayout, which wraps them onto new rows. The
 * avatar bitmap loads asynchronously through produceState, and imageCache is checked before
 * loadBitmap is called.
 */
package com.app.pulsing.feature.pulse.presentation.create

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.GenericShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.app.pulsing.core.common.SubscriptionTier
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.feature.pulse.R
import com.app.pulsing.feature.pulse.domain.model.PulseCreationAnswers
import com.app.pulsing.feature.pulse.domain.model.PulseCreationForm

import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

// Star-like outline alternating between an outer and an inner radius, used for the verified badge.
private val VerifiedBurstShape = GenericShape { size, _ ->
    val path = Path()
    val center = Offset(size.width / 2f, size.height / 2f)
    // Using the smaller side keeps the burst inside non-square bounds; for an 18dp badge the outer
    // radius is 9dp and the inner radius is 6.84dp.
    val outerRadius = min(size.width, size.height) / 2f
    val innerRadius = outerRadius * 0.76f
    // With 24 points the loop visits 48 vertices, each PI/24 (7.5°) apart.
    val points = 24

    for (index in 0 until points * 2) {
        // Starting at -PI/2 puts vertex 0 straight above the centre; vertex 1 sits at -82.5°.
        val angle = -PI / 2 + index * PI / points
        // Even vertices lie on the outer radius and odd ones on the inner radius, which gives the
        // 24 spikes.
        val radius = if (index % 2 == 0) outerRadius else innerRadius
        val point = Offset(
            x = center.x + cos(angle).toFloat() * radius,
            y = center.y + sin(angle).toFloat() * radius
        )
        // Only vertex 0 starts the contour; close() then joins vertex 47 (an inner one) back to
        // it.
        if (index == 0) path.moveTo(point.x, point.y) else path.lineTo(point.x, point.y)
    }
    path.close()
    // The shape comes from this builder's own path receiver, so the local path has to be added to
    // it.
    addPath(path)
}

/**
 * The tier defaults to Gold and selects the palette that colours every part of the card, header
 * and tier badge included.
 */
@Composable
fun PulseGoldPreviewCard(
    form: PulseCreationForm,
    answers: PulseCreationAnswers,
    profileName: String,
    imageUrl: String?,
    modifier: Modifier = Modifier,
    tier: SubscriptionTier = SubscriptionTier.Gold
) {
    val copy = LocalPulseCreationCopy.current
    val palette = pulsePreviewPalette(tier)

    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(24.dp))
            .background(palette.sectionSurface)
            .padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start
    ) {
        PulsePreviewHeader(
            copy = copy,
            tier = tier,
            palette = palette
        )

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(18.dp))
                .background(palette.contentSurface)
                .padding(horizontal = 10.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top
        ) {
            // weight(1f) lets the content take whatever width remains after the unweighted 120dp
            // profile column is measured, so long text wraps and never pushes the profile aside.
            PulsePreviewContent(
                form = form,
                answers = answers,
                copy = copy,
                palette = palette,
                modifier = Modifier.weight(1f)
            )
            PulsePreviewProfile(
                profileName = profileName,
                imageUrl = imageUrl,
                tier = tier,
                palette = palette
            )
        }
    }
}

@Composable
private fun PulsePreviewHeader(
    copy: PulseCreationCopy,
    tier: SubscriptionTier,
    palette: PulsePreviewPalette
) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier
                .size(38.dp)
                .clip(RoundedCornerShape(13.dp))
                .background(palette.iconSurface),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                imageVector = PulseCreateIcons.PulseSmall,
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = palette.content
            )
        }
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            PulsingText(
                text = copy.reachPreviewTitle,
                color = palette.heading,
                style = MaterialTheme.typography.titleSmall
            )
            // The subtitle text depends on the tier, so the same header reads differently for each
            // subscription level.
            PulsingText(
                text = copy.previewSubtitle(tier),
                color = palette.content,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}

@Composable
private fun PulsePreviewContent(
    form: PulseCreationForm,
    answers: PulseCreationAnswers,
    copy: PulseCreationCopy,
    palette: PulsePreviewPalette,
    modifier: Modifier
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The category path titles are joined with " | ", so titles A and B become "A | B", and
        // digits are then converted with withLatinDigits.
        PulsingText(
            text = form.category.path.joinToString(" | ") { it.title }.withLatinDigits(),
            color = palette.content,
            style = MaterialTheme.typography.titleSmall.copy(
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold,
                lineHeight = 22.sp
            )
        )
        val tags = answers.previewTags(copy)
        // When there are no tags, the whole flow is skipped, and with it the 5dp top padding.
        if (tags.isNotEmpty()) {
            PulsePreviewTagFlow(tags = tags, palette = palette)
        }
        PulsePreviewMeta(answers = answers, copy = copy, palette = palette)
    }
}

@Composable
private fun PulsePreviewTagFlow(
    tags: List<String>,
    palette: PulsePreviewPalette
) {
    PulsePreviewWrapLayout(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 5.dp),
        horizontalGap = 5.dp,
        verticalGap = 5.dp
    ) {
        tags.forEach { tag ->
            PulsePreviewTag(text = tag.withLatinDigits(), palette = palette)
        }
    }
}

// Places children left to right and wraps to a new row when the next child doesn't fit.
@Composable
private fun PulsePreviewWrapLayout(
    horizontalGap: Dp,
    verticalGap: Dp,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    Layout(
        modifier = modifier,
        content = content
    ) { measurables, constraints ->
        val horizontalGapPx = horizontalGap.roundToPx()
        val verticalGapPx = verticalGap.roundToPx()
        // Children may be narrower or shorter than the parent's minimums, but each is still capped
        // at maxWidth.
        val looseConstraints = constraints.copy(minWidth = 0, minHeight = 0)
        val placeables = measurables.map { measurable -> measurable.measure(looseConstraints) }
        val maxWidth = constraints.maxWidth
        val positions = ArrayList<Pair<Int, Int>>(placeables.size)

        var x = 0
        var y = 0
        var rowHeight = 0

        // A child wraps only when x > 0, so one wider than maxWidth still starts its own row and
        // never leaves an empty row. With maxWidth 100, a gap of 5 and widths 40, 50 and 30, the
        // children sit at x 0 and 45 (45+50=95 fits), and the third child wraps because 100+30 >
        // 100.
        placeables.forEach { placeable ->
            if (x > 0 && x + placeable.width > maxWidth) {
                x = 0
                // The next row starts below the tallest child of the finished row plus the
                // vertical gap.
                y += rowHeight + verticalGapPx
                rowHeight = 0
            }

            positions.add(x to y)
            // x already includes the gap after this child, so the next fit check counts that gap.
            x += placeable.width + horizontalGapPx
            rowHeight = maxOf(rowHeight, placeable.height)
        }

        // With no children the height is 0; otherwise it is the bottom of the last row, clamped to
        // the incoming min and max height.
        val height = (if (placeables.isEmpty()) 0 else y + rowHeight)
            .coerceIn(constraints.minHeight, constraints.maxHeight)

        // The layout always reports the full maxWidth, however narrow its content is.
        layout(constraints.maxWidth, height) {
            placeables.forEachIndexed { index, placeable ->
                val (positionX, positionY) = positions[index]
                // placeRelative mirrors the x positions in right-to-left layouts.
                placeable.placeRelative(positionX, positionY)
            }
        }
    }
}

@Composable
private fun PulsePreviewTag(
    text: String,
    palette: PulsePreviewPalette
) {
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(50))
            .background(palette.tagSurface)
            .padding(horizontal = 7.dp, vertical = 3.dp),
        contentAlignment = Alignment.TopStart
    ) {
        PulsingText(
            text = text,
            color = palette.content,
            style = MaterialTheme.typography.labelSmall.copy(
                fontSize = 10.sp,
                fontWeight = FontWeight.Normal,
                lineHeight = 15.sp
            )
        )
    }
}

@Composable
private fun PulsePreviewMeta(
    answers: PulseCreationAnswers,
    copy: PulseCreationCopy,
    palette: PulsePreviewPalette
) {
    val timing = answers.timing?.previewLabel(copy)
    val location = answers.location?.previewLabel(copy)
    // When both labels are null, nothing is emitted, so no empty layout with its 7dp top padding
    // appears.
    if (timing == null && location == null) return

    PulsePreviewWrapLayout(
        horizontalGap = 10.dp,
        verticalGap = 4.dp,
        modifier = Modifier.padding(top = 7.dp)
    ) {
        // Timing is always placed before location; if the two don't fit on one row, location wraps
        // below.
        timing?.let { value ->
            PulsePreviewMetaItem(
                icon = PulseCreateIcons.Clock,
                text = value.withLatinDigits(),
                palette = palette
            )
        }
        location?.let { value ->
            PulsePreviewMetaItem(
                icon = PulseCreateIcons.LocationPin,
                text = value.withLatinDigits(),
                palette = palette
            )
        }
    }
}

@Composable
private fun PulsePreviewMetaItem(
    icon: ImageVector,
    text: String,
    palette: PulsePreviewPalette
) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Because the row is top-aligned, the 2dp top padding moves the 13dp icon down next to the
        // first line of text.
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier
                .padding(top = 2.dp)
                .size(13.dp),
            tint = palette.content
        )
        PulsingText(
            text = text,
            color = palette.content,
            style = MaterialTheme.typography.labelSmall.copy(
                fontSize = 10.sp,
                lineHeight = 16.sp
            )
        )
    }
}

@Composable
private fun PulsePreviewProfile(
    profileName: String,
    imageUrl: String?,
    tier: SubscriptionTier,
    palette: PulsePreviewPalette
) {
    // The fixed 120dp width is what the weighted content column gets measured against.
    Column(
        modifier = Modifier.width(120.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Box draws its children in declaration order, so the badge and the small circle overlap
        // the avatar and stick 3dp out past the top-end and bottom-start corners.
        Box(
            modifier = Modifier.size(48.dp),
            contentAlignment = Alignment.TopStart
        ) {
            PulsePreviewAvatar(profileName = profileName, imageUrl = imageUrl, palette = palette)
            PulseVerifiedBadge(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .offset(x = 3.dp, y = (-3).dp)
            )
            // An 18dp circle with no content, filled with the contentSurface colour; being
            // declared after the avatar, it is drawn over the avatar's corner.
            Surface(
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .offset(x = (-3).dp, y = 3.dp)
                    .size(18.dp),
                shape = RoundedCornerShape(50),
                color = palette.contentSurface,
                shadowElevation = 0.dp
            ) {}
        }
        Spacer(modifier = Modifier.height(4.dp))
        PulsePreviewTierBadge(tier = tier, palette = palette)
    }
}

@Composable
private fun PulsePreviewTierBadge(
    tier: SubscriptionTier,
    palette: PulsePreviewPalette
) {
    val copy = LocalPulseCreationCopy.current
    Row(
        modifier = Modifier
            .height(24.dp)
            .clip(RoundedCornerShape(50))
            .background(palette.tierBadgeSurface)
            .padding(horizontal = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(3.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The crown icon is shown only for the Gold tier; other tiers show just the label.
        if (tier == SubscriptionTier.Gold) {
            Icon(
                imageVector = PulseCreateIcons.Crown,
                contentDescription = null,
                modifier = Modifier.size(14.dp),
                tint = palette.tierBadgeContent
            )
        }
        // The label is kept to one line and ellipsised so the 24dp-high badge never grows.
        PulsingText(
            text = copy.subscriptionLabel(tier),
            color = palette.tierBadgeContent,
            style = MaterialTheme.typography.labelSmall.copy(fontSize = 9.sp),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}

@Composable
private fun PulsePreviewAvatar(
    profileName: String,
    imageUrl: String?,
    palette: PulsePreviewPalette
) {
    // produceState restarts whenever imageUrl changes, but the state it holds is not reset by that
    // key.
    val bitmap by produceState<ImageBitmap?>(initialValue = null, key1 = imageUrl) {
        // Clearing first stops the previous URL's bitmap from showing while the new one loads.
        value = null
        // A null or blank URL keeps the cleared bitmap, so the placeholder icon shows.
        val url = imageUrl?.takeUnless { it.isBlank() } ?: return@produceState
        // The cache is checked first and loadBitmap runs only on a miss. Only non-null results are
        // cached, so a failed load is attempted again next time.
        value = imageCache[url] ?: loadBitmap(url)?.also { imageCache[url] = it }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .clip(RoundedCornerShape(14.dp))
            .background(palette.avatarSurface),
        contentAlignment = Alignment.Center
    ) {
        // The value is copied into a local val so it can be smart-cast, because bitmap is a
        // delegated property.
        val loadedBitmap = bitmap
        if (loadedBitmap != null) {
            Image(
                bitmap = loadedBitmap,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        } else {
            Icon(
                painter = painterResource(R.drawable.ic_person),
                contentDescription = profileName.takeIf { it.isNotBlank() },
                modifier = Modifier.size(27.dp),
                tint = palette.content
            )
        }
    }
}

@Composable
private fun PulseVerifiedBadge(modifier: Modifier = Modifier) {
    // The badge is an 18dp Surface clipped to the burst shape, with a fixed blue fill that ignores
    // the palette.
    Surface(
        modifier = modifier.size(18.dp),
        shape = VerifiedBurstShape,
        color = Color(0xFF1877F2),
        shadowElevation = 0.dp
    ) {}
}
