/*
 * Keeps two composable lambdas on one object that render PressFeedbackSample with the same edit
 * label, one in Persian and one in English.
 */
package com.app.pulsing.core.designsystem.component

import androidx.compose.runtime.Composable

@Suppress("FunctionName")
internal object ComposableSingletonsPulsingPressClickablePreviews {
    internal var lambda_1541409477: @Composable () -> Unit = @Composable { PressFeedbackSample("ویرایش") }

    internal var lambda_1618485355: @Composable () -> Unit = @Composable { PressFeedbackSample("Edit") }
}
