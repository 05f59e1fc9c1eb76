/*
 * Declares the suspending profile operations: reading a profile by user id with an optional
 * cursor, reading the owner's summary and editor, updating single fields, replacing links, and
 * managing the image and vibe. Every call takes an AppLanguage and wraps its outcome in
 * ProfileResult.
 */
package com.app.pulsing.feature.profile.domain.repository

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ProfileImageUpload
import com.app.pulsing.core.common.ProfileVibe
import com.app.pulsing.feature.profile.domain.model.OwnerProfileSummary
import com.app.pulsing.feature.profile.domain.model.ProfileAccess
import com.app.pulsing.feature.profile.domain.model.ProfileEditor
import com.app.pulsing.feature.profile.domain.model.ProfileLink

interface ProfileRepository {
    suspend fun profile(userId: String, language: AppLanguage, cursor: String? = null): ProfileResult<ProfileAccess>
    suspend fun summary(language: AppLanguage): ProfileResult<OwnerProfileSummary>
    suspend fun editor(language: AppLanguage): ProfileResult<ProfileEditor>
    suspend fun updateBio(language: AppLanguage, bio: String): ProfileResult<Unit>
    suspend fun updateBirthDate(language: AppLanguage, date: String, calendar: String): ProfileResult<Unit>
    suspend fun updateGender(language: AppLanguage, gender: String): ProfileResult<Unit>
    /**
     * Both displayName and username are nullable, so a caller can pass either one as null.
     */
    suspend fun updateIdentity(language: AppLanguage, displayName: String?, username: String?): ProfileResult<Unit>
    /**
     * Links are passed as two separate lists, defaults and custom, in a single call.
     */
    suspend fun replaceLinks(language: AppLanguage, defaults: List<ProfileLink>, custom: List<ProfileLink>): ProfileResult<Unit>
    suspend fun uploadImage(language: AppLanguage, image: ProfileImageUpload): ProfileResult<String>
    suspend fun removeImage(language: AppLanguage): ProfileResult<Boolean>
    /**
     * Both currentVibe and saveVibe can succeed with a null ProfileVibe, so a Success does not
     * mean a vibe exists.
     */
    suspend fun currentVibe(language: AppLanguage): ProfileResult<ProfileVibe?>
    suspend fun saveVibe(language: AppLanguage, text: String): ProfileResult<ProfileVibe?>
}
