/*
 * Maps each profile operation onto one HTTP call to the /api/v1 profile endpoints, handing
 * transport and response handling to a ProfileApiExecutor built from the injected ApiClient. Reads
 * pass a parser function from the remote package that turns the response into a domain model.
 * Simple field updates go through the private mutation helper, which turns a JSONObject into the
 * request body and yields ProfileResult<Unit>. Link replacement is the one place that reshapes
 * caller data before sending, normalising each default and custom link value. Every call carries
 * the caller's AppLanguage, and the class holds no state besides the executor.
 */
package com.app.pulsing.feature.profile.data

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ProfileImageUpload
import com.app.pulsing.core.common.ProfileVibe
import com.app.pulsing.core.common.canonicalProfileHandle
import com.app.pulsing.core.common.normalizeProfileWebAddress
import com.app.pulsing.core.common.profileCustomWebAddressPayload
import com.app.pulsing.core.network.ApiBody
import com.app.pulsing.core.network.ApiClient
import com.app.pulsing.core.network.HttpMethod
import com.app.pulsing.core.network.MultipartPart
import com.app.pulsing.feature.profile.data.remote.parseCurrentVibe
import com.app.pulsing.feature.profile.data.remote.parseEditor
import com.app.pulsing.feature.profile.data.remote.parseOwnerSummary
import com.app.pulsing.feature.profile.data.remote.parseProfileAccess
import com.app.pulsing.feature.profile.data.remote.parseProfileImageRemoved
import com.app.pulsing.feature.profile.data.remote.parseSavedVibe
import com.app.pulsing.feature.profile.data.remote.parseUploadedImageUrl
import com.app.pulsing.feature.profile.domain.model.OwnerProfileSummary
import com.app.pulsing.feature.profile.domain.model.ProfileAccess
import com.app.pulsing.feature.profile.domain.model.ProfileEditor
import com.app.pulsing.feature.profile.domain.model.ProfileLink
import com.app.pulsing.feature.profile.domain.repository.ProfileRepository
import com.app.pulsing.feature.profile.domain.repository.ProfileResult
import org.json.JSONArray
import org.json.JSONObject

class DefaultProfileRepository(client: ApiClient) : ProfileRepository {
    /**
     * One executor per repository instance, wrapping the injected client; every request below goes
     * through it.
     */
    private val executor = ProfileApiExecutor(client)

    override suspend fun summary(language: AppLanguage): ProfileResult<OwnerProfileSummary> = executor.execute(
        HttpMethod.Get,
        "/api/v1/me/profile-summary",
        language,
        parser = ::parseOwnerSummary,
    )

    /**
     * allowNotFound is set here and on saveVibe, the two calls whose result is a nullable
     * ProfileVibe; how a not-found reply reaches the result is left to the executor and the
     * parser.
     */
    override suspend fun currentVibe(language: AppLanguage): ProfileResult<ProfileVibe?> = executor.execute(
        HttpMethod.Get,
        "/api/v1/me/vibe",
        language,
        allowNotFound = true,
        parser = ::parseCurrentVibe,
    )

    override suspend fun saveVibe(language: AppLanguage, text: String): ProfileResult<ProfileVibe?> =
        executor.execute(
            HttpMethod.Put,
            "/api/v1/me/vibe",
            language,
            body = JSONObject().put("text", text).jsonBody(),
            allowNotFound = true,
            parser = ::parseSavedVibe,
        )

    override suspend fun editor(language: AppLanguage): ProfileResult<ProfileEditor> = executor.execute(
        HttpMethod.Get,
        "/api/v1/me/profile/edit",
        language,
        parser = ::parseEditor,
    )

    /**
     * The page size is always sent as the string "20". cursor is added only when non-null, because
     * listOfNotNull drops the null pair, so a first-page request carries just limit=20. userId is
     * put into the path exactly as given.
     */
    override suspend fun profile(
        userId: String,
        language: AppLanguage,
        cursor: String?,
    ): ProfileResult<out ProfileAccess> = executor.execute(
        HttpMethod.Get,
        "/api/v1/profiles/$userId",
        language,
        query = listOfNotNull(
            "limit" to PAGE_LIMIT,
            cursor?.let { "cursor" to it },
        ),
        parser = ::parseProfileAccess,
    )

    override suspend fun updateIdentity(
        language: AppLanguage,
        displayName: String?,
        username: String?,
    ): ProfileResult<Unit> = mutation(
        HttpMethod.Patch,
        "/api/v1/me/profile/identity",
        language,
        JSONObject().apply {
            // Only non-null fields are written, so a call changing just the username sends
            // {"username": ...}, and with both null the body is an empty object.
            displayName?.let { put("displayName", it) }
            username?.let { put("username", it) }
        },
    )

    override suspend fun updateGender(language: AppLanguage, gender: String): ProfileResult<Unit> = mutation(
        HttpMethod.Patch,
        "/api/v1/me/profile/gender",
        language,
        JSONObject().put("gender", gender),
    )

    override suspend fun updateBirthDate(
        language: AppLanguage,
        date: String,
        calendar: String,
    ): ProfileResult<Unit> = mutation(
        HttpMethod.Patch,
        "/api/v1/me/profile/birth-date",
        language,
        JSONObject().put(
            "birthDate",
            JSONObject()
                .put("date", date)
                .put("calendar", calendar),
        ),
    )

    override suspend fun updateBio(language: AppLanguage, bio: String): ProfileResult<Unit> = mutation(
        HttpMethod.Patch,
        "/api/v1/me/profile/bio",
        language,
        JSONObject().put("bio", bio),
    )

    override suspend fun replaceLinks(
        language: AppLanguage,
        defaults: List<ProfileLink>,
        custom: List<ProfileLink>,
    ): ProfileResult<Unit> = mutation(
        HttpMethod.Put,
        "/api/v1/me/profile/links",
        language,
        JSONObject().put(
            "links",
            JSONObject().apply {
                // Each of the five DEFAULT_LINK_KEYS is always present, because a missing key or a
                // null value is sent as explicit JSON null. Defaults whose key is not in the list
                // are ignored, and only the first link per key is used. The website value goes
                // through normalizeProfileWebAddress. For the other keys a blank value is sent
                // unchanged and anything else is lowercased before canonicalProfileHandle, so "  "
                // stays "  " while "Alice" is sent as canonicalProfileHandle("alice").
                DEFAULT_LINK_KEYS.forEach { key ->
                    put(
                        key,
                        defaults.firstOrNull { it.key == key }?.value?.let { raw ->
                            if (key == "website") normalizeProfileWebAddress(raw)
                            else raw.takeIf(String::isBlank) ?: canonicalProfileHandle(raw.lowercase())
                        } ?: JSONObject.NULL,
                    )
                }
                // Custom links are sent in the same order as the caller's list.
                put(
                    "custom",
                    JSONArray().apply {
                        custom.forEach { link ->
                            put(
                                JSONObject().apply {
                                    // id is written only for links that already have one, so links
                                    // without an id go out with just name and value.
                                    link.id?.let { put("id", it) }
                                    put("name", link.name)
                                    // A null value becomes an empty string first.
                                    // canonicalProfileHandle on the lowercased value is used only
                                    // when profileCustomWebAddressPayload returns null.
                                    put("value", profileCustomWebAddressPayload(link.value.orEmpty())
                                        ?: canonicalProfileHandle(link.value.orEmpty().lowercase()))
                                },
                            )
                        }
                    },
                )
            },
        ),
    )

    /**
     * The image bytes go out as one multipart part named "file", carrying the upload's own file
     * name and content type.
     */
    override suspend fun uploadImage(
        language: AppLanguage,
        image: ProfileImageUpload,
    ): ProfileResult<String> = executor.execute(
        HttpMethod.Post,
        "/api/v1/me/profile-image",
        language,
        body = ApiBody.Multipart(
            listOf(
                MultipartPart(
                    name = "file",
                    value = image.bytes,
                    fileName = image.fileName,
                    contentType = image.contentType,
                ),
            ),
        ),
        parser = ::parseUploadedImageUrl,
    )

    override suspend fun removeImage(language: AppLanguage): ProfileResult<Boolean> = executor.execute(
        HttpMethod.Delete,
        "/api/v1/me/profile-image",
        language,
        parser = ::parseProfileImageRemoved,
    )

    /**
     * Shared path for field updates. The JSONObject is turned into a request body with jsonBody().
     * The empty trailing lambda returns Unit, so no response content is mapped into the result.
     */
    private suspend fun mutation(
        method: HttpMethod,
        endpoint: String,
        language: AppLanguage,
        body: JSONObject,
    ): ProfileResult<Unit> = executor.execute(
        method = method,
        endpoint = endpoint,
        language = language,
        body = body.jsonBody(),
    ) {}
}

/**
 * Held as a String, matching the type of the cursor value in the same query list.
 */
private const val PAGE_LIMIT = "20"

/**
 * The order of this list sets the order in which the keys are put into the links object.
 */
private val DEFAULT_LINK_KEYS = listOf("instagram", "linkedin", "x", "tiktok", "website")
