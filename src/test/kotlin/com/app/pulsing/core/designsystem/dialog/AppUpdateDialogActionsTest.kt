/*
 * Checks that a required update dialog has no dismiss action but keeps its secondary one, while an
 * optional one can be dismissed.
 */
package com.app.pulsing.core.designsystem.dialog

import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

class AppUpdateDialogActionsTest {
    private val dismiss = {}
    private val later = {}

    @Test
    fun requiredUpdateCannotBeDismissedButKeepsItsSecondaryAction() {
        // The same later lambda must come back, not a wrapper, which assertSame checks by
        // identity.
        val required = resolveAppUpdateDialogActions(true, "Update", {}, dismiss, "Changes", later)
        assertNull(required.onDismiss)
        assertSame(later, required.onSecondaryAction)
        assertNotNull(resolveAppUpdateDialogActions(false, "Update", {}, dismiss, null, null).onDismiss)
    }
}
