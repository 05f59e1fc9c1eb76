/*
 * Renders the onboarding flow in Compose: it picks one stage screen from OnboardingUiState and
 * turns user input into OnboardingAction values. OnboardingScreen owns an OtpSmsRetriever and
 * wraps onAction so that submitting the phone or resending the code restarts the retriever before
 * the action is forwarded. An effect starts or stops the retriever as the stage and loading button
 * change. WalkthroughContent, PhoneContent and OtpContent read their texts from
 * LocalOnboardingStrings, and the phone and OTP forms share EntryScaffold for the header,
 * scrollable fields and pinned bottom button. Failure feedback is shown as an error toast over
 * every stage.
 */
package com.app.pulsing.feature.onboarding.presentation

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.LegalDocumentUrls
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.R as DesignR
import com.app.pulsing.core.designsystem.component.PulsingArrowActionButton
import com.app.pulsing.core.designsystem.component.PulsingBottomActionSurface
import com.app.pulsing.core.designsystem.component.PulsingKeyboardDismissOnDispose
import com.app.pulsing.core.designsystem.component.PulsingLogo
import com.app.pulsing.core.designsystem.component.PulsingOtpCodeField
import com.app.pulsing.core.designsystem.component.PulsingOtpResendAction
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.component.pulsingBottomActionInsets
import com.app.pulsing.core.designsystem.component.pulsingKeyboardDismissOnUserDrag
import com.app.pulsing.core.designsystem.component.rememberPulsingKeyboardDismissAction
import com.app.pulsing.core.designsystem.theme.PulsingColors
import com.app.pulsing.core.designsystem.theme.PulsingFontFamilies
import com.app.pulsing.core.designsystem.toast.PulsingToastMessage
import com.app.pulsing.core.designsystem.toast.PulsingToastTone
import com.app.pulsing.core.designsystem.toast.PulsingTopToast
import com.app.pulsing.feature.onboarding.R
import com.app.pulsing.feature.onboarding.domain.OnboardingFailureKind
import kotlinx.coroutines.delay

/**
 * Builds the five walkthrough slides in a fixed order. Each slide uses its English image only when
 * the language is English; every other language gets the second image. WalkthroughContent indexes
 * this list by state.walkthroughPage, so the count and order here must match the page range the
 * state allows.
 */
private fun walkthroughSlides(
    strings: OnboardingStrings,
    language: AppLanguage,
): List<WalkthroughSlide> = listOf(
    WalkthroughSlide(
        if (language == AppLanguage.English) {
            DesignR.drawable.onboarding_goal_english
        } else {
            DesignR.drawable.onboarding_goal
        },
        strings.get(OnboardingText.WalkthroughGoalEyebrow),
        strings.get(OnboardingText.WalkthroughGoalTitle),
        strings.get(OnboardingText.WalkthroughGoalBody),
        R.drawable.ic_onboarding_goal,
    ),
    WalkthroughSlide(
        if (language == AppLanguage.English) {
            DesignR.drawable.onboarding_pulse_english
        } else {
            DesignR.drawable.onboarding_pulse
        },
        strings.get(OnboardingText.WalkthroughPulseEyebrow),
        strings.get(OnboardingText.WalkthroughPulseTitle),
        strings.get(OnboardingText.WalkthroughPulseBody),
        R.drawable.ic_onboarding_pulse,
    ),
    WalkthroughSlide(
        if (language == AppLanguage.English) {
            DesignR.drawable.onboarding_match_english
        } else {
            DesignR.drawable.onboarding_timing
        },
        strings.get(OnboardingText.WalkthroughMatchEyebrow),
        strings.get(OnboardingText.WalkthroughMatchTitle),
        strings.get(OnboardingText.WalkthroughMatchBody),
        R.drawable.ic_onboarding_match,
    ),
    WalkthroughSlide(
        if (language == AppLanguage.English) {
            DesignR.drawable.onboarding_ai_english
        } else {
            DesignR.drawable.onboarding_ai
        },
        strings.get(OnboardingText.WalkthroughAiEyebrow),
        strings.get(OnboardingText.WalkthroughAiTitle),
        strings.get(OnboardingText.WalkthroughAiBody),
        R.drawable.ic_onboarding_ai,
    ),
    WalkthroughSlide(
        if (language == AppLanguage.English) {
            DesignR.drawable.onboarding_conversation_english
        } else {
            DesignR.drawable.onboarding_conversation
        },
        strings.get(OnboardingText.WalkthroughConversationEyebrow),
        strings.get(OnboardingText.WalkthroughConversationTitle),
        strings.get(OnboardingText.WalkthroughConversationBody),
        R.drawable.ic_onboarding_conversation,
    ),
)

/**
 * Chooses the composable for state.stage and overlays the failure toast on it. The SMS retriever
 * and the wrapped action handler are created here, so every stage shares one retriever for the
 * lifetime of this composition.
 */
@Composable
fun OnboardingScreen(
    state: OnboardingUiState,
    appVersion: String,
    showTagline: Boolean,
    legalDocumentUrls: LegalDocumentUrls,
    onAction: (OnboardingAction) -> Unit,
) {
    val strings = LocalOnboardingStrings.current
    val context = LocalContext.current
    // The retriever callback is remembered once per context, so it reads onAction through this
    // holder. Without it, an SMS code would reach the onAction captured in the first composition
    // instead of the current one.
    val currentOnAction = rememberUpdatedState(onAction)
    // Keyed on context, so a new context builds a new retriever. DisposableEffect is keyed on the
    // same object and stops the old retriever when it is replaced.
    val retriever = remember(context) {
        // A code read from SMS goes out as OtpChanged, the same action as typed input, so the
        // handler treats both sources alike.
        OtpSmsRetriever(context) { code ->
            currentOnAction.value(OnboardingAction.OtpChanged(code))
        }
    }
    // Calls restart before forwarding SubmitPhone or ResendOtp, so the retriever is reset before
    // the state change that the action causes. Every other action is passed through unchanged.
    val handleAction = remember(retriever, currentOnAction) {
        { action: OnboardingAction ->
            if (action == OnboardingAction.SubmitPhone || action == OnboardingAction.ResendOtp) {
                retriever.restart()
            }
            currentOnAction.value(action)
        }
    }
    // Stops the retriever when this screen leaves composition or when the retriever instance is
    // replaced.
    DisposableEffect(retriever) {
        onDispose { retriever.stop() }
    }
    // The retriever keeps running while the phone number is being submitted.
    LaunchedEffect(state.stage, state.loadingButton, state.otpTimerGeneration) {
        // Cases traced: Otp stage without OtpVerify loading calls start; Otp while verifying falls
        // to the second branch and stops; Phone with PhoneSubmit loading matches neither branch,
        // so the retriever restarted by handleAction is left alone; Phone in any other state, and
        // every other stage, stops it. Because otpTimerGeneration is a key, a new timer generation
        // runs this block again.
        when {
            state.stage == OnboardingStage.Otp &&
                state.loadingButton != OnboardingLoadingButton.OtpVerify ->
                retriever.start()
            state.stage != OnboardingStage.Phone ||
                state.loadingButton != OnboardingLoadingButton.PhoneSubmit ->
                retriever.stop()
        }
    }

    // A Box lets the toast at TopCenter draw above whichever stage screen is shown.
    Box(Modifier.fillMaxSize()) {
        // The when covers every stage with no else branch, so a new stage needs a screen chosen
        // here.
        when (state.stage) {
            OnboardingStage.Splash -> OnboardingSplashScreen(state.language, appVersion)
            OnboardingStage.Walkthrough -> OnboardingWalkthroughScreen(state, handleAction)
            OnboardingStage.Phone -> OnboardingPhoneScreen(
                state,
                showTagline,
                legalDocumentUrls,
                handleAction,
            )
            OnboardingStage.Otp -> OnboardingOtpScreen(state, handleAction)
            OnboardingStage.Profile -> ProfileOnboardingScreen(
                state,
                showTagline,
                legalDocumentUrls,
                handleAction,
            )
            OnboardingStage.Complete -> OnboardingCompletionScreen(handleAction)
            OnboardingStage.Home -> OnboardingStartupSplash(state.language, appVersion)
        }
        // A null failureFeedback gives a null message, which PulsingTopToast receives as is.
        // Otherwise the server message is shown, and the localized fallback for the failure kind
        // is used only when that message is null.
        val toastMessage = state.failureFeedback?.let { feedback ->
            PulsingToastMessage(
                feedback.serverMessage ?: strings.get(feedback.kind.fallbackText()),
                PulsingToastTone.Error,
            )
        }
        // The dismiss lambda is remembered per handleAction, so the toast gets the same callback
        // instance across recompositions.
        PulsingTopToast(
            toastMessage,
            Modifier
                .align(Alignment.TopCenter)
                .statusBarsPadding()
                .padding(16.dp),
            remember(handleAction) {
                { handleAction(OnboardingAction.DismissFailureFeedback) }
            },
        )
    }
}

/**
 * Maps each failure kind to the text shown when the server sends no message. The when has no else
 * branch, so a new failure kind will not compile until it gets its own text here.
 */
fun OnboardingFailureKind.fallbackText(): OnboardingText =
    when (this) {
        OnboardingFailureKind.NoConnection -> OnboardingText.ErrorNoConnection
        OnboardingFailureKind.Timeout -> OnboardingText.ErrorTimeout
        OnboardingFailureKind.SessionExpired -> OnboardingText.ErrorSessionExpired
        OnboardingFailureKind.Suspended -> OnboardingText.ErrorSuspended
        OnboardingFailureKind.InvalidPayload -> OnboardingText.ErrorInvalidResponse
        OnboardingFailureKind.Other -> OnboardingText.ErrorGeneric
    }

@Preview
@Composable
private fun OnboardingShellFailurePersianLightPreview() {
    // Previews OnboardingPreview in Persian with the light theme and an empty content block.
    OnboardingPreview(AppLanguage.Persian, ThemeMode.Light) {}
}

@Preview
@Composable
private fun OnboardingShellFailureEnglishDarkPreview() {
    // Previews the same shell in English with the dark theme.
    OnboardingPreview(AppLanguage.English, ThemeMode.Dark) {}
}

/**
 * Centers the logo and the formatted version line on the background color, with an optional
 * tagline between them.
 */
@Composable
fun SplashContent(
    language: AppLanguage,
    appVersion: String,
    showTagline: Boolean = true,
) {
    val strings = LocalOnboardingStrings.current
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        PulsingLogo("", Modifier.size(118.dp))
        // The tagline and both of its spacers appear only when showTagline is true and the
        // language is Persian. In English, the version line sits directly under the logo even when
        // showTagline is true.
        if (showTagline && language == AppLanguage.Persian) {
            Spacer(Modifier.height(15.dp))
            PulsingText(
                strings.get(OnboardingText.SplashTagline),
                style = MaterialTheme.typography.titleMedium,
            )
            Spacer(Modifier.height(4.dp))
        }
        PulsingText(
            text = strings.format(OnboardingText.Version, appVersion),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelMedium,
        )
    }
}

/**
 * Shows one full-screen walkthrough slide with a text card, page dots and a continue button.
 * Horizontal swipes, dot taps and the button are all reported as actions, and the page itself
 * comes only from state.
 */
@Composable
fun WalkthroughContent(
    state: OnboardingUiState,
    onAction: (OnboardingAction) -> Unit,
) {
    val strings = LocalOnboardingStrings.current
    // The slides are rebuilt on every recomposition from the current strings and language, so a
    // language change swaps images and texts at once.
    val slides = walkthroughSlides(strings, state.language)
    // state.walkthroughPage must be in 0..4 for the five slides; any other value throws here.
    val slide = slides[state.walkthroughPage]
    // A plain local var, not Compose state, because only the drag callbacks read and write it and
    // no redraw depends on it. The pointerInput block captures the var from the composition in
    // which it started.
    var swipeX = 0f

    Box(
        modifier = Modifier
            .fillMaxSize()
            .pulsingBottomActionInsets()
            .background(Color(0xFF20201E))
            .pointerInput(state.walkthroughPage) {
                // The total horizontal drag in pixels is checked only when the drag ends. For
                // example, a drag totalling -60 sends NextWalkthrough, +50 sends
                // PreviousWalkthrough, and anything from -42 to 42 sends nothing. The total is
                // then reset for the next drag.
                detectHorizontalDragGestures(
                    onDragEnd = {
                        if (swipeX < -42f) onAction(OnboardingAction.NextWalkthrough)
                        if (swipeX > 42f) onAction(OnboardingAction.PreviousWalkthrough)
                        swipeX = 0f
                    },
                    onHorizontalDrag = { _, amount -> swipeX += amount },
                )
            },
    ) {
        Image(
            painter = painterResource(slide.image),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
        )
        // A vertical gradient from transparent to mostly opaque black darkens the lower part of
        // the image behind the text card.
        Box(
            Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        listOf(Color.Transparent, Color(0xC9000000)),
                    ),
                ),
        )
        // Clips before painting the translucent background and adds inner padding last, so the
        // rounded card keeps its 16dp inset around the text.
        Column(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(start = 24.dp, top = 24.dp, end = 24.dp, bottom = 32.dp)
                .fillMaxWidth()
                .clip(RoundedCornerShape(24.dp))
                .background(Color(0xD11C1C1A))
                .padding(16.dp),
        ) {
            Row(
                modifier = Modifier
                    .clip(RoundedCornerShape(100.dp))
                    .background(Color.White.copy(alpha = .11f))
                    .padding(horizontal = 10.dp, vertical = 6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    painter = painterResource(slide.icon),
                    contentDescription = null,
                    modifier = Modifier.size(22.dp),
                    tint = PulsingColors.brandGold,
                )
                Spacer(Modifier.width(8.dp))
                PulsingText(
                    slide.eyebrow,
                    color = Color.White,
                    style = MaterialTheme.typography.labelMedium,
                )
            }
            Spacer(Modifier.height(9.dp))
            PulsingText(
                slide.title,
                color = Color.White,
                style = MaterialTheme.typography.headlineSmall.copy(fontSize = 25.sp),
            )
            Spacer(Modifier.height(9.dp))
            PulsingText(
                slide.description,
                color = Color.White.copy(alpha = .92f),
                style = MaterialTheme.typography.bodyMedium,
            )
            Spacer(Modifier.height(16.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(7.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // Draws one dot per slide. The selected dot widens to a 22dp pill at full
                    // white, and tapping any dot sends SelectWalkthroughPage with that dot's
                    // index.
                    slides.indices.forEach { index ->
                        val selected = index == state.walkthroughPage
                        Box(
                            Modifier
                                .height(9.dp)
                                .width(if (selected) 22.dp else 9.dp)
                                .clip(CircleShape)
                                .background(
                                    if (selected) {
                                        Color.White
                                    } else {
                                        Color.White.copy(alpha = .48f)
                                    },
                                )
                                .clickable { onAction(OnboardingAction.SelectWalkthroughPage(index)) },
                        )
                    }
                }
                Spacer(Modifier.weight(1f))
                // The last page shows the sign-up label and other pages show continue, but both
                // send NextWalkthrough. What happens after the last slide is left to the action
                // handler.
                PulsingArrowActionButton(
                    text = if (state.walkthroughPage == slides.lastIndex) {
                        strings.get(OnboardingText.StartSignup)
                    } else {
                        strings.get(OnboardingText.ContinueLabel)
                    },
                    onClick = { onAction(OnboardingAction.NextWalkthrough) },
                )
            }
        }
    }
}

/**
 * Shows the phone entry form: a country dial-code button, a number field and a hint, plus an
 * optional footer after the hint. Sending is enabled only when state.hasValidPhone() is true.
 */
@Composable
fun PhoneContent(
    state: OnboardingUiState,
    onAction: (OnboardingAction) -> Unit,
    footer: @Composable (() -> Unit)? = null,
) {
    val strings = LocalOnboardingStrings.current
    // In Persian, the dial-code button is disabled and the dropdown is not composed, so the
    // country cannot be changed.
    val isPersian = state.language == AppLanguage.Persian
    // Menu visibility is local UI state kept outside OnboardingUiState, so it resets to closed
    // whenever this composable leaves composition.
    var showCountryMenu by remember { mutableStateOf(false) }
    val contentReady = state.hasValidPhone()
    val isLoading = state.loadingButton == OnboardingLoadingButton.PhoneSubmit
    // Remembered per onAction, so the scaffold button keeps the same click lambda across
    // recompositions.
    val submitAction = remember(onAction) { { onAction(OnboardingAction.SubmitPhone) } }

    EntryScaffold(
        icon = R.drawable.ic_mobile,
        title = strings.get(OnboardingText.PhoneTitle),
        body = strings.get(OnboardingText.PhoneBody),
        buttonLabel = strings.get(OnboardingText.SendCode),
        buttonEnabled = contentReady,
        showLoading = isLoading,
        onClick = submitAction,
    ) {
        FieldLabel(strings.get(OnboardingText.PhoneLabel))
        Box {
            // Forces left-to-right layout for this row, so the dial code stays on the left of the
            // number even when the app runs right to left.
            CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(56.dp)
                        .clip(RoundedCornerShape(16.dp))
                        .background(MaterialTheme.colorScheme.surface)
                        .padding(start = 8.dp, end = 13.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    TextButton(
                        onClick = { showCountryMenu = true },
                        enabled = !isPersian,
                        modifier = Modifier.height(48.dp),
                    ) {
                        PulsingText(state.country.dialCode, style = MaterialTheme.typography.bodyMedium)
                    }
                    Box(
                        Modifier
                            .width(1.dp)
                            .height(24.dp)
                            .background(MaterialTheme.colorScheme.surfaceVariant),
                    )
                    // The field shows state.phone and reports raw edits as PhoneChanged, so any
                    // filtering or length limit must happen in the action handler. The Number
                    // keyboard type only chooses the on-screen keyboard.
                    OutlinedTextField(
                        value = state.phone,
                        onValueChange = { onAction(OnboardingAction.PhoneChanged(it)) },
                        modifier = Modifier.weight(1f),
                        placeholder = {
                            PulsingText(
                                strings.get(OnboardingText.PhonePlaceholder),
                                modifier = Modifier.fillMaxWidth(),
                                textAlign = TextAlign.Start,
                                style = MaterialTheme.typography.bodyMedium.copy(
                                    fontFamily = PulsingFontFamilies.latin,
                                    textDirection = TextDirection.Ltr,
                                ),
                            )
                        },
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        colors = fieldColors(),
                        textStyle = MaterialTheme.typography.bodyMedium.copy(
                            fontFamily = PulsingFontFamilies.latin,
                            textDirection = TextDirection.Ltr,
                        ),
                    )
                }
            }
            // The menu sits in the same Box as the input row, so it opens anchored to that row.
            if (!isPersian) {
                DropdownMenu(
                    expanded = showCountryMenu,
                    onDismissRequest = { showCountryMenu = false },
                ) {
                    // Lists each Country.all entry by localized name and dial code. Picking one
                    // sends CountrySelected and closes the menu.
                    Country.all.forEach { country ->
                        DropdownMenuItem(
                            text = {
                                PulsingText("${country.localizedName(strings.locale)}   ${country.dialCode}")
                            },
                            onClick = {
                                onAction(OnboardingAction.CountrySelected(country))
                                showCountryMenu = false
                            },
                        )
                    }
                }
            }
        }
        PulsingText(
            strings.get(OnboardingText.PhoneHint),
            modifier = Modifier.padding(horizontal = 4.dp, vertical = 8.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelMedium,
        )
        // The optional footer is placed last inside the scrolling column, under the hint.
        footer?.invoke()
    }
}

/**
 * Shows the OTP form with an edit-phone link, the code field and a resend action that is gated by
 * a countdown.
 */
@Composable
fun OtpContent(
    state: OnboardingUiState,
    onAction: (OnboardingAction) -> Unit,
) {
    val strings = LocalOnboardingStrings.current
    // The countdown effect runs for minutes and must not restart on each recomposition, so it
    // calls the latest onAction through this delegate.
    val currentOnAction by rememberUpdatedState(onAction)
    // Keyed on the timer generation and the duration, so a new generation or a changed duration
    // resets the count to otpResendAfterSeconds. Leaving composition also resets it, because the
    // remembered value is lost.
    val secondsRemaining = remember(state.otpTimerGeneration, state.otpResendAfterSeconds) {
        mutableIntStateOf(state.otpResendAfterSeconds)
    }
    // Uses the same keys, so the effect relaunches after every reset and counts down one step per
    // second.
    LaunchedEffect(
        state.otpTimerGeneration,
        state.otpResendAfterSeconds,
    ) {
        // Records the starting value so that a timer that starts at zero never sends
        // OtpResendTimerFinished. For example, starting at 60 sends the action once after about 60
        // seconds, while starting at 0 skips the loop and sends nothing.
        val startedAt = secondsRemaining.intValue
        while (secondsRemaining.intValue > 0) {
            delay(1_000)
            secondsRemaining.intValue -= 1
        }
        if (startedAt > 0) {
            currentOnAction(OnboardingAction.OtpResendTimerFinished)
        }
    }

    EntryScaffold(
        icon = R.drawable.ic_shield_code,
        title = strings.get(OnboardingText.OtpTitle),
        body = strings.get(OnboardingText.OtpBody).format(state.otpPhoneDisplayValue()),
        buttonLabel = strings.get(OnboardingText.VerifyCode),
        buttonEnabled = state.otp.length == 6,
        showLoading = state.loadingButton == OnboardingLoadingButton.OtpVerify,
        onClick = remember(onAction) { { onAction(OnboardingAction.VerifyOtp) } },
    ) {
        TextButton(
            onClick = { onAction(OnboardingAction.EditPhone) },
            modifier = Modifier.align(Alignment.CenterHorizontally),
        ) {
            PulsingText(strings.get(OnboardingText.EditPhone), color = MaterialTheme.colorScheme.primary)
        }
        Spacer(Modifier.height(8.dp))
        FieldLabel(strings.get(OnboardingText.OtpLabel))
        PulsingOtpCodeField(
            value = state.otp,
            onValueChange = { onAction(OnboardingAction.OtpChanged(it)) },
            placeholder = strings.get(OnboardingText.OtpPlaceholder),
        )
        // The countdown counts as running only while the state says resend is not yet allowed and
        // seconds remain. When either condition fails, the label is hidden and resend can be
        // enabled.
        val isResendTimerRunning = !state.otpCanResend && secondsRemaining.intValue > 0
        val resendTimerLabel = if (isResendTimerRunning) {
            // Minutes and seconds are each padded to two digits. For example, 7 seconds shows
            // "00:07" and 75 shows "01:15".
            strings.get(OnboardingText.OtpResendTimer).format(
                "${(secondsRemaining.intValue / 60).toString().padStart(2, '0')}:" +
                    (secondsRemaining.intValue % 60).toString().padStart(2, '0'),
            )
        } else {
            null
        }
        // Resend is enabled only when the countdown is not running and nothing is being submitted.
        // It shows loading only for the OtpResend button.
        PulsingOtpResendAction(
            timerLabel = resendTimerLabel,
            actionLabel = strings.get(OnboardingText.ResendCode),
            isLoading = state.loadingButton == OnboardingLoadingButton.OtpResend,
            enabled = !isResendTimerRunning && !state.isSubmitting,
            onClick = remember(onAction) { { onAction(OnboardingAction.ResendOtp) } },
        )
    }
}

/**
 * Shared layout for the phone and OTP steps: a centered icon, title and body, then the caller's
 * fields in a scrolling column, with the action button pinned in a bottom surface below the scroll
 * area.
 */
@Composable
private fun EntryScaffold(
    @DrawableRes icon: Int,
    title: String,
    body: String,
    buttonLabel: String,
    buttonEnabled: Boolean,
    showLoading: Boolean = false,
    onClick: () -> Unit,
    content: @Composable ColumnScope.() -> Unit,
) {
    // The keyboard is dismissed both when this scaffold leaves composition and when the user drags
    // the content.
    val dismissKeyboard = rememberPulsingKeyboardDismissAction()
    PulsingKeyboardDismissOnDispose(dismissKeyboard)
    Column(
        modifier = Modifier
            .fillMaxSize()
            .pulsingBottomActionInsets()
            .background(MaterialTheme.colorScheme.background)
            .pulsingKeyboardDismissOnUserDrag(dismissKeyboard),
    ) {
        // weight(1f) lets the scrolling part take all height above the bottom surface. widthIn
        // caps the form at 390dp on wide screens. Padding is applied after verticalScroll, so it
        // scrolls with the content.
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .widthIn(max = 390.dp)
                .align(Alignment.CenterHorizontally)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 24.dp, vertical = 92.dp),
        ) {
            // Color.Unspecified keeps the drawable's own colors instead of tinting the icon.
            Icon(
                painter = painterResource(icon),
                contentDescription = null,
                modifier = Modifier.align(Alignment.CenterHorizontally),
                tint = Color.Unspecified,
            )
            Spacer(Modifier.height(22.dp))
            PulsingText(
                title,
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.headlineSmall,
            )
            Spacer(Modifier.height(8.dp))
            PulsingText(
                body,
                modifier = Modifier.fillMaxWidth(),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyMedium,
            )
            Spacer(Modifier.height(38.dp))
            content()
        }
        // The button sits outside the scrolling column, so it stays visible however far the fields
        // are scrolled.
        PulsingBottomActionSurface {
            PulsingArrowActionButton(
                text = buttonLabel,
                onClick = onClick,
                enabled = buttonEnabled,
                isLoading = showLoading,
            )
        }
    }
}

@Composable
private fun FieldLabel(text: String) {
    PulsingText(
        text,
        modifier = Modifier.padding(start = 4.dp, bottom = 8.dp),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.labelMedium,
    )
}

/**
 * Gives the outlined field the surface color whether focused or not, and transparent borders in
 * focused, unfocused and disabled states. PhoneContent places it inside a row that draws its own
 * rounded surface background, so the field shows no outline of its own.
 */
@Composable
fun fieldColors(): TextFieldColors = OutlinedTextFieldDefaults.colors(
    focusedContainerColor = MaterialTheme.colorScheme.surface,
    unfocusedContainerColor = MaterialTheme.colorScheme.surface,
    focusedBorderColor = Color.Transparent,
    unfocusedBorderColor = Color.Transparent,
    disabledBorderColor = Color.Transparent,
)
