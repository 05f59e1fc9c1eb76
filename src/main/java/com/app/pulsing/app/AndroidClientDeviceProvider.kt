/*
 * Builds the ClientDevice description, reusing an installation id that is created as a random UUID
 * on first use and stored. The model string is trimmed, which removes the leading or trailing
 * space when the manufacturer or model is blank.
 */
package com.app.pulsing.app

import android.content.Context
import android.os.Build
import com.app.pulsing.feature.onboarding.domain.ClientDevice
import java.util.UUID

private const val STORAGE_NAME = "pulsing_device"
private const val KEY_INSTALLATION_ID = "installation_id"

internal fun createClientDevice(context: Context): ClientDevice {
    val storage = context.getSharedPreferences(STORAGE_NAME, Context.MODE_PRIVATE)
    // A missing id, for example after app data is cleared, leads to a fresh id being generated.
    val installationId = storage.getString(KEY_INSTALLATION_ID, null)
        ?: UUID.randomUUID().toString().also { generatedId ->
            storage.edit().putString(KEY_INSTALLATION_ID, generatedId).apply()
        }

    return ClientDevice(
        installationId = installationId,
        model = "${Build.MANUFACTURER} ${Build.MODEL}".trim(),
        osVersion = Build.VERSION.RELEASE,
        appVersion = "1.0.1"
    )
}
