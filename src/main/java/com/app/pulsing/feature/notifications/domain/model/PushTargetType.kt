/*
 * Names two kinds of push target identifier, each paired with a short fixed string.
 */
package com.app.pulsing.feature.notifications.domain.model

enum class PushTargetType(val wireValue: String) {
    FirebaseInstallationId("fid"),
    FcmRegistrationToken("token"),
}
