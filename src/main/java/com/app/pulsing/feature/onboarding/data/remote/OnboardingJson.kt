/*
 * Builds the JSON request bodies for onboarding calls and parses their responses with org.json.
 * Each parser reads the top-level data object and throws when a required field is missing; the
 * repository catches these errors and maps them to failures. Optional fields fall back to defaults
 * or null. Step numbers are clamped to 1 through 7, and token expiries become epoch milliseconds:
 * the access expiry from the caller's clock and the refresh expiry from an ISO-8601 string via
 * parseIsoEpochMs.
 */
package com.app.pulsing.feature.onboarding.data.remote

import com.app.pulsing.core.network.AuthSession
import com.app.pulsing.feature.onboarding.domain.ClientDevice
import com.app.pulsing.feature.onboarding.domain.CurrentUser
import com.app.pulsing.feature.onboarding.domain.OnboardingProgress
import com.app.pulsing.feature.onboarding.domain.OnboardingStepPayload
import com.app.pulsing.feature.onboarding.domain.OtpChallenge
import com.app.pulsing.feature.onboarding.domain.SavedProfile
import com.app.pulsing.feature.onboarding.domain.UploadedProfileImage
import com.app.pulsing.feature.onboarding.domain.UserStatus
import java.text.SimpleDateFormat
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

internal object OnboardingJson {
    /**
     * The code field is added only when given, so the OTP request and the OTP verification share
     * this body.
     */
    fun otpBody(
        countryCode: String,
        mobileNumber: String,
        device: ClientDevice,
        code: String? = null,
    ): String = JSONObject()
        .put("countryCode", countryCode)
        .put("mobileNumber", mobileNumber)
        .put("device", device.toJson())
        .also { body -> code?.let { body.put("code", it) } }
        .toString()

    fun refreshBody(refreshToken: String): String = JSONObject()
        .put("refreshToken", refreshToken)
        .toString()

    fun stepBody(payload: OnboardingStepPayload): String = JSONObject()
        .put("step", payload.step)
        .put("data", payload.toJson())
        .toString()

    fun parseOtpChallenge(body: String): OtpChallenge {
        val data = JSONObject(body).data()
        return OtpChallenge(
            expiresInSeconds = data.getInt("expiresIn"),
            resendAfterSeconds = data.getInt("resendAfter"),
        )
    }

    fun parseSession(body: String, nowEpochMs: Long): AuthSession {
        val tokens = JSONObject(body).data().getJSONObject("tokens")
        // The access expiry is relative: with now at 1,000,000 ms and expiresIn at 900 s, it is
        // 1,900,000. A missing tokenType defaults to Bearer; the other fields are required.
        return AuthSession(
            accessToken = tokens.getString("accessToken"),
            refreshToken = tokens.getString("refreshToken"),
            tokenType = tokens.optString("tokenType", "Bearer"),
            accessExpiresAtEpochMs = nowEpochMs + tokens.getLong("expiresIn") * 1000L,
            refreshExpiresAtEpochMs = parseIsoEpochMs(tokens.getString("refreshExpiresAt")),
            sessionId = tokens.getString("sessionId"),
        )
    }

    /**
     * Any status other than suspended counts as Active.
     */
    fun parseVerifyStatus(body: String): UserStatus =
        if (JSONObject(body).data().getJSONObject("user").getString("status") == "suspended") {
            UserStatus.Suspended
        } else UserStatus.Active

    fun parseCurrentUser(body: String): CurrentUser {
        val user = JSONObject(body).data().getJSONObject("user")
        val onboarding = user.getJSONObject("onboarding")
        // A missing profile parses as an empty object, so every profile field takes its default.
        val profile = user.optJSONObject("profile") ?: JSONObject()
        return CurrentUser(
            id = user.optString("id"),
            status = if (user.getString("status") == "suspended") UserStatus.Suspended else UserStatus.Active,
            phoneE164 = user.optString("phoneE164"),
            isPreRegistered = user.optBoolean("isPreRegistered", false),
            reservedUsername = user.nullableString("reservedUsername"),
            onboarding = onboarding.toProgress(),
            profile = profile.toSavedProfile(),
        )
    }

    fun parseProgress(body: String): OnboardingProgress {
        val data = JSONObject(body).data()
        // Accepts progress either nested under onboarding or directly in data; a nextStep field,
        // when present, overrides currentStep.
        val onboarding = data.optJSONObject("onboarding") ?: data
        val nextStep = if (data.has("nextStep")) data.getInt("nextStep") else null
        return onboarding.toProgress(nextStepOverride = nextStep)
    }

    fun parseSuccessfulStepProgress(body: String, submittedStep: Int): OnboardingProgress =
        try {
            parseProgress(body)
        } catch (e: Exception) {
            // Used when the body does not parse: the step is taken as saved and the next one is
            // offered, so step 3 gives 4 and step 7 stays 7, with completedSteps left empty.
            OnboardingProgress(
                completed = false,
                currentStep = (submittedStep + 1).coerceIn(1, 7),
                completedSteps = emptySet(),
            )
        }

    fun parseUploadedImage(body: String): UploadedProfileImage {
        val data = JSONObject(body).data()
        return UploadedProfileImage(data.getString("url"), data.getString("key"))
    }

    private fun JSONObject.data(): JSONObject = getJSONObject("data")

    private fun ClientDevice.toJson(): JSONObject = JSONObject()
        .put("platform", "android")
        .put("deviceId", installationId)
        .put("model", model)
        .put("osVersion", osVersion)
        .put("appVersion", appVersion)

    /**
     * Identity sends the image only when one is set, and Links becomes an object of key-to-value
     * pairs.
     */
    private fun OnboardingStepPayload.toJson(): JSONObject = when (this) {
        is OnboardingStepPayload.Identity -> JSONObject()
            .put("displayName", displayName)
            .put("username", username)
            .also { body ->
                image?.let { body.put("image", JSONObject().put("url", it.url).put("key", it.key)) }
            }
        is OnboardingStepPayload.Gender -> JSONObject().put("gender", value)
        is OnboardingStepPayload.BirthDate -> JSONObject().put("date", date).put("calendar", calendar)
        is OnboardingStepPayload.Visibility -> JSONObject().put("visibility", value)
        is OnboardingStepPayload.Bio -> JSONObject().put("bio", value)
        is OnboardingStepPayload.Links -> JSONObject().put(
            "links",
            JSONObject().also { links -> values.forEach { (key, value) -> links.put(key, value) } },
        )
        OnboardingStepPayload.Terms -> JSONObject().put("accepted", true)
    }

    private fun JSONObject.toProgress(nextStepOverride: Int? = null): OnboardingProgress {
        val completedSteps = optJSONArray("completedSteps") ?: JSONArray()
        // currentStep defaults to 1 and is clamped, so 0 becomes 1 and 9 becomes 7; a missing
        // completedSteps array gives an empty set.
        return OnboardingProgress(
            completed = optBoolean("completed", false),
            currentStep = (nextStepOverride ?: optInt("currentStep", 1)).coerceIn(1, 7),
            completedSteps = buildSet {
                for (index in 0 until completedSteps.length()) add(completedSteps.getString(index))
            },
        )
    }

    private fun JSONObject.toSavedProfile(): SavedProfile {
        val imageJson = optJSONObject("image")
        val image = imageJson?.let { UploadedProfileImage(it.getString("url"), it.getString("key")) }
        // Links are read from links.defaults. Entries with a missing or null value are skipped,
        // but each kept entry must have a key.
        val links = optJSONObject("links")?.optJSONArray("defaults")
        val defaultLinks = buildMap {
            if (links != null) {
                for (index in 0 until links.length()) {
                    val item = links.getJSONObject(index)
                    item.nullableString("value")?.let { put(item.getString("key"), it) }
                }
            }
        }
        // Terms count as accepted only when termsAcceptedAt is present and not JSON null.
        return SavedProfile(
            displayName = optString("displayName"),
            username = optString("username"),
            image = image,
            gender = nullableString("gender"),
            birthDate = nullableString("birthDate"),
            visibility = nullableString("visibility"),
            bio = optString("bio"),
            links = defaultLinks,
            termsAccepted = !isNull("termsAcceptedAt") && has("termsAcceptedAt"),
        )
    }

    /**
     * Treats a missing key and an explicit JSON null alike.
     */
    private fun JSONObject.nullableString(key: String): String? =
        if (!has(key) || isNull(key)) null else getString(key)
}

/**
 * Tries the millisecond pattern first, then the seconds pattern. A value with no fractional part
 * fails the first pattern and matches the second. The XXX zone pattern accepts Z or offsets such
 * as +03:30, and strict parsing rejects out-of-range fields.
 */
internal fun parseIsoEpochMs(value: String): Long {
    val patterns = listOf(
        "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
        "yyyy-MM-dd'T'HH:mm:ssXXX",
    )
    patterns.forEach { pattern ->
        val parsed: Long? = runCatching {
            // Creates a new formatter for each attempt, and parse errors are swallowed so the next
            // pattern gets its turn.
            SimpleDateFormat(pattern, Locale.US).apply { isLenient = false }
                .parse(value)
                ?.time
        }.getOrNull()
        if (parsed != null) return parsed
    }
    // Reached only when no pattern matches; through parseSession, this exception reaches the
    // callers' catch blocks as a parse failure.
    throw IllegalStateException("Invalid ISO-8601 timestamp")
}
