/*
 * Holds two composable preview lambdas that each lay out a profile-edit step inside a Column
 * padded by 24dp. Each lambda calls PulsingProfileStepHeader first and PulsingProfileField second,
 * so the header always sits above the field. One passes AppLanguage.Persian with Persian text and
 * the other passes AppLanguage.English with English text.
 */
package com.app.pulsing.core.designsystem.component

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.app.pulsing.core.common.AppLanguage

/**
 * Each lambda is a val on this object, so it is created once when the object is initialized and
 * every caller shares that instance.
 */
internal object `ComposableSingletons$PulsingProfileEditComponentsPreviewsKt` {
    // Right-to-left preview: Persian header and display-name field
    internal val `lambda$77976324`: @Composable () -> Unit = {
        Column(modifier = Modifier.padding(24.dp)) {
            PulsingProfileStepHeader(
                "\u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0627\u0635\u0644\u06cc",
                "\u0646\u0627\u0645 \u0648 \u0622\u06cc\u062f\u06cc\u200c\u0627\u06cc \u0631\u0627 \u062a\u0646\u0638\u06cc\u0645 \u06a9\u0646 \u06a9\u0647 \u062f\u0631 \u067e\u0631\u0648\u0641\u0627\u06cc\u0644\u062a \u0646\u0645\u0627\u06cc\u0634 \u062f\u0627\u062f\u0647 \u0645\u06cc\u200c\u0634\u0648\u0646\u062f."
            )
            // Arguments are positional; the fourth is an empty lambda, so nothing the field
            // reports back is acted on in this preview.
            PulsingProfileField(
                "\u0646\u0627\u0645 \u0646\u0645\u0627\u06cc\u0634\u06cc",
                "\u062f\u0631 \u067e\u0631\u0648\u0641\u0627\u06cc\u0644 \u0639\u0645\u0648\u0645\u06cc \u0646\u0645\u0627\u06cc\u0634 \u062f\u0627\u062f\u0647 \u0645\u06cc\u200c\u0634\u0648\u062f.",
                "\u0633\u0627\u0631\u0627 \u0627\u062d\u0645\u062f\u06cc",
                {},
                "\u0645\u062b\u0644\u0627\u064b \u0633\u0627\u0631\u0627 \u0627\u062d\u0645\u062f\u06cc",
                AppLanguage.Persian
            )
        }
    }

    // Left-to-right preview: English header and a locked mobile-number field
    internal val `lambda$-2112900652`: @Composable () -> Unit = {
        Column(modifier = Modifier.padding(24.dp)) {
            PulsingProfileStepHeader(
                "Basic information",
                "Set the name and ID shown on your profile."
            )
            // An empty string fills the slot where the Persian preview passes a sample text, and
            // readOnly and forceLtr are set by name to true, which the Persian preview leaves at
            // their defaults.
            PulsingProfileField(
                "Mobile number",
                "This number cannot be changed here.",
                "+989121234567",
                {},
                "",
                AppLanguage.English,
                readOnly = true,
                forceLtr = true
            )
        }
    }
}
