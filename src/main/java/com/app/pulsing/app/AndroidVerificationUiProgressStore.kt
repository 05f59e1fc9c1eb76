/*
 * Keeps one flag, whether the level-two verification intro was dismissed, in a private
 * SharedPreferences file; it reads false until dismissLevelTwoIntro runs, and clear resets it.
 */
package com.app.pulsing.app

import android.content.Context
import android.content.SharedPreferences
import com.app.pulsing.feature.verification.domain.store.VerificationUiProgressStore

internal class AndroidVerificationUiProgressStore(
    context: Context,
) : VerificationUiProgressStore {
    /**
     * Taking the application context means holding this store does not keep an Activity alive.
     */
    private val preferences: SharedPreferences = context.applicationContext.getSharedPreferences(
        FILE_NAME,
        Context.MODE_PRIVATE,
    )

    override fun isLevelTwoIntroDismissed(): Boolean =
        preferences.getBoolean(KEY_LEVEL_TWO_INTRO_DISMISSED, false)

    override fun dismissLevelTwoIntro() {
        // apply makes the value visible to reads in this process at once, while writing to disk
        // happens later.
        preferences.edit()
            .putBoolean(KEY_LEVEL_TWO_INTRO_DISMISSED, true)
            .apply()
    }

    override fun clear() {
        preferences.edit()
            .clear()
            .apply()
    }

    private companion object {
        const val FILE_NAME = "pulsing_verification_ui_progress"
        const val KEY_LEVEL_TWO_INTRO_DISMISSED = "level_two_intro_dismissed"
    }
}
