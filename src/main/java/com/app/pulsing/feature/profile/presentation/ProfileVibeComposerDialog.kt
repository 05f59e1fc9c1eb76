/*
 * Shows a full-screen dialog where the user writes a short profile vibe, with a header and close
 * button, an introduction, suggestion chips, a length-limited editor and a submit slider over a
 * background that may carry blurred glows. The dialog reads the window insets and blur support,
 * then hands them to the content composable, which runs the entrance animation, the keyboard-aware
 * layout and the post-save effect. Text moves from the editor through ProfileVibeInput.editingText
 * to onTextChanged, and the caller returns it as state.text. The phase in ProfileVibeComposerState
 * disables the controls outside Idle, picks the slider label and, on Saved, triggers haptics and
 * then onSubmissionFinished. A remembered height of the viewport with the keyboard hidden lets the
 * body be padded only by the part of the keyboard that has not already shrunk the viewport.
 */
package com.app.pulsing.feature.profile.presentation

import android.provider.Settings
import androidx.compose.animation.core.*
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.absoluteOffset
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.BlurredEdgeTreatment
import androidx.compose.ui.draw.blur
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.lerp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ProfileVibeInput
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.component.PulsingVibeGlyph
import com.app.pulsing.core.designsystem.component.pulsingDecorativeBlurSupported
import com.app.pulsing.core.designsystem.component.pulsingKeyboardDismissOnTap
import com.app.pulsing.core.designsystem.component.pulsingKeyboardDismissOnUserDrag
import com.app.pulsing.core.designsystem.component.pulsingPressClickable
import com.app.pulsing.core.designsystem.component.rememberPulsingKeyboardDismissAction
import com.app.pulsing.core.designsystem.dialog.PulsingDialog
import com.app.pulsing.core.designsystem.dialog.PulsingDialogIcons
import com.app.pulsing.core.designsystem.dialog.PulsingImeAwareDialogWindow
import com.app.pulsing.core.designsystem.theme.PulsingColors
import com.app.pulsing.core.designsystem.theme.PulsingVibeTypography
import com.app.pulsing.core.designsystem.toast.PulsingToastMessage
import com.app.pulsing.core.designsystem.toast.PulsingToastTone
import com.app.pulsing.core.designsystem.toast.PulsingTopToast
import com.app.pulsing.feature.profile.R
import kotlinx.coroutines.delay

private const val KeyboardFocusDelayMillis = 260L
private const val SuccessDisplayMillis = 180L
private const val VibeEntranceDurationMillis = 360

/**
 * Entry point for the composer. Safe-drawing insets and blur support are read here, before
 * PulsingDialog, and passed down, so the content does not query them itself. onErrorDismiss
 * reaches the content as onToastDismissed.
 */
@Composable
internal fun ProfileVibeComposerDialog(
    state: ProfileVibeComposerState,
    language: AppLanguage,
    onTextChanged: (String) -> Unit,
    onSubmit: () -> Unit,
    onSubmissionFinished: () -> Unit,
    onErrorDismiss: () -> Unit,
    onDismiss: () -> Unit
) {
    // The top inset pushes down the header and the error toast. The bottom inset becomes the
    // smallest bottom gap the layout keeps, even with the keyboard hidden.
    val safeDrawing = WindowInsets.safeDrawing.asPaddingValues()
    val topInset = safeDrawing.calculateTopPadding()
    val bottomInset = safeDrawing.calculateBottomPadding()
    // Read once here and handed to the content, which draws its blurred glows only when
    // supported.
    val blurSupported = pulsingDecorativeBlurSupported()

    // Full-width, edge-to-edge dialog that cannot be dismissed by tapping outside.
    PulsingDialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false,
            decorFitsSystemWindows = false
        )
    ) {
        // blurOverride is always non-null on this path, so the content's own fallback call to
        // pulsingDecorativeBlurSupported is never reached from here.
        ProfileVibeComposerContent(
            state = state,
            language = language,
            onTextChanged = onTextChanged,
            onSubmit = onSubmit,
            onSubmissionFinished = onSubmissionFinished,
            onToastDismissed = onErrorDismiss,
            onDismiss = onDismiss,
            headerInset = topInset,
            bottomInset = bottomInset,
            blurOverride = blurSupported
        )
    }
}

// Content of the vibe composer dialog: sets up the entrance animation and submission effects,
// then lays out the background, header, body and error toast.
@Composable
internal fun ProfileVibeComposerContent(
    state: ProfileVibeComposerState,
    language: AppLanguage,
    onTextChanged: (String) -> Unit,
    onSubmit: () -> Unit,
    onSubmissionFinished: () -> Unit,
    onToastDismissed: () -> Unit = {},
    onDismiss: () -> Unit,
    headerInset: Dp = 0.dp,
    bottomInset: Dp = 0.dp,
    blurOverride: Boolean? = null,
) {
    // This single dismiss action is shared by background taps, introduction taps, drags on the
    // body and suggestion taps, so every one of them hides the keyboard the same way.
    val keyboardDismiss = rememberPulsingKeyboardDismissAction()
    val context = LocalContext.current
    val density = LocalDensity.current
    val haptic = LocalHapticFeedback.current
    // Animations count as disabled when the system animator duration scale is zero.
    val reduceMotion = remember(context) {
        // The default of 1f means a missing setting counts as animations enabled. The remember is
        // keyed on context, so the value is read once per context and a change to the setting
        // while the dialog is open is not picked up.
        Settings.Global.getFloat(
            context.contentResolver,
            Settings.Global.ANIMATOR_DURATION_SCALE,
            1f,
        ) == 0f
    }
    // Starts as true under reduced motion, so entrance is already 1 and nothing animates.
    // Otherwise it starts false, and the LaunchedEffect flips it to true after the first
    // composition, which makes animateFloatAsState run from 0 to 1.
    var contentPresented by remember { mutableStateOf(reduceMotion) }
    LaunchedEffect(reduceMotion) {
        contentPresented = true
    }
    // Drives the graphicsLayer on the main column. At 0 the column sits 18dp lower with alpha
    // 0.72, and at 1 it has no offset and alpha 1. At 0.5 it is 9dp lower with alpha 0.86.
    val entrance by animateFloatAsState(
        targetValue = if (contentPresented) 1f else 0f,
        animationSpec = tween(
            durationMillis = 360,
            easing = FastOutSlowInEasing,
        ),
        label = "Vibe composer entrance",
    )
    // Converted to pixels because graphicsLayer translation is in pixels.
    val entranceOffsetPx = with(density) { 18.dp.toPx() }
    // Keyboard height in pixels, 0 while the keyboard is hidden. It sets the bottom inset and also
    // decides when the full viewport height may be recorded.
    val imeBottom = WindowInsets.ime.getBottom(density)
    // bottomInset rounded to whole pixels. The layout uses it as safeBottomPx, the floor for the
    // bottom gap.
    val imeOffsetPx = with(density) { bottomInset.roundToPx() }
    // Holds the viewport height last seen with the keyboard hidden, in pixels. It stays 0 until
    // such a layout has happened, and remainingVibeComposerBottomInsetPx treats that 0 as no
    // shrink so far.
    val expandedHeight = remember { mutableIntStateOf(0) }
    // An explicit override always wins. Blur support is queried here only when the caller passed
    // null.
    val blurSupported = blurOverride ?: pulsingDecorativeBlurSupported()
    // The colors come from profileVibeComposerColors with blur support passed as
    // reduceTransparency. When blur works, the background and surfaces are translucent.
    val colors = profileVibeComposerColors(blurSupported)
    // Keyed on phase, so this runs once per phase change and does something only for Saved.
    // Haptics fire at once, then a 180 ms pause lets the saved label show before
    // onSubmissionFinished. Under reduced motion the callback runs immediately. If the phase
    // leaves Saved during the pause, the effect is cancelled and the callback is not called.
    LaunchedEffect(state.phase) {
        if (state.phase == ProfileVibeSubmissionPhase.Saved) {
            haptic.performHapticFeedback(HapticFeedbackType.LongPress)
            if (!reduceMotion) delay(180)
            onSubmissionFinished()
        }
    }
    PulsingImeAwareDialogWindow()

    // Children stack in declaration order: the background at the bottom, then the main column,
    // then the toast on top.
    Box(
        modifier = Modifier.fillMaxSize(),
    ) {
        // matchParentSize sizes the background to the box without affecting the box's own size,
        // and a tap anywhere on empty background hides the keyboard.
        ProfileVibeComposerBackground(
            colors = colors,
            blurSupported = blurSupported,
            reduceMotion = reduceMotion,
            modifier = Modifier
                .matchParentSize()
                .pulsingKeyboardDismissOnTap(keyboardDismiss),
        )
        Column(
            modifier = Modifier
                .fillMaxSize()
                .graphicsLayer {
                    translationY = entranceOffsetPx * (1f - entrance)
                    alpha = 0.72f + entrance * 0.28f
                },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The close button works only in Idle, so it cannot close the dialog while a save is
            // running or after it has finished.
            ProfileVibeComposerHeader(
                enabled = state.phase == ProfileVibeSubmissionPhase.Idle,
                onClose = onDismiss,
                menuTop = headerInset,
                colors = colors,
            )
            val scrollState = rememberScrollState()
            // weight(1f) gives this box the height left below the header. Its
            // constraints.maxHeight is the viewport height that the keyboard logic compares
            // against the remembered height.
            BoxWithConstraints(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
            ) {
                ProfileVibeComposerLayout(
                    imeBottomPx = imeBottom,
                    safeBottomPx = imeOffsetPx,
                    density = density,
                    expandedHeight = expandedHeight,
                    composerState = state,
                    language = language,
                    onChange = onTextChanged,
                    onConfirm = onSubmit,
                    onKeyboardDismiss = keyboardDismiss,
                    colors = colors,
                    scrollState = scrollState,
                )
            }
        }
        // Aligned to the top centre above everything else and placed 16dp below the top inset, so
        // an error toast covers the header rather than the keyboard area.
        Box(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .padding(top = headerInset + 16.dp),
        ) {
            // A null errorMessage passes a null message, while a non-null one is shown with the
            // error tone.
            PulsingTopToast(
                state.errorMessage?.let { PulsingToastMessage(it, PulsingToastTone.Error) },
                onDismiss = onToastDismissed,
            )
        }
    }
}

private fun isVisible(state: MutableState<Boolean>): Boolean = state.value

private fun setVisible(
    state: MutableState<Boolean>,
    visible: Boolean,
) {
    state.value = visible
}

private const val VISIBLE_PROGRESS = 1f

private const val OPEN_START_SCALE = 0.982f

private const val OPEN_SCALE_RANGE = 0.018f

/**
 * Thin accessors for the MutableIntState that holds the remembered expanded height, in pixels.
 */
private fun readExpandedHeight(state: MutableIntState): Int = state.intValue

private fun writeExpandedHeight(
    state: MutableIntState,
    heightPx: Int,
) {
    state.intValue = heightPx
}

private fun readProgress(progress: State<Float>): Float = progress.value

private fun GraphicsLayerScope.applyEntryLayer(
    offsetPx: Float,
    progress: State<Float>,
) {
    alpha = readProgress(progress)
    val scale = OPEN_START_SCALE + OPEN_SCALE_RANGE * readProgress(progress)
    scaleX = scale
    scaleY = scale
    translationY = offsetPx * (VISIBLE_PROGRESS - readProgress(progress))
}

// Remembers the full viewport height while the keyboard is hidden.
private fun syncExpandedHeight(
    imeBottomPx: Int,
    viewportHeightPx: Int,
    expandedHeight: MutableIntState,
) {
    // The height is written only while the keyboard is hidden, so an open keyboard never
    // overwrites the pre-keyboard height. For example, 2000 px is stored with the keyboard hidden;
    // when the keyboard opens and the viewport drops to 1400 px, the stored value stays 2000. The
    // inequality check skips the write when nothing changed.
    if (imeBottomPx == 0 && readExpandedHeight(expandedHeight) != viewportHeightPx) {
        writeExpandedHeight(expandedHeight, viewportHeightPx)
    }
}

/**
 * Lays out the scrollable body inside the space left by the header. It pads the bottom by whatever
 * part of the keyboard or safe inset the window has not already absorbed by shrinking the
 * viewport.
 */
@Composable
private fun BoxWithConstraintsScope.ProfileVibeComposerLayout(
    imeBottomPx: Int,
    safeBottomPx: Int,
    density: Density,
    expandedHeight: MutableIntState,
    composerState: ProfileVibeComposerState,
    language: AppLanguage,
    onChange: (String) -> Unit,
    onConfirm: () -> Unit,
    onKeyboardDismiss: () -> Unit,
    colors: ProfileVibeComposerColors,
    scrollState: ScrollState,
) {
    // constraints.maxHeight is in pixels, the same unit as the remembered height and the keyboard
    // inset.
    val viewportHeightPx = constraints.maxHeight
    val dialogBottomInset =
        with(density) {
            remainingVibeComposerBottomInsetPx(
                viewportHeightPx = viewportHeightPx,
                expandedViewportHeightPx = readExpandedHeight(expandedHeight),
                imeBottomPx = imeBottomPx,
                safeBottomPx = safeBottomPx,
            ).toDp()
        }
    // maxHeight is the same box height in Dp. Subtracting the inset gives the room the body should
    // fill, which is clamped at zero when passed on.
    val dialogMaxHeight = maxHeight - dialogBottomInset
    // The write happens in SideEffect, after composition succeeds, so state is never changed
    // during composition. The new height is seen on the next composition.
    SideEffect {
        syncExpandedHeight(
            imeBottomPx = imeBottomPx,
            viewportHeightPx = viewportHeightPx,
            expandedHeight = expandedHeight,
        )
    }
    // The bottom padding lifts the body above the part of the keyboard that still overlaps the
    // viewport.
    Box(
        modifier =
            Modifier
                .fillMaxSize()
                .padding(bottom = dialogBottomInset),
        contentAlignment = Alignment.TopStart,
    ) {
        // maxHeight becomes the body's minimum height, which keeps the slider at the bottom of the
        // visible area. The drag-to-dismiss modifier comes before verticalScroll, so a user's
        // scroll drag also hides the keyboard.
        ProfileVibeComposerBody(
            state = composerState,
            language = language,
            onTextChange = onChange,
            onSubmit = onConfirm,
            onDismissKeyboard = onKeyboardDismiss,
            colors = colors,
            maxHeight = dialogMaxHeight.coerceAtLeast(0.dp),
            modifier =
                Modifier
                    .align(Alignment.TopCenter)
                    .pulsingKeyboardDismissOnUserDrag(dismissKeyboard = onKeyboardDismiss)
                    .verticalScroll(scrollState),
        )
    }
}

// Bottom inset still to apply after subtracting how far the viewport has already shrunk.
fun remainingVibeComposerBottomInsetPx(
    viewportHeightPx: Int,
    expandedViewportHeightPx: Int,
    imeBottomPx: Int,
    safeBottomPx: Int,
): Int {
    // The shrink is how far the viewport has dropped below its remembered height. Growth, or a
    // remembered height of 0, gives a negative value that is clamped to 0.
    val keyboardOverlayPx = (expandedViewportHeightPx - viewportHeightPx).coerceAtLeast(0)
    // Takes the larger of the keyboard and safe insets, minus the shrink already applied, never
    // below 0. With expanded 2000, viewport 1400, keyboard 700 and safe 60, the shrink is 600 and
    // the result is 100. With the keyboard hidden, viewport 2000 and safe 60, the result is 60. If
    // the window shrank by the whole 700, the result is 0.
    return (maxOf(imeBottomPx, safeBottomPx) - keyboardOverlayPx).coerceAtLeast(0)
}

/**
 * Body of the composer: the introduction, suggestions and editor at the top, with the submit
 * slider pushed to the bottom when there is spare height.
 */
@Composable
private fun ProfileVibeComposerBody(
    state: ProfileVibeComposerState,
    language: AppLanguage,
    onTextChange: (String) -> Unit,
    onSubmit: () -> Unit,
    onDismissKeyboard: () -> Unit,
    colors: ProfileVibeComposerColors,
    maxHeight: Dp,
    modifier: Modifier = Modifier,
) {
    // Minimum content height follows the available height, less 40.dp, never below zero.
    val contentMinHeight = (maxHeight - 40.dp).coerceAtLeast(0.dp)

    // Padding sits outside the minimum height, so the 22dp top and 18dp bottom add 40dp back. For
    // a height of 360dp the content is at least 320dp and the whole column at least 360dp tall.
    Column(
        modifier =
            modifier
                .widthIn(max = 520.dp)
                .fillMaxWidth()
                .padding(horizontal = 22.dp)
                .padding(top = 22.dp, bottom = 18.dp)
                .defaultMinSize(minHeight = contentMinHeight),
        verticalArrangement = Arrangement.SpaceBetween,
    ) {
        // Grouped so that SpaceBetween treats these three as one top block and places the slider
        // below them at the far end.
        Column(verticalArrangement = Arrangement.Top) {
            ProfileVibeComposerIntroduction(
                language = language,
                colors = colors,
                modifier = Modifier.pulsingKeyboardDismissOnTap(onDismissKeyboard),
            )
            // Tapping a suggestion hides the keyboard and replaces the whole text with the
            // suggestion through the parent callback. The editor then picks the new text up
            // through its LaunchedEffect on text.
            ProfileVibeSuggestions(
                language = language,
                enabled = state.phase == ProfileVibeSubmissionPhase.Idle,
                onSuggestion = { suggestion ->
                    onDismissKeyboard()
                    onTextChange(suggestion)
                },
                colors = colors,
                modifier = Modifier.padding(top = 20.dp),
            )
            // Controls are enabled only in Idle, so typing is blocked while saving or saved.
            ProfileVibeEditor(
                text = state.text,
                language = language,
                enabled = state.phase == ProfileVibeSubmissionPhase.Idle,
                onValueChange = onTextChange,
                colors = colors,
                modifier = Modifier.padding(top = 18.dp),
            )
        }

        // The slider may submit only when ProfileVibeInput.submissionText returns non-null for the
        // current text, the same test profileVibeSubmitLabel uses for the Idle label.
        ProfileVibeComposerSlider(
            canSubmit = ProfileVibeInput.submissionText(state.text, language) != null,
            phase = state.phase,
            label = profileVibeSubmitLabel(state, language),
            accessibilityLabel = profileVibeStringResource(
                R.string.profile_vibe_composer_submit_accessibility,
            ),
            releaseLabel = profileVibeStringResource(R.string.profile_vibe_composer_submit_release),
            onSubmit = onSubmit,
            colors = colors,
            modifier = Modifier.padding(top = 36.dp),
        )
    }
}

// Draws the animated background layers for the profile vibe composer.
@Composable
private fun ProfileVibeComposerBackground(
    colors: ProfileVibeComposerColors,
    blurSupported: Boolean,
    reduceMotion: Boolean,
    modifier: Modifier = Modifier
) {
    // Without blur support only the solid background is drawn. The two glows and the overlay exist
    // only when blur is supported.
    Box(modifier = modifier.background(colors.background)) {
        if (blurSupported) {
            // progress runs between 0 and 1. lerp moves the gold glow's offset from the centre
            // from (92, -250)dp to (118, -290)dp, so at 0.5 it sits at (105, -270)dp. Under
            // reduced motion the progress stays 0 and the glow stays at its start.
            val progress = profileVibeBackgroundProgress(reduceMotion)
            Box(
                modifier = Modifier
                    .align(Alignment.Center)
                    .absoluteOffset(
                        x = lerp(92.dp, 118.dp, progress),
                        y = lerp((-250).dp, (-290).dp, progress)
                    )
                    .size(230.dp)
                    .blur(42.dp, BlurredEdgeTreatment.Unbounded)
                    .background(
                        color = PulsingColors.brandGold.copy(alpha = 0.18f),
                        shape = CircleShape
                    )
            )
            // The green glow moves toward the opposite corner, from (-92, 270)dp to (-122, 310)dp,
            // on the same progress, so the two glows drift apart and back together.
            Box(
                modifier = Modifier
                    .align(Alignment.Center)
                    .absoluteOffset(
                        x = lerp((-92).dp, (-122).dp, progress),
                        y = lerp(270.dp, 310.dp, progress)
                    )
                    .size(255.dp)
                    .blur(48.dp, BlurredEdgeTreatment.Unbounded)
                    .background(
                        color = PulsingColors.brandGreen.copy(alpha = 0.14f),
                        shape = CircleShape
                    )
            )
            // The overlay is drawn over both glows to soften them. Because this branch only runs
            // with blur support, materialOverlay here is ink at alpha 0.14.
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .background(colors.materialOverlay)
            )
        }
    }
}

// Header row of the composer: a badge, a spacer and a close button.

@Composable
private fun ProfileVibeComposerHeader(
    enabled: Boolean,
    onClose: () -> Unit,
    menuTop: Dp,
    colors: ProfileVibeComposerColors
) {
    // The top padding is applied before the minimum height, so the 72dp minimum covers only the
    // row area below the inset.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = menuTop)
            .defaultMinSize(minHeight = 72.dp)
            .padding(horizontal = 18.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(
            modifier = Modifier
                .height(40.dp)
                .background(colors.materialSurface, RoundedCornerShape(50))
                .padding(horizontal = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(9.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            PulsingVibeGlyph(modifier = Modifier.size(19.dp), color = colors.actionContent)
            PulsingText(
                text = profileVibeStringResource(R.string.profile_vibe_composer_badge),
                color = colors.actionContent,
                style = MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.SemiBold)
            )
        }
        Spacer(Modifier.weight(1f))
        // The 44dp circle is the close target. pulsingPressClickable receives the enabled flag, so
        // it stays inert outside Idle.
        Box(
            modifier = Modifier
                .size(44.dp)
                .background(colors.materialSurface, CircleShape)
                .pulsingPressClickable(
                    enabled = enabled,
                    role = Role.Button,
                    onClick = onClose
                ),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                imageVector = PulsingDialogIcons.Close,
                contentDescription = profileVibeStringResource(R.string.profile_vibe_composer_close),
                modifier = Modifier.size(16.dp),
                tint = colors.primaryText
            )
        }
    }
}

// Introduction block of the profile vibe composer: the glyph, then the title and subtitle texts.
@Composable
private fun ProfileVibeComposerIntroduction(
    language: AppLanguage,
    colors: ProfileVibeComposerColors,
    modifier: Modifier = Modifier
) {
    // The modifier passed in carries the tap-to-dismiss handler, so taps on the introduction hide
    // the keyboard.
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Box(
            modifier = Modifier.size(58.dp),
            contentAlignment = Alignment.Center
        ) {
            PulsingVibeGlyph(
                modifier = Modifier.size(29.dp),
                color = colors.actionContent
            )
        }

        PulsingText(
            text = profileVibeStringResource(R.string.profile_vibe_composer_title),
            modifier = Modifier
                .widthIn(max = 320.dp)
                .padding(top = 18.dp),
            color = colors.primaryText,
            style = PulsingVibeTypography.composerTitle(language)
        )

        PulsingText(
            text = profileVibeStringResource(R.string.profile_vibe_composer_subtitle),
            modifier = Modifier
                .widthIn(max = 330.dp)
                .padding(top = 8.dp),
            color = colors.secondaryText,
            style = MaterialTheme.typography.bodySmall.copy(
                fontSize = 13.sp,
                lineHeight = 25.sp
            )
        )
    }
}

// Horizontally scrolling row of tappable vibe suggestion chips.
@Composable
private fun ProfileVibeSuggestions(
    language: AppLanguage,
    enabled: Boolean,
    onSuggestion: (String) -> Unit,
    colors: ProfileVibeComposerColors,
    modifier: Modifier = Modifier
) {
    // The four suggestion strings are read from resources on every composition, and each one is
    // sent as the new text when tapped.
    val suggestions = listOf(
        profileVibeStringResource(R.string.profile_vibe_suggestion_1),
        profileVibeStringResource(R.string.profile_vibe_suggestion_2),
        profileVibeStringResource(R.string.profile_vibe_suggestion_3),
        profileVibeStringResource(R.string.profile_vibe_suggestion_4)
    )

    Row(
        modifier = modifier
            .fillMaxWidth()
            .horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // The outer 48dp box is the touch target and the inner 38dp pill is what is drawn, so the
        // tap area is taller than the chip.
        suggestions.forEach { suggestion ->
            Box(
                modifier = Modifier
                    .height(48.dp)
                    .pulsingPressClickable(
                        enabled = enabled,
                        role = Role.Button,
                        onClick = { onSuggestion(suggestion) }
                    ),
                contentAlignment = Alignment.Center
            ) {
                Box(
                    modifier = Modifier
                        .height(38.dp)
                        .background(colors.materialSurface, RoundedCornerShape(50))
                        .padding(horizontal = 12.dp, vertical = 0.dp),
                    contentAlignment = Alignment.Center
                ) {
                    PulsingText(
                        text = suggestion,
                        style = PulsingVibeTypography.suggestion(language),
                        color = colors.secondaryText,
                        maxLines = 1
                    )
                }
            }
        }
    }
}

/**
 * Text editor. It keeps a local TextFieldValue for the caret and selection, limits input through
 * ProfileVibeInput.editingText, shows a placeholder while empty and shows a length counter. It
 * also focuses itself and opens the keyboard after a short delay.
 */
@Composable
private fun ProfileVibeEditor(
    text: String,
    language: AppLanguage,
    enabled: Boolean,
    onValueChange: (String) -> Unit,
    colors: ProfileVibeComposerColors,
    modifier: Modifier = Modifier,
) {
    val focusRequester = remember { FocusRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current
    // The local value holds the selection, which the String passed in cannot. The caret starts at
    // the end of the text. It is remembered without a key, so outside changes are applied only by
    // the LaunchedEffect below.
    val textFieldValue = remember {
        mutableStateOf(TextFieldValue(text, TextRange(text.length)))
    }

    // Text coming from outside, such as a suggestion, replaces the value and moves the caret to
    // the end. The equality check stops a caret reset when the parent only echoes back what this
    // field just typed.
    LaunchedEffect(text) {
        if (textFieldValue.value.text != text) {
            textFieldValue.value = TextFieldValue(text, TextRange(text.length))
        }
    }

    // Keyed on Unit, so this runs once each time the editor enters composition. After 260 ms it
    // requests focus and asks the keyboard to show, if a controller exists.
    LaunchedEffect(Unit) {
        delay(260L)
        focusRequester.requestFocus()
        keyboardController?.show()
    }

    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(colors.materialSurface, RoundedCornerShape(28.dp))
            .padding(start = 18.dp, top = 18.dp, end = 18.dp, bottom = 12.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        val currentValue = textFieldValue.value
        val fieldModifier = Modifier
            .fillMaxWidth()
            .heightIn(min = ProfileVibeEditorMinHeight)
            .focusRequester(focusRequester)
        val fieldTextStyle = PulsingVibeTypography.editor(language)
            .copy(color = colors.primaryText, textAlign = TextAlign.Start)
        val cursorBrush = SolidColor(PulsingColors.brandGreen)
        val fieldKeyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.Text,
            imeAction = ImeAction.Done,
        )
        // Remembered on the focus manager and keyboard controller, so the same KeyboardActions is
        // reused. Done clears focus and hides the keyboard and does not submit.
        val fieldKeyboardActions = remember(focusManager, keyboardController) {
            KeyboardActions(
                onDone = {
                    focusManager.clearFocus()
                    keyboardController?.hide()
                },
            )
        }
        // When editingText changes the text, the caret end is clamped into the new text and the
        // selection collapses to that point. For example, an 11-character input cut to 10 with the
        // caret at 11 ends with the caret at 10. Unchanged text keeps the IME's value as it is.
        val onFieldValueChange = remember(language, onValueChange) {
            { nextValue: TextFieldValue ->
                val limited = ProfileVibeInput.editingText(
                    value = nextValue.text,
                    language = language,
                )
                val finalValue =
                    if (limited == nextValue.text) {
                        nextValue
                    } else {
                        val selectionEnd = nextValue.selection.end
                            .coerceIn(0, limited.length)
                        nextValue.copy(
                            text = limited,
                            selection = TextRange(selectionEnd),
                        )
                    }
                // The local state is updated before the parent callback, so the field shows the
                // limited value at once. The parent's text then matches it, and the text-keyed
                // effect does nothing.
                textFieldValue.value = finalValue
                onValueChange(finalValue.text)
            }
        }

        // decorationBox wraps the inner field with the placeholder, drawn from the same
        // textFieldValue state.
        BasicTextField(
            value = currentValue,
            onValueChange = onFieldValueChange,
            modifier = fieldModifier,
            enabled = enabled,
            textStyle = fieldTextStyle,
            keyboardOptions = fieldKeyboardOptions,
            keyboardActions = fieldKeyboardActions,
            cursorBrush = cursorBrush,
            decorationBox = { innerTextField ->
                editorInnerField(
                    colors = colors,
                    language = language,
                    state = textFieldValue,
                    innerTextField = innerTextField,
                )
            },
        )

        Row(verticalAlignment = Alignment.CenterVertically) {
            PulsingText(
                text = profileVibeStringResource(R.string.profile_vibe_composer_hint),
                color = colors.secondaryText,
                style = MaterialTheme.typography.bodySmall,
            )
            Spacer(modifier = Modifier.weight(1f))
            // The counter shows String.length of the current text over a fixed 60, so it counts
            // UTF-16 units.
            PulsingText(
                text = "${textFieldValue.value.text.length}/60",
                color = colors.secondaryText,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}

/**
 * Minimum height of the text field, so the editor keeps a multi-line look when empty.
 */
private val ProfileVibeEditorMinHeight = 120.dp

/**
 * Reads the editor state; editorInnerField uses it to decide whether to show the placeholder.
 */
private fun editorValue(
    state: MutableState<TextFieldValue>,
): TextFieldValue = state.value

private fun setEditorValue(
    state: MutableState<TextFieldValue>,
    value: TextFieldValue,
) {
    state.value = value
}

// Normalizes the typed text and keeps the caret inside the normalized text.
private fun onEditorValueChange(
    state: MutableState<TextFieldValue>,
    language: AppLanguage,
    onTextChange: (String) -> Unit,
    value: TextFieldValue,
) {
    val normalizedText = ProfileVibeInput.editingText(value.text, language)
    val normalizedSelectionEnd = value.selection.end.coerceAtMost(normalizedText.length)
    val normalizedValue =
        if (normalizedText == value.text) {
            value
        } else {
            TextFieldValue(
                text = normalizedText,
                selection = TextRange(normalizedSelectionEnd),
            )
        }
    setEditorValue(state, normalizedValue)
    onTextChange(normalizedText)
}

private fun onEditorImeAction(
    focusManager: FocusManager,
    keyboardController: SoftwareKeyboardController?,
    keyboardActionScope: KeyboardActionScope,
) {
    focusManager.clearFocus()
    keyboardController?.hide()
}

@Composable
private fun editorInnerField(
    colors: ProfileVibeComposerColors,
    language: AppLanguage,
    state: MutableState<TextFieldValue>,
    innerTextField: @Composable () -> Unit,
) {
    // The placeholder is drawn before innerTextField, so the field and its cursor paint over it.
    // It uses the same editor typography, so it lines up with typed text.
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        if (editorValue(state).text.isEmpty()) {
                PulsingText(
                    profileVibeStringResource(R.string.profile_vibe_composer_placeholder),
                    color = colors.secondaryText,
                    style =
                        PulsingVibeTypography.editor(
                            language = language,
                        ),
                )
        }
        innerTextField()
    }
}

/**
 * Chooses the slider label. Saving and Saved have fixed labels, while Idle picks ready or disabled
 * using the same submissionText test as canSubmit.
 */
@Composable
private fun profileVibeSubmitLabel(
    state: ProfileVibeComposerState,
    language: AppLanguage,
): String =
    when (state.phase) {
        ProfileVibeSubmissionPhase.Saving ->
            profileVibeStringResource(R.string.profile_vibe_composer_submit_saving)
        ProfileVibeSubmissionPhase.Saved ->
            profileVibeStringResource(R.string.profile_vibe_composer_submit_saved)
        ProfileVibeSubmissionPhase.Idle ->
            if (ProfileVibeInput.submissionText(state.text, language) != null) {
                profileVibeStringResource(R.string.profile_vibe_composer_submit_ready)
            } else {
                profileVibeStringResource(R.string.profile_vibe_composer_submit_disabled)
            }
    }

/**
 * Returns 0 under reduced motion before any transition is created. Otherwise it runs 0 to 1 over 6
 * s and then reverses, so one full back-and-forth cycle takes 12 s.
 */
@Composable
private fun profileVibeBackgroundProgress(reduceMotion: Boolean): Float {
    if (reduceMotion) return 0f
    val transition = rememberInfiniteTransition(label = "Vibe background")
    return transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec =
            infiniteRepeatable(
                animation = tween(durationMillis = 6_000, easing = FastOutSlowInEasing),
                repeatMode = RepeatMode.Reverse,
            ),
        label = "Vibe background position",
    ).value
}

/**
 * Picks dark mode when the theme background's luminance is below 0.5 and uses black ink in dark
 * mode and white in light. With reduceTransparency true, the light background is white at 0.28
 * alpha, the overlay white at 0.14 and the surface white at 0.68. When false, the background and
 * surface are opaque and the overlay alpha is 0.72.
 */
@Composable
private fun profileVibeComposerColors(reduceTransparency: Boolean): ProfileVibeComposerColors {
    val isDark = MaterialTheme.colorScheme.background.luminance() < 0.5f
    val ink = if (isDark) Color.Black else Color.White
    return ProfileVibeComposerColors(
        background = if (reduceTransparency) ink.copy(alpha = if (isDark) 0.42f else 0.28f) else ink,
        materialOverlay = ink.copy(alpha = if (reduceTransparency) 0.14f else 0.72f),
        materialSurface =
            when {
                // Cases are checked in order: translucent dark, translucent light, opaque dark,
                // then opaque light.
                reduceTransparency && isDark -> Color(0xFF2C2C2E).copy(alpha = 0.72f)
                reduceTransparency -> Color.White.copy(alpha = 0.68f)
                isDark -> Color(0xFF1C1C1E)
                else -> Color(0xFFF8F8F8)
            },
        primaryText = if (isDark) Color(0xFFEBE8E2) else Color(0xFF4A4741),
        secondaryText = if (isDark) Color.White.copy(alpha = 0.6f) else Color(0xFF3C3C43).copy(alpha = 0.6f),
        separator =
            if (isDark) {
                Color(0xFF545458).copy(alpha = 0.6f)
            } else {
                Color(0xFF3C3C43).copy(alpha = 0.29f)
            },
        actionContent = if (isDark) Color(0xFFFFD769) else Color(0xFFA97800),
        disabledSurface = if (isDark) Color(0xFF2C2C2E) else Color(0xFFE5E5EA),
        disabledContent = Color(0xFF8E8E93),
    )
}
