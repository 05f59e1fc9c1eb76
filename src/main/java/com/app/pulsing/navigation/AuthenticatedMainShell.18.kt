/*
 * Supports the authenticated main shell with three private functions that call the chat tree,
 * settings tree and tab frame composables again, plus an object of enum lookup tables. Each
 * function passes its arguments through unchanged and rewrites only the Compose change flags, so
 * the callee runs again with the same inputs. The WhenMappings tables are built once, when the
 * object is first used, and are read by enum ordinal. The functions and the tables share no state.
 */
package com.app.pulsing.navigation

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.LegalDocumentUrls
import com.app.pulsing.core.common.SubscriptionAccess
import com.app.pulsing.feature.chat.domain.realtime.ChatRealtimeController
import com.app.pulsing.feature.chat.domain.repository.ChatRepository
import com.app.pulsing.feature.profile.domain.model.RelationshipStatus
import com.app.pulsing.feature.profile.presentation.ProfileEditDestination
import com.app.pulsing.feature.settings.domain.repository.AccountSecurityRepository
import com.app.pulsing.feature.settings.domain.repository.NotificationSettingsRepository
import com.app.pulsing.feature.settings.domain.repository.PaymentHistoryRepository
import com.app.pulsing.feature.settings.domain.repository.ProfilePrivacyRepository
import com.app.pulsing.feature.settings.domain.repository.SupportCodeRepository
import com.app.pulsing.feature.settings.presentation.profile.ProfileVerificationLevel
import com.app.pulsing.feature.verification.domain.model.VerificationLevel

// Restart entry points: each re-runs its composable with the original change flags
// marked as forced.
private fun restartChatTreeContent(
    destination: MainTabDestination,
    language: AppLanguage,
    repository: ChatRepository,
    controller: ChatRealtimeController,
    navigator: MainTabNavigator,
    flag: Boolean,
    action: () -> Unit,
    changed: Int,
    composer: Composer,
    force: Int
): Unit {
    // Bit 0 of the first changed word is the force bit. For example, changed 0b0110 becomes 0b0111
    // before it goes through updateChangedFlags.
    ChatTreeContent(
        destination, language, repository, controller, navigator, flag, action, composer,
        updateChangedFlags(changed or 1)
    )
    return Unit
}

private fun restartSettingsTreeContent(
    destination: MainTabDestination,
    language: AppLanguage,
    navigator: MainTabNavigator,
    access: SubscriptionAccess,
    level: ProfileVerificationLevel,
    flag: Boolean,
    flag1: Boolean,
    flag2: Boolean,
    urls: LegalDocumentUrls,
    flag3: Boolean,
    privacyRepository: ProfilePrivacyRepository,
    notificationSettingsRepository: NotificationSettingsRepository,
    accountSecurityRepository: AccountSecurityRepository,
    paymentHistoryRepository: PaymentHistoryRepository,
    supportCodeRepository: SupportCodeRepository,
    value: Long,
    action: (Any?) -> Unit,
    action1: () -> Unit,
    action2: (Any?) -> Unit,
    action3: () -> Unit,
    action4: () -> Unit,
    action5: () -> Unit,
    action6: (Any?) -> Unit,
    action7: () -> Unit,
    changed: Int,
    changed1: Int,
    changed2: Int,
    composer: Composer,
    force: Int
): Unit {
    // Only the first changed word has bit 0 set. changed1 and changed2 cover the later parameters
    // and pass through updateChangedFlags without the force bit, because the force bit is kept
    // only in the first word.
    SettingsTreeContent(
        destination, language, navigator, access, level, flag, flag1, flag2, urls, flag3,
        privacyRepository, notificationSettingsRepository, accountSecurityRepository,
        paymentHistoryRepository, supportCodeRepository, value, action, action1, action2, action3,
        action4, action5, action6, action7, composer, updateChangedFlags(changed or 1),
        updateChangedFlags(changed1), updateChangedFlags(changed2)
    )
    return Unit
}

private fun restartTabDestinationFrame(
    flag: Boolean,
    content: (Composer, Int) -> Unit,
    content1: (Composer, Int) -> Unit,
    changed: Int,
    composer: Composer,
    force: Int
): Unit {
    // The two content lambdas are passed through as they are, and only the flag word is rewritten,
    // as in the other restart functions.
    TabDestinationFrame(flag, content, content1, composer, updateChangedFlags(changed or 1))
    return Unit
}

// Second restart site of TabDestinationFrame.
private fun restartTabDestinationFrameAgain(
    flag: Boolean,
    content: (Composer, Int) -> Unit,
    content1: (Composer, Int) -> Unit,
    changed: Int,
    composer: Composer,
    force: Int
): Unit {
    // The body matches restartTabDestinationFrame exactly, so a restart through either function
    // makes the same call with the same arguments.
    TabDestinationFrame(flag, content, content1, composer, updateChangedFlags(changed or 1))
    return Unit
}

// Ordinal-to-branch tables for the enum switches; constants missing at runtime are skipped.
object WhenMappings {
    @JvmField
    val globalModalMapping: IntArray = IntArray(AuthenticatedGlobalModal.values().size).also { mapping ->
        try {
            // Values start at 1 because a new IntArray is filled with 0, which then stands for no
            // match. Any constant that is not listed, or that is missing at runtime, keeps 0.
            mapping[AuthenticatedGlobalModal.Activity.ordinal] = 1
        } catch (e: NoSuchFieldError) {
        }
        try {
            mapping[AuthenticatedGlobalModal.Chat.ordinal] = 2
        } catch (e: NoSuchFieldError) {
        }
        try {
            mapping[AuthenticatedGlobalModal.EditProfile.ordinal] = 3
        } catch (e: NoSuchFieldError) {
        }
        try {
            mapping[AuthenticatedGlobalModal.ProfileSettings.ordinal] = 4
        } catch (e: NoSuchFieldError) {
        }
    }

    /**
     * The array is sized from values().size, so every current constant's ordinal is a valid index
     * even when only some of them are given a value.
     */
    @JvmField
    val verificationLevelMapping: IntArray = IntArray(VerificationLevel.values().size).also { mapping ->
        try {
            mapping[VerificationLevel.LevelOne.ordinal] = 1
        } catch (e: NoSuchFieldError) {
        }
        try {
            mapping[VerificationLevel.LevelTwo.ordinal] = 2
        } catch (e: NoSuchFieldError) {
        }
    }

    @JvmField
    val relationshipStatusMapping: IntArray = IntArray(RelationshipStatus.values().size).also { mapping ->
        try {
            mapping[RelationshipStatus.Connected.ordinal] = 1
        } catch (e: NoSuchFieldError) {
        }
        try {
            // None maps to 2 even though the name reads like a default. Only an unlisted constant
            // yields 0.
            mapping[RelationshipStatus.None.ordinal] = 2
        } catch (e: NoSuchFieldError) {
        }
    }

    @JvmField
    val mainTabMapping: IntArray = IntArray(MainTab.values().size).also { mapping ->
        try {
            // The branch number comes from the order of this list, not from the enum ordinal.
            // MainTab.Discover gets 1 wherever it sits in the enum.
            mapping[MainTab.Discover.ordinal] = 1
        } catch (e: NoSuchFieldError) {
        }
        try {
            mapping[MainTab.Chat.ordinal] = 2
        } catch (e: NoSuchFieldError) {
        }
        try {
            mapping[MainTab.MyPulses.ordinal] = 3
        } catch (e: NoSuchFieldError) {
        }
    }

    @JvmField
    val profileEditDestinationMapping: IntArray = IntArray(ProfileEditDestination.values().size).also { mapping ->
        try {
            // The six listed destinations map to 1 through 6 in the order written here. For
            // example, Links gets 6 whatever its ordinal is.
            mapping[ProfileEditDestination.Root.ordinal] = 1
        } catch (e: NoSuchFieldError) {
        }
        try {
            mapping[ProfileEditDestination.Identity.ordinal] = 2
        } catch (e: NoSuchFieldError) {
        }
        try {
            mapping[ProfileEditDestination.Gender.ordinal] = 3
        } catch (e: NoSuchFieldError) {
        }
        try {
            mapping[ProfileEditDestination.BirthDate.ordinal] = 4
        } catch (e: NoSuchFieldError) {
        }
        try {
            mapping[ProfileEditDestination.Bio.ordinal] = 5
        } catch (e: NoSuchFieldError) {
        }
        try {
            // A NoSuchFieldError on this line leaves only the Links slot at 0. The entries already
            // written above are kept.
            mapping[ProfileEditDestination.Links.ordinal] = 6
        } catch (e: NoSuchFieldError) {
        }
    }
}
