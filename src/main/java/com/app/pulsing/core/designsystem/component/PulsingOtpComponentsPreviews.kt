/*
 * Renders two design-tool previews of the OTP code field and resend action, one in Persian with
 * the light theme and one in English with the dark theme. Both delegate to a shared composable
 * that wraps the components in PulsingTheme with the given language and theme mode, stacked in a
 * padded column.
 */
package com.app.pulsing.core.designsystem.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.theme.PulsingTheme

@Preview(name = "PR Component OTP RTL Light", showBackground = true)
@Composable
private fun PulsingOtpComponentsPersianLightPreview() {
    OtpComponentsPreview(language = AppLanguage.Persian, themeMode = ThemeMode.Light)
}

@Preview(name = "PR Component OTP LTR Dark", showBackground = true)
@Composable
private fun PulsingOtpComponentsEnglishDarkPreview() {
    OtpComponentsPreview(language = AppLanguage.English, themeMode = ThemeMode.Dark)
}

@Composable
private fun OtpComponentsPreview(
    language: AppLanguage,
    themeMode: ThemeMode,
) {
    PulsingTheme(language = language, themeMode = themeMode) {
        Column(
            modifier = Modifier.padding(24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The callback ignores input, so the field always shows this fixed six-digit sample.
            PulsingOtpCodeField(
                value = "123456",
                onValueChange = {},
                placeholder = "000000",
            )
            // With a null timer label and enabled set without loading, this shows the idle,
            // clickable state; only the Persian preview gets the Persian label.
            PulsingOtpResendAction(
                timerLabel = null,
                actionLabel = if (language == AppLanguage.Persian) "ارسال کد" else "Send code",
                isLoading = false,
                enabled = true,
                onClick = {},
            )
        }
    }
}
