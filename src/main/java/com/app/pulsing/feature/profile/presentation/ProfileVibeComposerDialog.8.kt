package com.app.pulsing.feature.profile.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.designsystem.component.pulsingPressClickable
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.theme.PulsingVibeTypography
import com.app.pulsing.feature.profile.R

// Horizontally scrolling row of tappable vibe suggestion chips.
@Composable
private fun ProfileVibeSuggestions(
    language: AppLanguage,
    enabled: Boolean,
    onSuggestion: (String) -> Unit,
    colors: ProfileVibeComposerColors,
    modifier: Modifier = Modifier
) {
    // Resolved text, not resource ids, goes to onSuggestion, so the callback receives the
    // localized string.
    val suggestions = listOf(
        profileVibeStringResource(R.string.profile_vibe_suggestion_1),
        profileVibeStringResource(R.string.profile_vibe_suggestion_2),
        profileVibeStringResource(R.string.profile_vibe_suggestion_3),
        profileVibeStringResource(R.string.profile_vibe_suggestion_4)
    )

    // Chips keep their natural width and the row scrolls rather than wrapping or squeezing them.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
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
                // The visible pill is 38dp tall inside a 48dp clickable box, so the tap target
                // meets the 48dp minimum while the chip looks smaller. RoundedCornerShape(50) is
                // percent, so the ends are fully round (19dp radius).
                Box(
                    modifier = Modifier
                        .height(38.dp)
                        .background(colors.materialSurface, RoundedCornerShape(50))
                        .padding(horizontal = 12.dp, vertical = 0.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // One line only, so long translations widen the chip instead of growing it
                    // taller.
                    PulsingText(
                        text = suggestion,
                        font = PulsingVibeTypography.suggestion(language),
                        color = colors.secondaryText,
                        maxLines = 1
                    )
                }
            }
        }
    }
}
