/*
 * Shows a short-lived banner at the top of a screen for a nullable message, and hides it when the
 * message becomes null. PulsingTopToast animates the banner in and out and starts a timer that
 * calls onDismiss after 2.4 seconds. The composable never clears the message itself, so the caller
 * must pass null after onDismiss to make the banner leave. appearance maps the message tone to
 * colours and an icon. toastSurface and toastContent choose the light or dark variant of each
 * colour by checking the current theme background.
 */
package com.app.pulsing.core.designsystem.toast

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.dialog.DialogIcon
import com.app.pulsing.core.designsystem.dialog.PulsingDialogIcons
import com.app.pulsing.core.designsystem.theme.PulsingColors
import com.app.pulsing.core.designsystem.theme.PulsingTheme
import kotlinx.coroutines.delay

@Composable
fun PulsingTopToast(
    message: PulsingToastMessage?,
    modifier: Modifier = Modifier,
    onDismiss: () -> Unit = {}
) {
    // Auto-dismiss the toast after a short delay whenever a new message is shown
    if (message != null) {
        // The effect is keyed on message, so a message not equal to the previous one cancels the
        // running timer and starts a new 2,400 ms countdown. When message turns null, the effect
        // leaves composition and is cancelled, so no late onDismiss follows.
        LaunchedEffect(message) {
            delay(2_400)
            onDismiss()
        }
    }

    // This is the only source of content for the banner body. Its initial value is whatever
    // message is at first composition, which may be null.
    var lastMessage by remember { mutableStateOf(message) }
    // Written during composition and never reset to null, so once a message has appeared, the exit
    // animation always has something to draw.
    if (message != null) lastMessage = message

    // slideInVertically { -it } starts the banner one full height above its resting place, so it
    // drops in from the top and slides back up on exit.
    AnimatedVisibility(
        visible = message != null,
        enter = fadeIn() + slideInVertically { -it },
        exit = fadeOut() + slideOutVertically { -it }
    ) {
        // The content lambda still runs while the exit animation plays, after message has become
        // null. The last shown message is used here so the toast keeps its content while it
        // animates out, and message can be used as non-null below.
        val message = lastMessage ?: return@AnimatedVisibility
        val appearance = appearance(message.tone)
        Row(
            modifier = modifier
                .fillMaxWidth()
                .background(appearance.background, RoundedCornerShape(18.dp))
                .padding(horizontal = 12.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A 28 dp circle with the 17 dp icon centred, which leaves an inset of about 5.5 dp on
            // every side.
            Box(
                modifier = Modifier
                    .size(28.dp)
                    .background(appearance.iconBackground, CircleShape),
                contentAlignment = Alignment.Center
            ) {
                DialogIcon(
                    appearance.icon,
                    Modifier.size(17.dp),
                    appearance.iconContent
                )
            }
            PulsingText(
                text = message.text,
                color = appearance.content,
                style = MaterialTheme.typography.labelLarge
            )
        }
    }
}

@Composable
private fun appearance(tone: PulsingToastTone): ToastAppearance {
    // The when covers all three tones with no else, so any new PulsingToastTone value needs its
    // own branch here. Only Error gives its icon circle a separate dark colour; Success and Notice
    // use the same translucent white in both themes.
    return when (tone) {
        PulsingToastTone.Success -> ToastAppearance(
            background = toastSurface(Color(0xFFE8F7EE), Color(0xFF103C24)),
            content = toastContent(PulsingColors.brandGreen, Color(0xFFC5F5D6)),
            iconBackground = Color.White.copy(alpha = 0.68f),
            iconContent = toastContent(PulsingColors.brandGreen, Color(0xFFC5F5D6)),
            icon = PulsingDialogIcons.Check
        )
        PulsingToastTone.Notice -> ToastAppearance(
            background = toastSurface(Color(0xFFFFF7D7), Color(0xFF4A3900)),
            content = toastContent(Color(0xFF8A6500), Color(0xFFFFE69A)),
            iconBackground = Color.White.copy(alpha = 0.68f),
            iconContent = toastContent(Color(0xFF8A6500), Color(0xFFFFE69A)),
            icon = PulsingDialogIcons.Error
        )
        PulsingToastTone.Error -> ToastAppearance(
            background = toastSurface(Color(0xFFFCEEEE), Color(0xFF4B2020)),
            content = toastContent(Color(0xFFD76565), Color(0xFFFFBCB8)),
            iconBackground = toastSurface(Color.White.copy(alpha = 0.68f), Color(0xFF7A3030)),
            iconContent = toastContent(Color(0xFFD76565), Color.White),
            icon = PulsingDialogIcons.Close
        )
    }
}

@Composable
private fun toastSurface(light: Color, dark: Color): Color {
    // The theme is detected by exact equality with PulsingColors.lightBackground, so any other
    // background, including a custom light one, gets the dark colour.
    return if (MaterialTheme.colorScheme.background == PulsingColors.lightBackground) light else dark
}

@Composable
private fun toastContent(light: Color, dark: Color): Color {
    // Uses the same test as toastSurface and returns the same result for the same arguments; the
    // two are separate only by name.
    return if (MaterialTheme.colorScheme.background == PulsingColors.lightBackground) light else dark
}

@Preview
@Composable
private fun PulsingToastPersianLightPreview() {
    // Renders the Success tone in the light Persian theme, so the light colour variants are the
    // ones chosen.
    PulsingTheme(AppLanguage.Persian, ThemeMode.Light) {
        Box(Modifier.padding(32.dp)) {
            PulsingTopToast(PulsingToastMessage("عملیات با موفقیت انجام شد", PulsingToastTone.Success))
        }
    }
}

@Preview
@Composable
private fun PulsingToastEnglishDarkPreview() {
    PulsingTheme(AppLanguage.English, ThemeMode.Dark) {
        Box(Modifier.padding(32.dp)) {
            // Renders the Error tone in the dark theme, which exercises the dark icon circle.
            // onDismiss does nothing here, so the toast stays visible after the timer fires.
            PulsingTopToast(PulsingToastMessage("Something went wrong", PulsingToastTone.Error), onDismiss = {})
        }
    }
}
