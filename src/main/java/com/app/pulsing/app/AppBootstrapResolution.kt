/*
 * Holds the values chosen at startup: the app language, the API base URL and its build
 * environment.
 */
package com.app.pulsing.app

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.network.ApiBuildEnvironment

internal data class AppBootstrapResolution(
    val language: AppLanguage,
    val baseUrl: String,
    val environment: ApiBuildEnvironment,
)
