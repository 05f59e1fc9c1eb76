/*
 * Stores composable lambdas as properties of one object, each rendering a suspended-account dialog
 * inside a fixed 360 by 640 dp box anchored top-start. The two box lambdas call
 * PulsingDialogFrameContent with the same icons and error colors and differ only in their strings.
 * Each passes its own body lambda from this object as the content slot. Click and dismiss handlers
 * are empty, so the buttons do nothing.
 */
package com.app.pulsing.core.designsystem.dialog

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.app.pulsing.core.designsystem.component.PulsingText

// Shared composable lambdas for the suspended-account dialog samples (Persian and English).
internal object `ComposableSingletons$PulsingDialogFrameKt` {
    /**
     * Colors come from MaterialTheme.colorScheme when this runs, so the button follows the error
     * and onError colors of whatever theme wraps it.
     */
    val `lambda$576714540`: @Composable () -> Unit = {
        Box(modifier = Modifier.size(width = 360.dp, height = 640.dp), contentAlignment = Alignment.TopStart) {
            // The content lambda is declared further down, but it is read only when this lambda
            // runs, after the object has finished initializing.
            PulsingDialogFrameContent(
                title = "Your account is suspended",
                message = "Pulsing access restricted",
                icon = PulsingDialogIcons.Suspend,
                primaryButtonLabel = "Log out",
                onPrimaryClick = { },
                primaryButtonIcon = PulsingDialogIcons.Logout,
                primaryContainerColor = MaterialTheme.colorScheme.error,
                primaryContentColor = MaterialTheme.colorScheme.onError,
                onDismissRequest = { },
                content = `lambda$_1822233677`
            )
        }
    }

    /**
     * The ColumnScope receiver matches the content slot, so this single text line is placed within
     * the dialog's column.
     */
    val `lambda$_1822233677`: @Composable ColumnScope.() -> Unit = {
        PulsingText("Support has temporarily restricted this account.")
    }

    /**
     * Same layout, icons and colors as the first lambda, with the escaped strings in place of the
     * plain ones.
     */
    val `lambda$1958878662`: @Composable () -> Unit = {
        Box(modifier = Modifier.size(width = 360.dp, height = 640.dp), contentAlignment = Alignment.TopStart) {
            PulsingDialogFrameContent(
                title = "\u062d\u0633\u0627\u0628 \u0634\u0645\u0627 \u062a\u0639\u0644\u06cc\u0642 \u0634\u062f\u0647 \u0627\u0633\u062a",
                message = "\u0645\u062d\u062f\u0648\u062f\u06cc\u062a \u062f\u0633\u062a\u0631\u0633\u06cc \u0628\u0647 \u067e\u0627\u0644\u0633\u06cc\u0646\u06af",
                icon = PulsingDialogIcons.Suspend,
                primaryButtonLabel = "\u062e\u0631\u0648\u062c \u0627\u0632 \u062d\u0633\u0627\u0628",
                onPrimaryClick = { },
                primaryButtonIcon = PulsingDialogIcons.Logout,
                primaryContainerColor = MaterialTheme.colorScheme.error,
                primaryContentColor = MaterialTheme.colorScheme.onError,
                onDismissRequest = { },
                content = `lambda$605927967`
            )
        }
    }

    /**
     * Body passed as content by the lambda above.
     */
    val `lambda$605927967`: @Composable ColumnScope.() -> Unit = {
        PulsingText("\u062f\u0633\u062a\u0631\u0633\u06cc \u0627\u06cc\u0646 \u062d\u0633\u0627\u0628 \u0645\u0648\u0642\u062a\u0627\u064b \u0645\u062d\u062f\u0648\u062f \u0634\u062f\u0647 \u0627\u0633\u062a.")
    }
}
