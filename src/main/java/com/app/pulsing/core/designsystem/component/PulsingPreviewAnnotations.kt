/*
 * Declares multipreview annotations, each of which expands into two Compose @Preview entries, and
 * a host composable that wraps preview content in the app theme. The light and dark annotations
 * all pair UI_MODE_NIGHT_NO with UI_MODE_NIGHT_YES and differ only in their entry names and in the
 * order of the two entries. MultiDevicePreviews pairs a phone device with a tablet device instead.
 * Call PreviewSurface inside a previewed function so the content gets the theme's colours and
 * typography.
 */
package com.app.pulsing.core.designsystem.component

import android.content.res.Configuration
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.theme.PulsingTheme

/** Light and dark previews of a component. */
@Preview(name = "Light", showBackground = true, uiMode = Configuration.UI_MODE_NIGHT_NO)
@Preview(name = "Dark", showBackground = true, uiMode = Configuration.UI_MODE_NIGHT_YES)
annotation class PulsingPreviews

/** Light, then dark. */
@Preview(name = "Light", showBackground = true, uiMode = Configuration.UI_MODE_NIGHT_NO)
@Preview(name = "Dark", showBackground = true, uiMode = Configuration.UI_MODE_NIGHT_YES)
annotation class LightDarkPreviews

/** Dark, then light. */
@Preview(name = "Dark", showBackground = true, uiMode = Configuration.UI_MODE_NIGHT_YES)
@Preview(name = "Light", showBackground = true, uiMode = Configuration.UI_MODE_NIGHT_NO)
annotation class DarkLightPreviews

/** Both theme modes. */
@Preview(name = "Light theme", showBackground = true, uiMode = Configuration.UI_MODE_NIGHT_NO)
@Preview(name = "Dark theme", showBackground = true, uiMode = Configuration.UI_MODE_NIGHT_YES)
annotation class ThemePreviews

/** Both app themes. */
@Preview(name = "Light app theme", showBackground = true, uiMode = Configuration.UI_MODE_NIGHT_NO)
@Preview(name = "Dark app theme", showBackground = true, uiMode = Configuration.UI_MODE_NIGHT_YES)
annotation class PreviewAppThemes

/** A phone and a tablet. */
@Preview(name = "Phone", showBackground = true, device = Devices.PHONE)
@Preview(name = "Tablet", showBackground = true, device = Devices.TABLET)
annotation class MultiDevicePreviews

/** Hosts preview content in the Persian light theme on the theme's surface. */
@Composable
internal fun PreviewSurface(content: @Composable () -> Unit) {
    // Language and theme mode are passed as fixed arguments, and nothing here reads the preview's
    // uiMode; a dark annotation changes the result only if PulsingTheme consults the system
    // setting itself.
    PulsingTheme(language = AppLanguage.Persian, themeMode = ThemeMode.Light) {
        // The Material Surface paints the theme's surface colour behind the content and gives its
        // children a matching content colour.
        Surface(color = MaterialTheme.colorScheme.surface, content = content)
    }
}
