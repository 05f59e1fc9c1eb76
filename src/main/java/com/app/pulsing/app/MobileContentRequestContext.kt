/*
 * Request inputs for an update prompt. The platform defaults to Android, the only MobilePlatform
 * entry.
 */
package com.app.pulsing.app

import com.app.pulsing.core.common.AppLanguage

internal data class MobileContentRequestContext(
    val language: AppLanguage,
    val platform: MobilePlatform = MobilePlatform.Android,
    val store: AppDistributionChannel,
    val currentVersion: String,
)
