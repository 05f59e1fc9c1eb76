package com.app.pulsing.feature.profile.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.component.PulsingVibeGlyph
import com.app.pulsing.core.designsystem.theme.PulsingVibeTypography
import com.app.pulsing.feature.profile.R

// Introduction block of the profile vibe composer: the glyph, then the title and subtitle texts.
@Composable
private fun ProfileVibeComposerIntroduction(
    language: AppLanguage,
    colors: ProfileVibeComposerColors,
    modifier: Modifier = Modifier
) {
    // Full width with start alignment keeps every child flush left.
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The box is twice the glyph's size, so the centered 29dp glyph keeps 14.5dp on each side
        // and the block reserves a fixed 58dp slot.
        Box(
            modifier = Modifier.size(58.dp),
            contentAlignment = Alignment.Center
        ) {
            PulsingVibeGlyph(
                modifier = Modifier.size(29.dp),
                color = colors.actionContent
            )
        }

        // The 320dp cap makes the title wrap, and its style follows the language.
        PulsingText(
            text = profileVibeStringResource(R.string.profile_vibe_composer_title),
            modifier = Modifier
                .widthIn(max = 320.dp)
                .padding(top = 18.dp),
            color = colors.primaryText,
            style = PulsingVibeTypography.composerTitle(language)
        )

        // Only size and line height override bodySmall; 25sp lines on 13sp text give extra
        // spacing, and the 330dp cap makes the text wrap.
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
