/*
 * Renders the about screen's static content as one centered column: the logo, then a semibold
 * slogan, then a body paragraph in a muted color. All text, including the logo's accessibility
 * description, comes through profileSettingsStringResource from the settings module's strings. The
 * drawable comes from the design system's resources. The lambda takes no parameters, so only theme
 * and resources affect its output.
 */
package com.app.pulsing.feature.settings.presentation.info

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.app.pulsing.core.designsystem.R
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.feature.settings.presentation.profile.profileSettingsStringResource

/** Logo, slogan and body text shown on the about screen. */
internal object ComposableSingletonsAboutRoute {
    /**
     * Because this is a val, every reference gets the same lambda instance.
     */
    internal val `aboutRouteContent`: @Composable () -> Unit = @Composable {
        Column(
            modifier = Modifier.padding(22.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The imported R is the design system's, so settings strings must use the fully
            // qualified R.
            val logoContent = profileSettingsStringResource(
                com.app.pulsing.feature.settings.R.string.profile_settings_logo_description,
            )
            // The logo is a fixed 76 dp square.
            Image(
                painter = painterResource(id = R.drawable.pulsing_logo),
                contentDescription = logoContent,
                modifier = Modifier.size(76.dp),
            )
            val sloganText = profileSettingsStringResource(
                com.app.pulsing.feature.settings.R.string.settings_about_slogan,
            )
            // copy keeps titleMedium's size and spacing and overrides only weight and alignment.
            val sloganStyle = MaterialTheme.typography.titleMedium.copy(
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
            )
            // fillMaxWidth lets TextAlign.Center apply across the whole row, so wrapped lines stay
            // centered.
            PulsingText(
                text = sloganText,
                modifier = Modifier.fillMaxWidth().padding(top = 18.dp),
                style = sloganStyle,
            )
            val bodyText = profileSettingsStringResource(
                com.app.pulsing.feature.settings.R.string.settings_about_body,
            )
            // The slogan passes no color, which sets it apart from this muted body text.
            val bodyColor = MaterialTheme.colorScheme.onSurfaceVariant
            val bodyStyle = MaterialTheme.typography.bodyMedium.copy(
                textAlign = TextAlign.Center,
            )
            // The 12 dp top gap is tighter than the 18 dp above the slogan.
            PulsingText(
                text = bodyText,
                modifier = Modifier.fillMaxWidth().padding(top = 12.dp),
                color = bodyColor,
                style = bodyStyle,
            )
        }
    }
}
