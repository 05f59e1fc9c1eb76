/*
 * Defines storage for one flag, whether the level-two intro was dismissed, plus a way to clear it.
 */
package com.app.pulsing.feature.verification.domain.store

interface VerificationUiProgressStore {
    fun isLevelTwoIntroDismissed(): Boolean
    fun dismissLevelTwoIntro()
    fun clear()
}
