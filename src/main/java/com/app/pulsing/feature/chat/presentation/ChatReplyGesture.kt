/*
 * Implements swipe-left-to-reply for one chat bubble row in Compose. `ChatSwipeToReplyRow` pins
 * the bubble to a physical edge and caps its width. It installs a pointer handler that writes the
 * drag offset into state, and an animated copy of that offset slides the bubble and reveals a
 * reply icon. `detectChatReplySwipe` settles each gesture's intent through `replyIntent` and maps
 * distance to a resisted offset through `replyOffset`. It fires haptics once at the threshold and
 * calls `onReply` only after release. The offset snaps while dragging and springs back to zero
 * afterwards.
 */
package com.app.pulsing.feature.chat.presentation

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.spring
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.absoluteOffset
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Color
import com.app.pulsing.core.designsystem.theme.pulsingChatColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.theme.PulsingTheme

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Applied to both axes of the icon's graphics layer, so the icon draws larger without changing its
 * layout slot.
 */
private const val replyIconScale = 1.4285715f

/**
 * Fraction of the row's available width that a bubble may take, applied through `widthIn` in the
 * row.
 */
internal const val ChatBubbleMaxWidthFraction = 0.82f

/**
 * When `enabled` is false no pointer handler is attached at all. When `cancelChildClickOnCommit`
 * is true, the final pointer change of a committed swipe is consumed so the bubble's own click
 * does not also fire.
 */
@Composable
internal fun ChatSwipeToReplyRow(
    physicalEdge: ChatBubblePhysicalEdge,
    onReply: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    cancelChildClickOnCommit: Boolean = true,
    bubbleContent: @Composable BoxScope.() -> Unit,
) {
    val layoutDirection = LocalLayoutDirection.current
    val haptics = LocalHapticFeedback.current
    // The pointer coroutine is keyed only on metrics and the cancel flag, so this keeps it calling
    // the newest `onReply` without restarting mid-gesture.
    val latestOnReply by rememberUpdatedState(onReply)
    val metrics = chatReplyMetrics(LocalDensity.current)
    var targetOffset by remember { mutableFloatStateOf(0f) }
    var dragging by remember { mutableStateOf(false) }
    // While dragging, `snap` makes the offset follow the finger exactly. The detector's final
    // `onDrag(false, 0f)` switches to the spring and the target together, so the bubble animates
    // back from wherever it was released.
    val offset by animateFloatAsState(
        targetValue = targetOffset,
        animationSpec = if (dragging) snap() else chatReplyResetSpring,
        label = "ChatReplyOffset",
    )

    // Lay out in LTR so the physical edge and the translation stay absolute; the bubble gets the real direction back.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
        BoxWithConstraints(
            modifier = modifier
                .fillMaxWidth()
                .then(
                    if (enabled) {
                        // A change in either key cancels the running gesture and starts the
                        // detector again.
                        Modifier.pointerInput(metrics, cancelChildClickOnCommit) {
                            detectChatReplySwipe(
                                metrics = metrics,
                                cancelChildClickOnCommit = cancelChildClickOnCommit,
                                onDrag = { isDragging, value ->
                                    dragging = isDragging
                                    targetOffset = value
                                },
                                onThreshold = { haptics.performHapticFeedback(HapticFeedbackType.LongPress) },
                                onCommit = { latestOnReply() },
                            )
                        }
                    } else {
                        Modifier
                    },
                ),
        ) {
            // Because direction is forced to LTR here, `CenterStart` always means the physical
            // left edge, whatever the app language.
            Box(Modifier.fillMaxWidth(), contentAlignment = physicalEdge.alignment) {
                Box(
                    Modifier
                        .widthIn(max = this@BoxWithConstraints.maxWidth * ChatBubbleMaxWidthFraction)
                        .graphicsLayer { translationX = offset },
                    contentAlignment = Alignment.TopStart,
                ) {
                    CompositionLocalProvider(LocalLayoutDirection provides layoutDirection) {
                        bubbleContent()
                    }
                    // The icon exists only while the offset is negative, which is during a left
                    // drag or the spring back to zero.
                    if (offset < 0f) {
                        Box(
                            Modifier
                                .align(Alignment.CenterEnd)
                                .absoluteOffset(x = replyIconTrailingOffset)
                                .size(replyIconSide),
                            contentAlignment = Alignment.Center,
                        ) {
                            Box(
                                Modifier.graphicsLayer {
                                    scaleX = replyIconScale
                                    scaleY = replyIconScale
                                },
                                contentAlignment = Alignment.TopStart,
                            ) {
                                ChatReplyIcon(color = MaterialTheme.colorScheme.primary)
                            }
                        }
                    }
                }
            }
        }
    }
}

private suspend fun PointerInputScope.detectChatReplySwipe(
    metrics: ChatReplySwipeMetrics,
    cancelChildClickOnCommit: Boolean,
    onDrag: (dragging: Boolean, offset: Float) -> Unit,
    onThreshold: () -> Unit,
    onCommit: () -> Unit,
) {
    awaitEachGesture {
        // The Initial pass sees events before the bubble's children, and `requireUnconsumed =
        // false` still starts tracking when a child has already consumed the down.
        val down = awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
        var intent = ChatReplySwipeIntent.Pending
        var leftDistance = 0f
        var vertical = 0f
        var thresholdReached = false
        var latestChange: PointerInputChange? = null
        var shouldCommit = false
        try {
            while (true) {
                val event = awaitPointerEvent(pass = PointerEventPass.Initial)
                // Only the first pointer is followed. If it vanishes from an event, the gesture
                // ends.
                val change = event.changes.firstOrNull { it.id == down.id } ?: break
                leftDistance = down.position.x - change.position.x
                vertical = change.position.y - down.position.y
                if (intent == ChatReplySwipeIntent.Pending) {
                    // Intent is settled once, the first time movement passes the lock distance,
                    // and then stays fixed for the rest of the gesture.
                    intent = replyIntent(change.position.x - down.position.x, vertical, metrics.directionLock)
                }
                // Moving back to or right of the start point stops updating the offset, so the
                // bubble keeps its last value until the finger goes left again.
                if (intent == ChatReplySwipeIntent.Reply && change.position.x < down.position.x) {
                    if (change.pressed) change.consume()
                    onDrag(true, replyOffset(leftDistance, metrics))
                    // `thresholdReached` is never reset within a gesture, so the haptic fires at
                    // most once per gesture even if the finger crosses back and forth.
                    if (!thresholdReached && leftDistance >= metrics.triggerDistance) {
                        thresholdReached = true
                        onThreshold()
                    }
                }
                latestChange = change
                if (!change.pressed) break
            }
            // Commit is judged again at release using final positions. With a 52px trigger, a 60px
            // left drag with 30px vertical drift commits because 60 ≥ 45. The same drag with 45px
            // drift fails because 60 < 67.5.
            shouldCommit = intent == ChatReplySwipeIntent.Reply &&
                leftDistance >= metrics.triggerDistance &&
                leftDistance >= abs(vertical) * horizontalDominance
            // Consuming the up change keeps a child click handler from treating the swipe as a
            // tap.
            if (shouldCommit && cancelChildClickOnCommit) latestChange?.consume()
        } finally {
            onDrag(false, 0f)
        }
        // This sits outside the `try`, so a cancelled gesture never reaches it.
        if (shouldCommit) onCommit()
    }
}

/**
 * Returns `Pending` until either axis reaches the lock distance. With a 12px lock, (-20, 10) gives
 * `Reply` because 20 ≥ 15, while (-20, 15) gives `Rejected` because 20 < 22.5. Any rightward first
 * move is rejected.
 */
private fun replyIntent(x: Float, y: Float, directionLock: Float): ChatReplySwipeIntent {
    val horizontal = abs(x)
    val vertical = abs(y)
    if (max(horizontal, vertical) < directionLock) return ChatReplySwipeIntent.Pending
    return if (x < 0f && horizontal >= vertical * horizontalDominance) {
        ChatReplySwipeIntent.Reply
    } else {
        ChatReplySwipeIntent.Rejected
    }
}

/**
 * Tracks the finger one-to-one up to the trigger, then adds only a damped share of the excess,
 * capped at `maximumOverflow`. At density 1, 100px left yields 48 × 0.22 = 10.56 overflow, so the
 * offset is -62.56. The cap of 18 is reached past about 133.8px.
 */
private fun replyOffset(leftDistance: Float, metrics: ChatReplySwipeMetrics): Float {
    val overflow = (leftDistance - metrics.triggerDistance).coerceAtLeast(0f)
    val resistedOverflow = min(metrics.maximumOverflow, overflow * overflowResistance)
    val effectiveDistance = min(leftDistance, metrics.triggerDistance) + resistedOverflow
    return -effectiveDistance
}

private val ChatBubblePhysicalEdge.alignment: Alignment
    get() = when (this) {
        ChatBubblePhysicalEdge.Left -> Alignment.CenterStart
        ChatBubblePhysicalEdge.Right -> Alignment.CenterEnd
    }

/**
 * Converts the dp constants to pixels for the current density, matching the pixel positions the
 * pointer events report.
 */
private fun chatReplyMetrics(density: Density): ChatReplySwipeMetrics = with(density) {
    ChatReplySwipeMetrics(
        directionLock = directionLockDistance.toPx(),
        triggerDistance = replyTriggerDistance.toPx(),
        maximumOverflow = replyMaximumOverflow.toPx(),
    )
}

/**
 * The two previews pair a left-edge bubble with Persian in light mode and a right-edge bubble with
 * English in dark mode.
 */
@Preview(showBackground = true, widthDp = 360)
@Composable
private fun ChatReplyRowPersianPreview() {
    PulsingTheme(AppLanguage.Persian, ThemeMode.Light) {
        ChatReplyGesturePreview(ChatBubblePhysicalEdge.Left)
    }
}

@Preview(showBackground = true, widthDp = 360)
@Composable
private fun ChatReplyRowEnglishPreview() {
    PulsingTheme(AppLanguage.English, ThemeMode.Dark) {
        ChatReplyGesturePreview(ChatBubblePhysicalEdge.Right)
    }
}

@Composable
internal fun ChatReplyGesturePreview(edge: ChatBubblePhysicalEdge) {
    // `onReply` does nothing here, so a committed swipe in preview shows only the animation and
    // haptic.
    ChatSwipeToReplyRow(
        physicalEdge = edge,
        onReply = {},
    ) {
        ConversationSurface(
            color = ConversationSurfaceTokens.Container,
            contentColor = ConversationSurfaceTokens.OnContainer,
        ) {
            Text(
                text = "Reply preview",
                modifier = Modifier.padding(
                    horizontal = ConversationSurfaceTokens.HorizontalPadding,
                    vertical = ConversationSurfaceTokens.VerticalPadding,
                ),
                style = MaterialTheme.typography.bodyLarge,
            )
        }
    }
}

/**
 * Used only for the return to zero after a gesture ends; tracking during the drag uses `snap`.
 */
private val chatReplyResetSpring = spring<Float>(
    dampingRatio = 0.78f,
    stiffness = 400f,
)
/**
 * Movement needed on either axis before a gesture's intent is decided.
 */
private val directionLockDistance = 12.dp
/**
 * Left distance that fires the haptic and that must still be reached at release to commit.
 */
private val replyTriggerDistance = 52.dp
private val replyMaximumOverflow = 18.dp
private val replyIconSide = 20.dp
private val replyIconTrailingOffset = 26.dp
/**
 * Horizontal movement must be at least this multiple of vertical movement, both when intent is
 * decided and again at release.
 */
private const val horizontalDominance = 1.5f
/**
 * Share of distance beyond the trigger that still moves the bubble.
 */
private const val overflowResistance = 0.22f

/**
 * Bubble-like surface for previews of the swipe row, in the incoming bubble colours.
 */
@Composable
private fun ConversationSurface(
    color: Color,
    contentColor: Color,
    content: @Composable () -> Unit,
) {
    Surface(
        shape = RoundedCornerShape(18.dp),
        color = color,
        contentColor = contentColor,
        content = content,
    )
}

/**
 * The colours are composable getters because they are read from the current theme at the call
 * site.
 */
private object ConversationSurfaceTokens {
    val Container: Color
        @Composable get() = pulsingChatColors.incomingSurface
    val OnContainer: Color
        @Composable get() = MaterialTheme.colorScheme.onSurface
    val HorizontalPadding = 13.dp
    val VerticalPadding = 11.dp
}
