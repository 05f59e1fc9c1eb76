/*
 * Renders the first verification step as a form centered on the screen and capped at 560dp wide: a
 * header with a title, a level tag and body text, then three fields and an information note. The
 * phone field is read-only and shows state.phoneE164 after formatVerificationPhone turns it into
 * local form. Edits to the national code and email are sent out as VerificationAction values
 * through onAction, so the form keeps no state of its own. Dark or light colors are chosen by
 * testing the luminance of the theme background, and each color helper here uses that same test.
 */
package com.app.pulsing.feature.verification.presentation

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.component.PulsingVerificationLevelTag
import com.app.pulsing.core.designsystem.theme.PulsingColors
import com.app.pulsing.feature.verification.R

/**
 * The fields only show new text if the caller handles the dispatched actions and passes back an
 * updated state.
 */
@Composable
internal fun VerificationIdentityStep(
    state: VerificationUiState,
    onAction: (VerificationAction) -> Unit,
) {
    // The outer Box centers the column, so on wide screens the form stays at most 560dp wide in
    // the middle rather than stretching.
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopCenter,
    ) {
        Column(
            modifier = Modifier
                .widthIn(max = 560.dp)
                .fillMaxWidth(),
        ) {
            VerificationIdentityHeader()
            Spacer(Modifier.height(26.dp))
            Column(verticalArrangement = Arrangement.spacedBy(18.dp)) {
                // The phone value comes only from phoneE164, because this field is disabled and
                // its onValueChange does nothing.
                VerificationIdentityField(
                    value = formatVerificationPhone(state.phoneE164),
                    onValueChange = {},
                    label = stringResource(R.string.verification_phone),
                    helper = stringResource(R.string.verification_phone_helper),
                    enabled = false,
                    keyboardType = KeyboardType.Phone,
                    icon = R.drawable.ic_verification_phone,
                )
                VerificationIdentityField(
                    value = state.nationalCode,
                    onValueChange = { onAction(VerificationAction.NationalCodeChanged(it)) },
                    label = stringResource(R.string.verification_national_code),
                    helper = stringResource(R.string.verification_national_code_helper),
                    placeholder = stringResource(R.string.verification_national_code_hint),
                    keyboardType = KeyboardType.NumberPassword,
                    icon = R.drawable.ic_verification_id_card,
                )
                VerificationIdentityField(
                    value = state.email,
                    onValueChange = { onAction(VerificationAction.EmailChanged(it)) },
                    label = stringResource(R.string.verification_email),
                    helper = stringResource(R.string.verification_email_helper),
                    placeholder = stringResource(R.string.verification_email_hint),
                    keyboardType = KeyboardType.Email,
                    icon = R.drawable.ic_verification_mail,
                    language = "en",
                )
                VerificationIdentityInformationNote()
            }
        }
    }
}

@Composable
private fun VerificationIdentityHeader() {
    PulsingText(
        text = stringResource(R.string.verification_identity_title),
        color = verificationIdentityPrimaryText(),
        style = MaterialTheme.typography.headlineSmall.copy(
            fontSize = 26.sp,
            fontWeight = FontWeight.SemiBold,
            lineHeight = 40.sp,
        ),
    )
    Spacer(Modifier.height(10.dp))
    PulsingVerificationLevelTag(label = stringResource(R.string.verification_level_one), false)
    Spacer(Modifier.height(10.dp))
    PulsingText(
        text = stringResource(R.string.verification_identity_body),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.bodyMedium.copy(fontSize = 13.sp, lineHeight = 25.sp),
    )
}

@Composable
private fun VerificationIdentityInformationNote() {
    // isDark is read once, so the background and the icon tint always follow the same theme
    // decision.
    val isDark = isVerificationIdentityDark()
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                color = if (isDark) MaterialTheme.colorScheme.surfaceVariant else PulsingColors.verificationInformationSurface,
                shape = RoundedCornerShape(16.dp),
            )
            .padding(horizontal = 12.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(9.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(
            painter = painterResource(R.drawable.ic_verification_info),
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            colorFilter = ColorFilter.tint(
                if (isDark) MaterialTheme.colorScheme.primary else PulsingColors.verificationInformationContent,
            ),
        )
        PulsingText(
            text = stringResource(R.string.verification_identity_notice),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.Normal, lineHeight = 20.sp),
            modifier = Modifier.weight(1f),
        )
    }
}

/**
 * Light themes use the fixed PulsingColors.lightDialogText instead of onSurface from the color
 * scheme.
 */
@Composable
internal fun verificationIdentityPrimaryText(): Color =
    if (isVerificationIdentityDark()) MaterialTheme.colorScheme.onSurface else PulsingColors.lightDialogText

/**
 * In dark themes muted text is onSurfaceVariant at 74% alpha.
 */
@Composable
internal fun verificationIdentityMutedText(): Color =
    if (isVerificationIdentityDark()) MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.74f)
    else PulsingColors.verificationIdentityMuted

/**
 * Darkness is judged from the background color itself, so a near-black background (luminance about
 * 0) counts as dark and white (1.0) counts as light.
 */
@Composable
private fun isVerificationIdentityDark(): Boolean =
    MaterialTheme.colorScheme.background.luminance() < 0.5f

// Turns a +98 / 0098 / 98 prefixed mobile number into its local 0-prefixed form.
internal fun formatVerificationPhone(value: String): String {
    // trim only strips outer whitespace, so "+98 912 123 4567" keeps its inner spaces, fails the
    // length check below and is returned trimmed.
    val digits = value.trim()
    val local = when {
        digits.startsWith("+98") -> digits.drop(3)
        digits.startsWith("0098") -> digits.drop(4)
        digits.startsWith("98") -> digits.drop(2)
        else -> return digits
    }
    // "+989121234567" loses three characters to become "9121234567", which has 10 digits starting
    // with 9, so "09121234567" is returned. "+98212345678" leaves "212345678", which fails the
    // check and returns the trimmed input.
    return if (local.length == 10 && local.startsWith('9')) "0$local" else digits
}

/**
 * Both previews call the same shared preview body and set no locale or other parameters of their
 * own.
 */
@Preview
@Composable
private fun VerificationIdentityPersianPreview() {
    VerificationIdentityScreenPreview()
}

@Preview
@Composable
private fun VerificationIdentityEnglishPreview() {
    VerificationIdentityScreenPreview()
}

@Composable
private fun VerificationIdentityScreenPreview() = PreviewTheme {
    VerificationIdentityStep(
        state = VerificationUiState(
            phoneE164 = "+989121234567",
        ),
        onAction = {},
    )
}
