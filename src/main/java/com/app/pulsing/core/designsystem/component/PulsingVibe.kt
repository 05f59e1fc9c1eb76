/*
 * Shows a profile vibe (its text plus an expiry time) in three shapes: a titled bubble, a one-line
 * whisper and a fixed-size friend note. Each of the three public composables first asks
 * rememberActiveVibe whether the vibe is still live, and emits nothing when it is not. When the
 * expiry passes, that flag flips and recomposition removes the view. Otherwise they take surface
 * colors from pulsingVibeColors, draw a small tail box first and a rounded body over it, and merge
 * all child semantics into one "label: text" description.
 */
package com.app.pulsing.core.designsystem.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.app.pulsing.core.common.ProfileVibe
import com.app.pulsing.core.designsystem.R
import com.app.pulsing.core.designsystem.theme.PulsingColors

import java.time.Duration
import java.time.Instant

import kotlinx.coroutines.delay

/**
 * The icon has a null contentDescription because every caller in this file wraps it in a container
 * whose clearAndSetSemantics already speaks the vibe.
 */
@Composable
fun PulsingVibeGlyph(
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colorScheme.onSurface,
) {
    Icon(
        painter = painterResource(R.drawable.ic_profile_vibe),
        contentDescription = null,
        modifier = modifier,
        tint = color,
    )
}

@Composable
fun PulsingProfileVibeBubble(
    vibe: ProfileVibe,
    title: String,
    accessibilityLabel: String,
    tailInset: Dp = 0.dp,
    modifier: Modifier = Modifier,
) {
    // The early return comes before any layout is emitted. When rememberActiveVibe later flips to
    // false, the next recomposition drops the whole bubble, tail included.
    val isActive = rememberActiveVibe(vibe)
    if (!isActive) return

    val colors = pulsingVibeColors()
    val layoutDirection = LocalLayoutDirection.current
    // A negative inset is clamped to zero. The inset is passed as a negative y to
    // absoluteVibeTailOffset and also added to the tail height: with 4dp, y is -4dp and the height
    // is 15dp.
    val visibleTailInset = tailInset.coerceAtLeast(0.dp)
    // clearAndSetSemantics discards the children's semantics, so the title text and the glyph are
    // not read separately. A label "Vibe" with text "Running" is announced as "Vibe: Running".
    Box(
        modifier = modifier
            .widthIn(max = 316.dp)
            .clearAndSetSemantics { contentDescription = "$accessibilityLabel: ${vibe.text}" },
    ) {
        // This tail Box is declared before the Row, so the Row draws over it where they overlap.
        // The mirrored ltrX/rtlX pair is resolved against the ambient layout direction.
        Box(
            modifier = Modifier
                .align(Alignment.TopStart)
                .absoluteVibeTailOffset(
                    direction = layoutDirection,
                    ltrX = (-13).dp,
                    rtlX = 13.dp,
                    y = -visibleTailInset,
                )
                .size(width = 16.dp, height = 11.dp + visibleTailInset)
                .background(
                    color = colors.bubbleSurface,
                    shape = ProfileVibeTailShape(),
                ),
        )
        // Modifier order matters here. The first padding shifts the clipped body 8dp below the Box
        // top before clip and background apply. The second padding comes after background, so it
        // insets the content inside the colored area.
        Row(
            modifier = Modifier
                .padding(top = 8.dp)
                .clip(RoundedCornerShape(topStart = 18.dp, topEnd = 6.dp, bottomEnd = 18.dp, bottomStart = 18.dp))
                .background(colors.bubbleSurface)
                .padding(start = 10.dp, top = 9.dp, end = 13.dp, bottom = 9.dp),
            horizontalArrangement = Arrangement.spacedBy(9.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A 28dp tile with 10dp corners in iconSurface holds a 20dp glyph tinted brandGreen,
            // centered.
            Box(
                modifier = Modifier
                    .size(28.dp)
                    .background(colors.iconSurface, RoundedCornerShape(10.dp)),
                contentAlignment = Alignment.Center,
            ) {
                PulsingVibeGlyph(
                    modifier = Modifier.size(20.dp),
                    color = PulsingColors.brandGreen,
                )
            }
            Column(
                verticalArrangement = Arrangement.spacedBy(1.dp),
            ) {
                PulsingText(
                    text = title,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelSmall.copy(
                        fontSize = 10.sp,
                        fontWeight = FontWeight.SemiBold,
                        lineHeight = 15.sp,
                    ),
                )
                // The vibe text has no maxLines, so it can wrap over several lines within the
                // 316dp width cap.
                PulsingText(
                    text = vibe.text,
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.bodySmall.copy(
                        fontSize = 12.sp,
                        lineHeight = 20.sp,
                    ),
                )
            }
        }
    }
}

@Composable
fun PulsingVibeWhisper(
    vibe: ProfileVibe,
    accessibilityLabel: String,
    modifier: Modifier = Modifier,
    presentation: PulsingVibeWhisperPresentation = PulsingVibeWhisperPresentation.DiscoveryList,
) {
    val isActive = rememberActiveVibe(vibe)
    if (!isActive) return

    val colors = pulsingVibeColors()
    val layoutDirection = LocalLayoutDirection.current
    // Only MapPopup gets a 220dp width cap. Every other presentation chains a bare Modifier, which
    // adds nothing.
    Box(
        modifier = modifier
            .then(
                if (presentation == PulsingVibeWhisperPresentation.MapPopup) {
                    Modifier.widthIn(max = 220.dp)
                } else {
                    Modifier
                },
            )
            .clearAndSetSemantics { contentDescription = "$accessibilityLabel: ${vibe.text}" },
    ) {
        // Here the tail is vertically centered at the start edge. VibeTailShape is told to face
        // the start side only when the ambient direction is Rtl.
        Box(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .absoluteVibeTailOffset(
                    direction = layoutDirection,
                    ltrX = 6.dp,
                    rtlX = (-6).dp,
                )
                .size(width = 8.dp, height = 10.dp)
                .background(
                    color = colors.whisperSurface,
                    shape = VibeTailShape(startFacing = layoutDirection == LayoutDirection.Rtl),
                ),
        )
        // There is no vertical padding, so the body height is the larger of the 26dp minimum and
        // the single 17sp text line.
        Row(
            modifier = Modifier
                .clip(RoundedCornerShape(topStart = 11.dp, topEnd = 5.dp, bottomEnd = 11.dp, bottomStart = 11.dp))
                .background(colors.whisperSurface)
                .defaultMinSize(minHeight = 26.dp)
                .padding(start = 7.dp, end = 6.dp),
            horizontalArrangement = Arrangement.spacedBy(5.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                modifier = Modifier
                    .size(18.dp)
                    .background(colors.iconSurface, RoundedCornerShape(7.dp)),
                contentAlignment = Alignment.Center,
            ) {
                PulsingVibeGlyph(
                    modifier = Modifier.size(15.dp),
                    color = PulsingColors.brandGreen,
                )
            }
            // The text is forced to one ellipsized line. Its size is 10sp in MapPopup and 11sp for
            // every other presentation.
            PulsingText(
                text = vibe.text,
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.labelSmall.copy(
                    fontSize = when (presentation) {
                        PulsingVibeWhisperPresentation.MapPopup -> 10.sp
                        else -> 11.sp
                    },
                    fontWeight = FontWeight.Normal,
                    lineHeight = 17.sp,
                ),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

/**
 * Unlike the other two views, this note takes its layout direction as a parameter and has a fixed
 * 90dp by 52dp footprint.
 */
@Composable
fun PulsingFriendVibeNote(
    vibe: ProfileVibe,
    title: String,
    accessibilityLabel: String,
    direction: LayoutDirection = LayoutDirection.Ltr,
    modifier: Modifier = Modifier,
) {
    val isActive = rememberActiveVibe(vibe)
    if (!isActive) return

    val colors = pulsingVibeColors()
    Box(
        modifier = modifier
            .width(90.dp)
            .height(52.dp)
            .clearAndSetSemantics { contentDescription = "$accessibilityLabel: ${vibe.text}" },
    ) {
        // This tail uses absolute left alignment, a hard-coded Ltr direction and startFacing =
        // false. It also sits outside the CompositionLocalProvider below, so the direction
        // parameter never moves or flips it.
        Box(
            modifier = Modifier
                .align(AbsoluteAlignment.CenterLeft)
                .absoluteVibeTailOffset(direction = LayoutDirection.Ltr, rtlX = (-5).dp, y = (-5).dp)
                .size(7.dp, 9.dp)
                .background(color = colors.whisperSurface, shape = VibeTailShape(startFacing = false)),
        )
        // The override applies only to the column, so the glyph-title order and text alignment
        // follow the direction argument rather than the screen's direction.
        CompositionLocalProvider(LocalLayoutDirection provides direction) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp)
                    .clip(RoundedCornerShape(topStart = 11.dp, topEnd = 5.dp, bottomEnd = 11.dp, bottomStart = 11.dp))
                    .background(colors.whisperSurface)
                    .padding(horizontal = 5.dp, vertical = 4.dp),
                verticalArrangement = Arrangement.spacedBy(1.dp),
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(2.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    PulsingVibeGlyph(
                        modifier = Modifier.size(10.dp),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                    // The title is kept to one line, leaving room in the 52dp height for up to two
                    // lines of vibe text below it.
                    PulsingText(
                        text = title,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.labelSmall.copy(
                            fontSize = 10.sp,
                            fontWeight = FontWeight.SemiBold,
                            lineHeight = 13.sp,
                        ),
                        maxLines = 1,
                    )
                }
                // The text is capped at two lines with an ellipsis because the column height is
                // fixed at 52dp, and longer text would otherwise be clipped.
                PulsingText(
                    text = vibe.text,
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.labelSmall.copy(
                        fontSize = 11.sp,
                        fontWeight = FontWeight.SemiBold,
                        lineHeight = 15.sp,
                    ),
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
    }
}

// Tracks whether the vibe is still active and flips to inactive once its expiry time passes.
@Composable
private fun rememberActiveVibe(vibe: ProfileVibe): Boolean {
    // remember is keyed on vibe, so passing a vibe that is not equal to the previous one
    // recomputes the flag instead of reusing a stale false.
    var active by remember(vibe) { mutableStateOf(vibe.isActive()) }
    // The effect is keyed on the whole vibe, so it writes into the current remembered flag. It
    // re-checks isActive() first, because time may have passed since the remembered value was computed.
    LaunchedEffect(vibe) {
        active = vibe.isActive()
        if (!active) return@LaunchedEffect
        // For example, if the expiry is 90 seconds away this yields 90000ms. If the expiry has
        // passed between the check above and now, the result is zero or negative, the delay is
        // skipped and the flag is cleared at once.
        val delayMs = Duration.between(Instant.now(), vibe.expiresAt).toMillis()
        // If vibe changes or the composable leaves composition while this is suspended,
        // LaunchedEffect cancels the coroutine. The delay then throws, and the assignment below
        // does not run for the old vibe.
        if (delayMs > 0L) delay(delayMs)
        active = false
    }
    return active
}

@Composable
private fun pulsingVibeColors(): PulsingVibeColors {
    // Dark colors are used if the theme background is dark (luminance below 0.5).
    val isDark = MaterialTheme.colorScheme.background.luminance() < 0.5f
    // Each branch builds a fresh PulsingVibeColors on every call. Only the background luminance
    // decides between the two palettes.
    return if (isDark) {
        PulsingVibeColors(
            bubbleSurface = Color(0xFF303033),
            iconSurface = Color(0xFF3D3D40),
            whisperSurface = Color(0xE6313134),
        )
    } else {
        // The light palette's whisper surface is white at 72% alpha, so content behind a whisper
        // or note partly shows through.
        PulsingVibeColors(
            bubbleSurface = Color(0xFFF3F3F3),
            iconSurface = Color(0xFFE5E5E5),
            whisperSurface = Color.White.copy(alpha = 0.72f),
        )
    }
}
