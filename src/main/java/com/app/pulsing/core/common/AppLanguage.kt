/*
 * Lists the supported app languages, each with its language tag and right-to-left flag.
 */
package com.app.pulsing.core.common

enum class AppLanguage(
    val languageTag: String,
    val isRightToLeft: Boolean
) {
    Persian(
        languageTag = "fa",
        isRightToLeft = true
    ),
    English(
        languageTag = "en",
        isRightToLeft = false
    )
}
