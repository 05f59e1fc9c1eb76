package com.app.pulsing.feature.settings.presentation.common

import androidx.compose.runtime.Composable
import com.app.pulsing.core.designsystem.component.PulsingText

internal object SettingsSourceComponentsPreviews {

    @PreviewAllThemes
    val PreviewSourceComponents = @Composable {
        // Right-to-left sample; PreviewEnglish passes the same three arguments in English for the
        // left-to-right case.
        SourceComponentsPreviewContent(
            title = "اعلان‌های سیستم",
            body = "خبرها، به‌روزرسانی‌ها و اطلاع‌رسانی‌های پالسینگ",
            trick = "اعلان‌های سیستم",
        )
    }

    @PreviewAllThemes
    val PreviewEnglish = @Composable {
        SourceComponentsPreviewContent(
            title = "System notifications",
            body = "News, updates, and Pulsing announcements",
            trick = "System notifications",
        )
    }

    @PreviewAllThemes
    val PreviewRtlAndLtrInSameColumn = @Composable {
        // No Column wraps these two texts, so the preview's root layout decides how they are
        // arranged.
        PulsingText("@demo_account")
        PulsingText("demo.example")
    }
}
