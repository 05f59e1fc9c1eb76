/*
 * Makes the window hosting the current composition resize when the soft keyboard appears. The
 * check runs after every successful recomposition, and new layout params are sent only when the
 * mode differs.
 */
package com.app.pulsing.core.designsystem.dialog

import android.content.Context
import android.view.WindowManager
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.platform.LocalView

@Composable
fun PulsingImeAwareDialogWindow() {
    val dialogView = LocalView.current
    SideEffect {
        val view = dialogView.rootView
        // Returns without doing anything when the root view has no window layout params.
        val lp = view.layoutParams as? WindowManager.LayoutParams ?: return@SideEffect
        if (view.isAttachedToWindow &&
            lp.softInputMode != WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        ) {
            lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            view.context.getSystemService(Context.WINDOW_SERVICE)
                .let { it as WindowManager }
                .updateViewLayout(view, lp)
        }
    }
}
