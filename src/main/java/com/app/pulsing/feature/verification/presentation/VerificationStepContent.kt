/*
 * Renders the body of the verification flow for the step named by the UI state, and turns input on
 * the email code step into VerificationAction values sent through the caller's onAction callback.
 * VerificationStepContent chooses the step. A visible level-two intro overrides everything, and
 * otherwise nextAction decides. The email code step stacks artwork and texts above EmailOtpForm.
 * That form switches between an email editor and an edit button, then shows the code field, a
 * resend control gated by a countdown, and a notice when delivery failed. The composables in this
 * file hold no state beyond a remembered interaction source, so every change goes out through
 * onAction.
 */
package com.app.pulsing.feature.verification.presentation

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.app.pulsing.core.designsystem.component.PulsingOtpCodeField
import com.app.pulsing.core.designsystem.component.PulsingOtpResendAction
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.feature.verification.R
import com.app.pulsing.feature.verification.domain.model.VerificationNextAction

import java.util.Locale

@Composable
internal fun VerificationStepContent(state: VerificationUiState, onAction: (VerificationAction) -> Unit) {
    // The intro flag is checked before nextAction, so while it is set no nextAction step is drawn.
    // The return stops the rest of the composable from running.
    if (state.levelTwoIntroVisible) {
        VerificationLevelTwoIntroStep(); return
    }
    when (state.nextAction) {
        VerificationNextAction.LevelOneIntro -> IntroStep()
        VerificationNextAction.LevelOneEmailOtp -> EmailOtpStep(state, onAction)
        VerificationNextAction.LevelOneIdentity -> VerificationIdentityStep(state, onAction)
        VerificationNextAction.LevelOneLocation -> VerificationLocationStep(state, onAction)
        VerificationNextAction.LevelOneProfession -> VerificationProfessionStep(state, onAction)
        VerificationNextAction.LevelOneInterests -> VerificationInterestsStep(state, onAction)
        // Both privacy entries reuse one composable and differ only in the levelTwo flag.
        VerificationNextAction.LevelOnePrivacy -> VerificationPrivacyStep(levelTwo = false)
        VerificationNextAction.LevelTwoPayment -> VerificationLevelTwoPaymentStep(state)
        VerificationNextAction.LevelTwoIdentity -> VerificationLevelTwoIdentityStep(state, onAction)
        VerificationNextAction.LevelTwoUnderageWait -> UnderageStep(state)
        VerificationNextAction.LevelTwoPrivacy -> VerificationPrivacyStep(levelTwo = true)
        // nextAction is nullable, so null is listed with None to keep the when exhaustive. Both
        // draw nothing.
        VerificationNextAction.None, null -> Unit
    }
}

@Composable private fun IntroStep() {
    VerificationArtwork(R.drawable.ic_verification_shield_check)
    VerificationFlowHeading(stringResource(R.string.verification_intro_title), stringResource(R.string.verification_intro_body))
    VerificationInfoCard(stringResource(R.string.verification_intro_card_title), stringResource(R.string.verification_intro_card_body))
}

@Composable
private fun EmailOtpStep(state: VerificationUiState, onAction: (VerificationAction) -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        VerificationOtpArtwork()
        Spacer(Modifier.height(22.dp))
        PulsingText(
            modifier = Modifier.fillMaxWidth(),
            text = stringResource(R.string.verification_otp_title),
            style = MaterialTheme.typography.headlineSmall,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(8.dp))
        PulsingText(
            modifier = Modifier.fillMaxWidth(),
            text = stringResource(R.string.verification_otp_body, state.status?.contactEmail.orEmpty()),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium,
            textAlign = TextAlign.Center,
        )
        PulsingText(
            modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
            text = stringResource(R.string.verification_otp_spam),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelMedium,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(30.dp))
        EmailOtpForm(state, onAction)
    }
}

@Composable
private fun EmailOtpForm(state: VerificationUiState, onAction: (VerificationAction) -> Unit) {
    // editingEmail is owned by the caller. EditEmail, SaveEmail and CancelEditEmail ask it to flip
    // this flag, and this form only reads it.
    if (state.editingEmail) {
        VerificationField(
            value = state.email,
            onValueChange = { onAction(VerificationAction.EmailChanged(it)) },
            label = stringResource(R.string.verification_email),
            helper = stringResource(R.string.verification_email_helper),
            keyboardType = KeyboardType.Email,
            leadingIconRes = R.drawable.ic_verification_mail,
            hintLanguageTag = "en",
        )
        InlineActions(
            saveLabel = stringResource(R.string.verification_save_email),
            cancelLabel = stringResource(R.string.verification_cancel),
            onSave = { onAction(VerificationAction.SaveEmail) },
            onCancel = { onAction(VerificationAction.CancelEditEmail) },
        )
    } else {
        // The button is disabled when canEditEmail is false. The text colour is set explicitly, so
        // it repeats that condition and fades to 0.38 alpha to match the disabled look.
        TextButton(onClick = { onAction(VerificationAction.EditEmail) }, enabled = state.canEditEmail) {
            PulsingText(
                stringResource(R.string.verification_edit_email),
                color = if (state.canEditEmail) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.38f),
                style = MaterialTheme.typography.labelLarge,
            )
        }
    }
    Spacer(Modifier.height(8.dp))
    PulsingText(
        modifier = Modifier.fillMaxWidth().padding(start = 4.dp, bottom = 8.dp),
        text = stringResource(R.string.verification_otp_label),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.labelMedium,
    )
    PulsingOtpCodeField(
        value = state.otp,
        onValueChange = { onAction(VerificationAction.OtpChanged(it)) },
        placeholder = stringResource(R.string.verification_otp_hint),
    )
    // A label is built only for a positive count. A null or zero count gives a null timerLabel.
    // For example, 75 seconds is formatted as 01:15 (75 / 60 = 1, 75 % 60 = 15).
    val resendCountdown = state.otpResendSeconds?.takeIf { it > 0 }?.let {
        stringResource(R.string.verification_resend_countdown, formatCountdown(it))
    }
    // Resend is enabled only when the count is exactly 0L and nothing is submitting. A null count
    // therefore keeps it disabled, just like a running countdown does.
    PulsingOtpResendAction(
        timerLabel = resendCountdown,
        actionLabel = stringResource(R.string.verification_resend),
        isLoading = state.otpResending,
        enabled = state.otpResendSeconds == 0L && !state.submitting,
        onClick = { onAction(VerificationAction.ResendOtp) },
    )
    // The delivery status is compared as a plain string. Any other value, or a missing status,
    // shows no notice.
    if (state.status?.emailOtp?.deliveryStatus == "dead") {
        VerificationNotice(stringResource(R.string.verification_delivery_dead), isError = true)
    }
}

@Composable
private fun UnderageStep(state: VerificationUiState) {
    VerificationFlowHeading(
        title = stringResource(R.string.verification_underage_title),
        body = stringResource(R.string.verification_underage_body, state.status?.levelTwo?.underageUntil.orEmpty().substringBefore('T')),
    )
}

/**
 * A public wrapper that forwards both strings to VerificationHeading unchanged.
 */
@Composable
fun VerificationFlowHeading(title: String, body: String) = VerificationHeading(title, body)

@Composable
private fun VerificationInlineAction(
    text: String,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    // remember keeps the same interaction source across recompositions, so the clickable does not
    // get a new one on every redraw.
    val interactionSource = remember { MutableInteractionSource() }
    // The 48 dp minimum height gives the text a full-size touch target. With indication set to
    // null, presses show no ripple. Role.Button lets accessibility services announce the row as a
    // button.
    Row(
        modifier = Modifier
            .heightIn(min = 48.dp)
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                enabled = enabled,
                role = Role.Button,
                onClick = onClick,
            )
            .padding(horizontal = 12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        PulsingText(
            text = text,
            color = if (enabled) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelLarge,
        )
    }
}

@Composable
private fun InlineActions(
    saveLabel: String,
    cancelLabel: String,
    onSave: () -> Unit,
    onCancel: () -> Unit,
) {
    // SpaceBetween puts the save action at the start and the cancel action at the far end of the
    // full-width row.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top,
    ) {
        // Neither action passes enabled, so both use the default true and always accept clicks
        // while the editor is open.
        VerificationInlineAction(text = saveLabel, onClick = onSave)
        VerificationInlineAction(text = cancelLabel, onClick = onCancel)
    }
}

// Formats a number of seconds as mm:ss.
private fun formatCountdown(seconds: Long): String =
    String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60)
