/*
 * Holds the terms-of-use and privacy-policy links, with two preset instances, Persian and
 * GooglePlay, that point to different hosts.
 */
package com.app.pulsing.core.common

data class LegalDocumentUrls(
    val termsOfUse: String,
    val privacyPolicy: String
) {
    companion object {
        val Persian = LegalDocumentUrls(
            termsOfUse = "https://docs-fa.example/terms",
            privacyPolicy = "https://docs-fa.example/privacy"
        )

        val GooglePlay = LegalDocumentUrls(
            termsOfUse = "https://docs-global.example/terms",
            privacyPolicy = "https://docs-global.example/privacy"
        )
    }
}
