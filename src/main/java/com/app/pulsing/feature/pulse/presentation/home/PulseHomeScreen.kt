/*
 * Builds the pulse home screen: a logo and headline, a pill-shaped composer that sends
 * PulseHomeAction.CreatePulse when tapped, and a carousel of example pulses. Labels come from
 * LocalPulseHomeStrings and the bottom padding comes from the main navigation bar inset. The
 * carousel splits the examples into groups of four and keeps the index of the shown group plus a
 * visibility flag. A timed coroutine flips that flag off, advances the index and flips it back on.
 * Each example row animates its alpha and vertical offset from that flag, with a delay that grows
 * with the row's position.
 */
package com.app.pulsing.feature.pulse.presentation.home

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.app.pulsing.core.designsystem.R
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.navigation.LocalPulsingMainNavigationBarBottomPadding
import com.app.pulsing.core.designsystem.theme.PulsingColors
import com.app.pulsing.core.designsystem.theme.PulsingFontFamilies
import com.app.pulsing.feature.pulse.domain.model.PulseHomeExample

import kotlin.time.Duration.Companion.milliseconds

import kotlinx.coroutines.delay

@Composable
internal fun PulseHomeScreen(
    state: PulseHomeUiState,
    visible: Boolean = true,
    onAction: (PulseHomeAction) -> Unit,
    modifier: Modifier = Modifier,
    autoRotate: Boolean = true,
) {
    // The background is drawn over the full screen, and the hero gets weight 1f so it takes the
    // whole remaining height of this column.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
    ) {
        PulseHomeHero(
            examples = state.examples,
            onAction = onAction,
            autoRotate = autoRotate,
            modifier = Modifier.weight(1f),
        )
    }
}

@Composable
private fun PulseHomeHero(
    examples: List<PulseHomeExample>,
    onAction: (PulseHomeAction) -> Unit,
    autoRotate: Boolean,
    modifier: Modifier = Modifier,
) {
    val strings = LocalPulseHomeStrings.current
    val navigationBottomInset = LocalPulsingMainNavigationBarBottomPadding.current
    // The bottom padding is at least 40.dp, but it grows so content stays 16.dp above the
    // navigation bar. For example, an inset of 0.dp gives 40.dp and an inset of 30.dp gives 46.dp.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(
                start = 24.dp,
                top = 18.dp,
                end = 24.dp,
                bottom = 40.dp.coerceAtLeast(navigationBottomInset + 16.dp),
            ),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        PulseHomeHeading(
            headline = strings[PulseHomeText.Headline],
            logoDescription = strings[PulseHomeText.LogoContentDescription],
        )

        PulseComposerPill(
            placeholder = strings[PulseHomeText.ComposerPlaceholder],
            contentDescription = strings[PulseHomeText.ComposerDescription],
            onClick = { onAction(PulseHomeAction.CreatePulse) },
            modifier = Modifier.padding(top = 28.dp),
        )

        PulseExampleCarousel(
            title = strings[PulseHomeText.ExamplesTitle],
            examples = examples,
            autoRotate = autoRotate,
            modifier = Modifier.padding(top = 24.dp),
        )
    }
}

@Composable
private fun PulseHomeHeading(
    headline: String,
    logoDescription: String,
) {
    Row(
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(
            painter = painterResource(id = R.drawable.pulsing_logo),
            contentDescription = logoDescription,
            modifier = Modifier.size(40.dp),
        )
        Spacer(modifier = Modifier.width(8.dp))
        PulsingText(
            text = headline,
            color = MaterialTheme.colorScheme.onSurface,
            style = pulseHomeTextStyle(fontSize = 26.sp, fontWeight = FontWeight.SemiBold, lineHeight = 39.sp),
            textAlign = TextAlign.Center,
        )
    }
}

@Composable
private fun PulseComposerPill(
    placeholder: String,
    contentDescription: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // A 999.dp corner radius is far larger than half of the 58.dp minimum height, so the ends are
    // fully round. Clipping comes before the background and the click handling, so both the fill
    // and the ripple follow the pill shape.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = 58.dp)
            .clip(RoundedCornerShape(999.dp))
            .background(MaterialTheme.colorScheme.surface)
            .border(border = BorderStroke(1.dp, pulseHomeBorderColor()), shape = RoundedCornerShape(999.dp))
            .clickable(role = Role.Button, onClick = onClick)
            .padding(start = 8.dp, top = 8.dp, end = 12.dp, bottom = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The left circle uses the screen background with a thin border. The right circle is
        // filled with the primary color and has no border.
        ComposerCircle(
            size = 40.dp,
            color = MaterialTheme.colorScheme.background,
            borderColor = pulseHomeBorderColor(),
        ) {
            ComposableSingletonsPulseHomeScreen.`lambda-641736316`()
        }

        // The placeholder takes the free width between the two circles and is cut to one line with
        // an ellipsis, so long text never pushes the action circle out of the row.
        PulsingText(
            text = placeholder,
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 10.dp),
            color = pulseHomeMutedColor(),
            style = pulseHomeTextStyle(fontSize = 15.sp, fontWeight = FontWeight.Normal, lineHeight = 25.5.sp),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            textAlign = TextAlign.Start,
        )

        ComposerCircle(
            size = 40.dp,
            color = MaterialTheme.colorScheme.primary,
        ) {
            // Only the icon carries the composer's content description, so the pill's action is
            // announced through it.
            Icon(
                imageVector = PulseHomeIcons.pulse,
                contentDescription = contentDescription,
                modifier = Modifier.size(18.dp),
                tint = MaterialTheme.colorScheme.onPrimary,
            )
        }
    }
}

@Composable
private fun ComposerCircle(
    size: Dp,
    color: Color,
    modifier: Modifier = Modifier,
    borderColor: Color? = null,
    content: @Composable () -> Unit,
) {
    // When borderColor is null, then(Modifier) adds nothing. Otherwise a 1.dp border is drawn on
    // the same circle used for the clip.
    Box(
        modifier = modifier
            .size(size)
            .clip(CircleShape)
            .background(color)
            .then(
                if (borderColor == null) {
                    Modifier
                } else {
                    Modifier.border(BorderStroke(1.dp, borderColor), CircleShape)
                },
            ),
        contentAlignment = Alignment.Center,
    ) {
        content()
    }
}

@Composable
private fun PulseExampleCarousel(
    title: String,
    examples: List<PulseHomeExample>,
    autoRotate: Boolean,
    modifier: Modifier = Modifier,
) {
    // Ten examples give groups of 4, 4 and 2. An empty list gives one empty group, so groups[0]
    // stays valid and the carousel shows only its title.
    val groups = remember(examples) { examples.chunked(size = 4).ifEmpty { listOf(emptyList()) } }
    // The index and the flag are keyed on the group count, so a new count resets them to 0 and
    // true. That keeps groups[groupIndex] in range. If the examples change but the count stays the
    // same, the current index is kept, and it is still in range.
    var groupIndex by remember(groups.size) { mutableIntStateOf(0) }
    var isVisible by remember(groups.size) { mutableStateOf(true) }

    // The effect restarts when the group count or autoRotate changes and is cancelled when the
    // carousel leaves composition. With autoRotate off, or with one group or none, the first group
    // stays on screen.
    LaunchedEffect(groups.size, autoRotate) {
        if (!autoRotate || groups.size <= 1) return@LaunchedEffect

        // Cycle through the groups, hiding the current one before switching to the next.
        while (true) {
            // Each cycle waits 3800 ms, hides the rows, waits 280 ms, switches the group and shows
            // it again, so a new group appears about every 4080 ms. With three groups the index
            // runs 0, 1, 2, 0.
            delay(ExamplesRotationHold)
            isVisible = false
            delay(ExamplesSwitchOut)
            groupIndex = (groupIndex + 1) % groups.size
            isVisible = true
        }
    }

    Column(
        modifier = modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.Start,
    ) {
        PulsingText(
            text = title,
            modifier = Modifier.padding(bottom = 12.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = pulseHomeTextStyle(fontSize = 12.sp, fontWeight = FontWeight.Medium, lineHeight = 20.sp),
        )
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // Rows have no key, so each position keeps its own animation state across groups. The
            // row in slot 2 of the new group fades in from wherever slot 2's fade-out had reached.
            groups[groupIndex].forEachIndexed { index, example ->
                PulseExampleRow(
                    example = example,
                    visible = isVisible,
                    index = index,
                )
            }
        }
    }
}

@Composable
private fun PulseExampleRow(
    example: PulseHomeExample,
    visible: Boolean,
    index: Int,
) {
    val strings = LocalPulseHomeStrings.current
    // Showing is staggered: rows 0 to 3 start after 0, 90, 180 and 270 ms, so the last row is
    // fully shown after 690 ms. Hiding uses no delay, so every row fades out at the same time.
    val delay = if (visible) index * 90 else 0
    // The fade lasts 420 ms, which is longer than the 280 ms pause before the switch. The new
    // group can therefore appear before the fade-out has finished, and the animation then turns
    // back toward 1 from its current value.
    val alpha by animateFloatAsState(
        targetValue = if (visible) 1f else 0f,
        animationSpec = tween(durationMillis = 420, delayMillis = delay, easing = PulseExampleEntranceEasing),
        label = "pulse-example-alpha",
    )
    // Hidden rows sit 8.dp lower and slide up to their place as they fade in.
    val translationY by animateDpAsState(
        targetValue = if (visible) 0.dp else 8.dp,
        animationSpec = tween(durationMillis = 420, delayMillis = delay, easing = PulseExampleEntranceEasing),
        label = "pulse-example-offset",
    )

    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 64.dp)
            .graphicsLayer {
                // Alpha and offset are read inside the layer block, so each animation frame only
                // updates the layer's alpha and translation.
                this.alpha = alpha
                this.translationY = translationY.toPx()
            },
        shape = RoundedCornerShape(20.dp),
        color = MaterialTheme.colorScheme.surface,
        tonalElevation = 0.dp,
        shadowElevation = 0.dp,
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 9.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start,
        ) {
            PulsingText(
                text = example.title,
                color = MaterialTheme.colorScheme.primary,
                style = pulseHomeTextStyle(fontSize = 13.sp, fontWeight = FontWeight.SemiBold, lineHeight = 22.sp),
            )
            PulsingText(
                text = example.detailLine(strings),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = pulseHomeTextStyle(fontSize = 12.sp, fontWeight = FontWeight.Normal, lineHeight = 20.sp),
            )
        }
    }
}

/**
 * Each detail except the last gets a separator. The one before the last gets the final separator
 * only when there are more than three details. With S as the separator and F as the final
 * separator, four details a, b, c, d give aSbScFd. Three details give aSbSc, one gives a, and none
 * give an empty string.
 */
private fun PulseHomeExample.detailLine(strings: PulseHomeStrings): String =
    details.mapIndexed { index, detail ->
        when {
            index == details.lastIndex -> detail
            index == details.lastIndex - 1 && details.size > 3 -> detail + strings[PulseHomeText.DetailsFinalSeparator]
            else -> detail + strings[PulseHomeText.DetailsSeparator]
        }
    }.joinToString(separator = "")

/**
 * Every text on this screen uses the Persian font family with a line height given by the caller,
 * so the row and pill heights depend on these values.
 */
private fun pulseHomeTextStyle(
    fontSize: TextUnit,
    fontWeight: FontWeight,
    lineHeight: TextUnit,
): TextStyle =
    TextStyle(
        fontSize = fontSize,
        fontWeight = fontWeight,
        fontFamily = PulsingFontFamilies.persian,
        lineHeight = lineHeight,
    )

/**
 * The light palette is detected by comparing the theme background with
 * PulsingColors.lightBackground. Any other background, such as a dark theme or a changed light
 * color, falls back to the theme's surfaceVariant.
 */
@Composable
private fun pulseHomeBorderColor(): Color =
    if (MaterialTheme.colorScheme.background == PulsingColors.lightBackground) {
        PulsingColors.lightBorder
    } else {
        MaterialTheme.colorScheme.surfaceVariant
    }

/**
 * This color is chosen the same way as the border color. The light palette uses its own muted icon
 * color, and any other scheme uses onSurfaceVariant.
 */
@Composable
private fun pulseHomeMutedColor(): Color =
    if (MaterialTheme.colorScheme.background == PulsingColors.lightBackground) {
        PulsingColors.lightIconMuted
    } else {
        MaterialTheme.colorScheme.onSurfaceVariant
    }

/**
 * This is how long a group stays fully shown before it starts to hide.
 */
private val ExamplesRotationHold = 3800.milliseconds
/**
 * This pause between hiding the rows and switching to the next group is shorter than the 420 ms
 * fade.
 */
private val ExamplesSwitchOut = 280.milliseconds
/**
 * This easing moves quickly at first and settles slowly, so rows are mostly visible well before
 * their 420 ms ends.
 */
private val PulseExampleEntranceEasing = CubicBezierEasing(0.2f, 0.8f, 0.2f, 1f)
