/*
 * Shows the profile image viewer content and the full viewer in Compose previews, in Persian and
 * English, with callbacks that do nothing.
 */
package com.app.pulsing.core.designsystem.component

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.theme.PulsingTheme

@Preview(name = "Viewer Loading", showBackground = true)
@Composable
private fun ViewerLoadingPreview() {
    PreviewSurface {
        // The bitmap is null, so the viewer content is drawn with no image, which matches this
        // preview's loading name.
        PulsingProfileImageViewerContent(
            bitmap = null,
            title = "مینا کریمی",
            closeLabel = "بازگشت",
            onClose = {},
        )
    }
}

@Preview(name = "Viewer English", showBackground = true)
@Composable
private fun ViewerEnglishPreview() {
    PreviewSurface {
        PulsingProfileImageViewerContent(
            bitmap = null,
            title = "Mina Karimi",
            closeLabel = "Back",
            onClose = {},
        )
    }
}

@Composable
private fun PersianPreview() {
    PulsingTheme(AppLanguage.Persian, ThemeMode.Light) {
        // The arguments are positional, so they must follow the viewer's parameter order. Apart
        // from language and theme, this call differs from the English one only in the seventh
        // argument, true here and false there.
        PulsingProfileImageViewer(image, "کاربر نمونه", true, "نمایهٔ کاربر نمونه", true,
            "در دسترس", true, "مشاهدهٔ جزئیات پروفایل", {}, {})
    }
}

@Composable
private fun EnglishPreview() {
    PulsingTheme(AppLanguage.English, ThemeMode.Dark) {
        PulsingProfileImageViewer(image, "Sample User", true, "Sample User's profile image", true,
            "Available", false, "View profile details", {}, {})
    }
}
