package com.app.pulsing.core.designsystem.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

/** Length of a one-time code. */
const val PULSING_OTP_LENGTH = 6

/**
 * Keeps the digits of [input] and at most [PULSING_OTP_LENGTH] of them, so a pasted or autofilled
 * message yields its code.
 */
fun pulsingOtpInput(input: String): String = input.filter(Char::isDigit).take(PULSING_OTP_LENGTH)

/**
 * One-line field for the code, always left to right; it takes digits only, up to
 * [PULSING_OTP_LENGTH], and accepts the code from SMS autofill.
 */
@Composable
fun PulsingOtpCodeField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    placeholder: String? = null,
    enabled: Boolean = true,
) {
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
        OutlinedTextField(
            value = value,
            onValueChange = { onValueChange(pulsingOtpInput(it)) },
            modifier = modifier
                .fillMaxWidth()
                .pulsingOtpAutofill { onValueChange(pulsingOtpInput(it)) },
            enabled = enabled,
            singleLine = true,
            textStyle = MaterialTheme.typography.titleMedium.copy(textAlign = TextAlign.Center),
            placeholder = placeholder?.let {
                { PulsingText(text = it, modifier = Modifier.fillMaxWidth(), textAlign = TextAlign.Center) }
            },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword, imeAction = ImeAction.Done),
            shape = RoundedCornerShape(16.dp),
        )
    }
}

/**
 * The resend line under the code field: [timerLabel] while a countdown runs, and the resend
 * button, which shows a spinner while [isLoading].
 */
@Composable
fun PulsingOtpResendAction(
    timerLabel: String?,
    actionLabel: String,
    isLoading: Boolean,
    enabled: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        TextButton(onClick = onClick, enabled = enabled && !isLoading) {
            if (isLoading) {
                CircularProgressIndicator(modifier = Modifier.size(16.dp), strokeWidth = 2.dp)
            } else {
                PulsingText(text = actionLabel, style = MaterialTheme.typography.labelLarge)
            }
        }
        if (timerLabel != null) {
            PulsingText(
                text = timerLabel,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}
