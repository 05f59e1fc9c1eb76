/*
 * Renders the three vibe components with sample data for the IDE preview, once in Persian with the
 * light theme and once in English with the dark theme. Each preview wraps the shared
 * VibePreviewContent in PulsingTheme, which takes the language and theme mode, and passes in its
 * own bubble text, note text, user id and display name.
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
import com.app.pulsing.core.common.ProfileVibe
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.theme.PulsingTheme
import java.time.Instant

/**
 * The 360dp width matches the English dark preview, so the two render at the same size.
 */
@Preview(showBackground = true, widthDp = 360)
@Composable
private fun PulsingVibePersianLightPreview() {
    PulsingTheme(
        language = AppLanguage.Persian,
        themeMode = ThemeMode.Light,
    ) {
        VibePreviewContent(
            bubbleText = "امروز وایبم خیلی خوبه و دنبال هم‌صحبت می‌گردم.",
            noteText = "وایبم هنوز همونه؛ هنوز دنبال کسی هستم که همون لحظه دور شروع کنه.",
            userId = "preview-user-8",
            displayName = "دوستت",
        )
    }
}

@Preview(showBackground = true, widthDp = 360)
@Composable
private fun PulsingVibeEnglishDarkPreview() {
    PulsingTheme(
        language = AppLanguage.English,
        themeMode = ThemeMode.Dark,
    ) {
        VibePreviewContent(
            bubbleText = "My vibe today is to meet someone interesting around here.",
            noteText = "My vibe is still the same. I’m still looking for someone who starts the moment by my side.",
            userId = "preview-user-10",
            displayName = "your friend",
        )
    }
}

@Composable
private fun VibePreviewContent(
    bubbleText: String,
    noteText: String,
    userId: String,
    displayName: String,
) {
    // One ProfileVibe is shared by all three components. Its expiresAt is read from Instant.now(),
    // so it is 86,400 seconds (one day) after each render.
    val vibe: ProfileVibe = ProfileVibe(
        userId = userId,
        expiresAt = Instant.now().plusSeconds(86_400L),
    )
    // Alignment.Start, not Left, puts the components on the leading edge under either layout
    // direction.
    Column(
        modifier = Modifier.padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(18.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        PulsingProfileVibeBubble(
            vibe = vibe,
            text = bubbleText,
            displayName = displayName,
        )
        // Unlike the bubble and the note, the whisper gets no text, only the vibe and display
        // name.
        PulsingVibeWhisper(
            vibe = vibe,
            displayName = displayName,
        )
        PulsingFriendVibeNote(
            vibe = vibe,
            text = noteText,
            displayName = displayName,
        )
    }
}
