/*
 * Holds the shell's navigation state: the selected tab, one back stack of MainTabDestination per
 * tab, and the motion of the last change, which transitions read. Entries are pushed only by
 * navigate and replaceCurrentWithChatConversation, and each push stamps a fresh entryId. Entries
 * are removed only by pop, popToRoot and the replace, and each removal calls notifyRemoved so
 * attached SaveableStateHolders drop that entry's state and observers hear of it. The open and
 * close helpers, deep links and pushes are built from these operations. The String helpers at the
 * end match and parse the route prefixes that those operations use.
 */
package com.app.pulsing.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.SaveableStateHolder
import androidx.compose.runtime.setValue
import com.app.pulsing.core.designsystem.navigation.PulsingNavigationItem
import com.app.pulsing.feature.chat.presentation.ChatConversationHandoff
import com.app.pulsing.feature.discover.presentation.common.DiscoveryGoalPathDestination
import com.app.pulsing.feature.discover.presentation.common.DiscoveryMapDestination
import com.app.pulsing.feature.discover.presentation.common.DiscoveryRootDestination
import com.app.pulsing.notifications.PushDestination
import com.app.pulsing.notifications.PushNavigationIntent

/**
 * One back stack per tab; a tab's root screen is not on its stack, so currentDestination is null
 * on a root tab. Global modals (activity, chat, edit profile, settings) are pushed on the selected
 * tab's stack like any other destination.
 */
@Stable
class MainTabNavigator {
    /**
     * Entry ids start at 1, since discovery entry stores require a positive id.
     */
    private var nextEntryId = 1L
    /**
     * This is a snapshot state map, so composables that read a stack recompose when it changes.
     * Each change stores a new list rather than mutating the old one, and a tab with no key reads
     * as an empty stack.
     */
    private val stacks = mutableStateMapOf<MainTab, List<MainTabDestination>>()
    /**
     * A plain list, not state. notifyRemoved iterates over a copy of it, so an observer can
     * unsubscribe while it is being called.
     */
    private val removalObservers = mutableListOf<(MainTabDestination) -> Unit>()
    private val saveableStateHolders = mutableListOf<SaveableStateHolder>()

    /**
     * The shell opens on the Pulse tab. Changing the tab leaves every stack as it is, so each tab
     * keeps its own history.
     */
    var selectedTab by mutableStateOf(MainTab.Pulse)
        private set

    /**
     * Each navigation call sets this value before it changes the stacks. select resets it to None,
     * so switching tabs animates as forward.
     */
    var lastNavigationMotion by mutableStateOf(MainNavigationMotion.None)
        private set

    fun currentDestination(): MainTabDestination? = stacks[selectedTab]?.lastOrNull()

    fun currentTabStack(): List<MainTabDestination> = stacks[selectedTab].orEmpty()

    /**
     * Selecting the tab already shown returns it to its root.
     */
    fun select(tab: MainTab) {
        lastNavigationMotion = MainNavigationMotion.None
        if (tab == selectedTab) {
            popToRoot()
        } else {
            selectedTab = tab
        }
    }

    fun selectTab(key: String) = select(MainTab.fromKey(key))

    /**
     * The incoming entryId is replaced, so the same destination pushed twice gets two separate
     * entries. For example, the first push gets id 1 and the next gets id 2.
     */
    fun navigate(destination: MainTabDestination) {
        lastNavigationMotion = MainNavigationMotion.Forward
        stacks[selectedTab] = currentTabStack() + destination.copy(entryId = nextEntryId++)
    }

    /**
     * Returns false on a root tab, where there is nothing to pop.
     */
    fun pop(): Boolean {
        // The stack is read once and reused, so the entry that is notified is exactly the one that
        // was dropped.
        val stack = currentTabStack()
        if (stack.isEmpty()) return false
        lastNavigationMotion = MainNavigationMotion.Backward
        // The new stack is stored before observers run, so an observer that reads
        // currentDestination already sees the entry below.
        stacks[selectedTab] = stack.dropLast(1)
        notifyRemoved(stack.last())
        return true
    }

    fun navigateBack() {
        pop()
    }

    /**
     * Clears the selected tab's stack in one write and then notifies entries from top to bottom.
     * For example, with [A, B, C] the order is C, B, A. An empty stack changes nothing, not even
     * the motion.
     */
    fun popToRoot() {
        val stack = currentTabStack()
        if (stack.isEmpty()) return
        lastNavigationMotion = MainNavigationMotion.Backward
        stacks[selectedTab] = emptyList()
        stack.asReversed().forEach(::notifyRemoved)
    }

    /**
     * Closes whatever global modal is on top, back to the tab screen beneath it.
     */
    fun popToBase() {
        // popWhile stops at the first entry that is not a global modal, or at the root.
        popWhile { it.route.authenticatedGlobalModal() != null }
    }

    /**
     * The returned function stops the observation.
     */
    fun observeDestinationRemovals(observer: (MainTabDestination) -> Unit): () -> Unit {
        // Adding the same function twice registers it twice, and each returned function removes
        // one of those registrations.
        removalObservers += observer
        return { removalObservers -= observer }
    }

    fun attachNestedSaveableStateHolder(holder: SaveableStateHolder) {
        saveableStateHolders += holder
    }

    fun detachNestedSaveableStateHolder(holder: SaveableStateHolder) {
        saveableStateHolders -= holder
    }

    fun openProfileSettings() {
        // Guards against pushing a second Settings on top of one that is already shown. A Settings
        // entry lower in the stack does not count.
        if (currentDestination()?.route == AppRoutes.Settings) return
        navigate(MainTabDestination(AppRoutes.Settings))
    }

    fun openSettingsChild(route: String) = navigate(MainTabDestination(route))

    fun closeProfileSettingsToProfile() {
        popWhile { it.route.isSettingsRoute() }
    }

    fun openVerification() = navigate(MainTabDestination(AppRoutes.Verification))

    /**
     * Pops every Verification entry on top. openProfileSettings then pushes Settings only if it is
     * not already uncovered at the top.
     */
    fun closeVerificationToProfileSettings() {
        popWhile { it.route == AppRoutes.Verification }
        openProfileSettings()
    }

    fun openProfileEditor(route: String = AppRoutes.ProfileEdit) = navigate(MainTabDestination(route))

    fun closeEditProfileToProfile() {
        popWhile { it.route.isProfileEditRoute() }
    }

    fun openNotifications() = navigate(MainTabDestination(AppRoutes.Notifications))

    fun openMatchedPulses() = navigate(MainTabDestination(AppRoutes.NotificationsMatchedPulses))

    fun openActivityProfile(userId: String) = navigate(MainTabDestination(AppRoutes.activityProfile(userId)))

    fun openActivityConnectionRequestProfile(userId: String) =
        navigate(MainTabDestination(AppRoutes.activityConnectionRequestProfile(userId)))

    fun openSubscription() = navigate(MainTabDestination(AppRoutes.Subscription))

    /**
     * When enabled is false, nothing happens and the motion is left unchanged.
     */
    fun openSubscriptionUpgrade(enabled: Boolean) {
        if (enabled) openSubscription()
    }

    fun openChatConversation(conversationId: String) =
        navigate(MainTabDestination(AppRoutes.chatConversation(conversationId)))

    fun openChatInitiation(matchId: String) = navigate(MainTabDestination(AppRoutes.chatInitiation(matchId)))

    /**
     * The conversation takes the place of the screen that created it (the chat initiation), so
     * back leads to where the initiation was opened from.
     */
    fun replaceCurrentWithChatConversation(handoff: ChatConversationHandoff) {
        // On an empty stack, replaced is null, so this becomes a plain push and nothing is
        // notified.
        val stack = currentTabStack()
        val replaced = stack.lastOrNull()
        lastNavigationMotion = MainNavigationMotion.Forward
        stacks[selectedTab] = stack.dropLast(1) + MainTabDestination(
            route = AppRoutes.chatConversation(handoff.conversationId),
            entryId = nextEntryId++,
            chatHandoff = handoff,
        )
        // The replaced entry is notified only after the new stack is stored, so its saved state is
        // dropped once the conversation has taken its place.
        replaced?.let(::notifyRemoved)
    }

    fun openDiscoveryGoal(destination: DiscoveryRootDestination) =
        navigate(MainTabDestination(AppRoutes.DiscoveryGoal, discoveryRoot = destination))

    fun openDiscoveryPulseList(destination: DiscoveryGoalPathDestination) =
        navigate(MainTabDestination(AppRoutes.DiscoveryPulseList, discoveryGoalPath = destination))

    fun openDiscoveryMap(destination: DiscoveryMapDestination) =
        navigate(MainTabDestination(AppRoutes.DiscoveryMap, discoveryMap = destination))

    fun closeDiscoverMap() {
        popWhile { it.route == AppRoutes.DiscoveryMap }
    }

    fun openUserProfile(userId: String) = navigate(MainTabDestination(AppRoutes.profile(userId)))

    fun openUserReport(userId: String) = navigate(MainTabDestination(AppRoutes.profileReport(userId)))

    fun openFriendPulseProfile(userId: String) = navigate(MainTabDestination(AppRoutes.friendPulseProfile(userId)))

    fun openManagedPulse(pulseId: String) = navigate(MainTabDestination(AppRoutes.managedPulse(pulseId)))

    fun openManagedMatchProfile(userId: String) = navigate(MainTabDestination(AppRoutes.managedMatchProfile(userId)))

    fun openProfileConnections() = navigate(MainTabDestination(AppRoutes.ProfileConnections))

    /**
     * For Home and Pulse, popToRoot clears the stack of the tab shown before the switch. If that
     * tab is not Pulse, the Pulse tab's own stack is left untouched.
     */
    internal fun openDeepLink(link: AppDeepLink) {
        when (link) {
            // The code has no screen for one public pulse, so its link opens the Pulse tab.
            AppDeepLink.Home, is AppDeepLink.Pulse -> {
                popToRoot()
                selectedTab = MainTab.Pulse
            }
            AppDeepLink.Notifications -> openNotifications()
            is AppDeepLink.PublicProfile -> openUserProfile(link.id)
            // The subscription screen resumes the pending purchase the payment returned from; one
            // already shown gets the return through its signal instead of a second screen.
            is AppDeepLink.PaymentReturn -> if (currentDestination()?.route != AppRoutes.Subscription) openSubscription()
        }
    }

    fun openPush(intent: PushNavigationIntent) {
        when (intent.destination) {
            PushDestination.Home -> {
                popToRoot()
                selectedTab = MainTab.Pulse
            }
            PushDestination.Activity -> openNotifications()
            PushDestination.Connections -> openProfileConnections()
            PushDestination.MatchedPulses -> openMatchedPulses()
            // A push that names no conversation falls back to select. If Chat is already selected,
            // select pops it back to its root.
            PushDestination.Chat -> intent.conversationId?.let(::openChatConversation) ?: select(MainTab.Chat)
        }
    }

    private fun popWhile(predicate: (MainTabDestination) -> Boolean) {
        // Each pass re-reads the top entry. The loop ends when the predicate is false or the stack
        // is empty, because currentDestination is then null and null == true is false.
        while (currentDestination()?.let(predicate) == true) pop()
    }

    private fun notifyRemoved(destination: MainTabDestination) {
        // State is keyed by entryId, the same id navigate stamps, so every holder forgets exactly
        // the removed entry.
        saveableStateHolders.forEach { it.removeState(destination.entryId) }
        removalObservers.toList().forEach { it(destination) }
    }
}

/**
 * remember keeps one navigator per position in the composition. A new composition, such as a
 * recreated activity, starts with fresh stacks on the Pulse tab.
 */
@Composable
fun rememberMainTabNavigator(): MainTabNavigator = remember { MainTabNavigator() }

/**
 * None counts as forward; only Backward reverses the transition.
 */
fun MainNavigationMotion.isForwardTransition(): Boolean = this != MainNavigationMotion.Backward

/**
 * The label comes from titleFa, whatever the app's language is.
 */
fun MainTab.navigationItem(): PulsingNavigationItem {
    return PulsingNavigationItem(key = key, label = titleFa, icon = icon, false)
}

/**
 * This is a prefix test, so any route starting with "settings" counts, including the Settings
 * route's children. A null receiver gives false, as it does in every helper below.
 */
fun String?.isSettingsRoute(): Boolean = this?.startsWith("settings") == true

fun String?.isProfileEditRoute(): Boolean = this?.startsWith("profile/edit") == true

fun String?.isActivityRoute(): Boolean = this?.startsWith("notifications") == true

/**
 * The trailing slash means the bare "profile/pulses" route does not match, while "profile/pulses/"
 * does.
 */
fun String?.isManagedPulseRoute(): Boolean = this?.startsWith("profile/pulses/") == true

/**
 * "profile/pulses/42" gives "42", and "profile/pulses/" gives null; deeper segments stay in the
 * id, so "42/x" is kept.
 */
fun String?.managedPulseId(): String? =
    takeIf { it.isManagedPulseRoute() }
        ?.removePrefix("profile/pulses/")
        ?.takeIf { it.isNotBlank() }

/**
 * Parsed like managedPulseId: "profile/matched-users/7" gives "7", and "profile/matched-users/" or
 * a blank remainder gives null.
 */
fun String?.isManagedMatchProfileRoute(): Boolean =
    this?.startsWith("profile/matched-users/") == true

fun String?.managedMatchProfileId(): String? =
    takeIf { it.isManagedMatchProfileRoute() }
        ?.removePrefix("profile/matched-users/")
        ?.takeIf { it.isNotBlank() }

fun String?.isFriendPulseProfileRoute(): Boolean = this?.startsWith("my-pulses/profile/") == true

fun String?.friendPulseProfileId(): String? =
    takeIf { it.isFriendPulseProfileRoute() }
        ?.removePrefix("my-pulses/profile/")
        ?.takeIf { it.isNotBlank() }

/**
 * Exactly one segment must sit between profile and report; "profile/a/b/report" does not match.
 */
fun String?.isUserReportRoute(): Boolean =
    this?.matches(Regex("^profile/[^/]+/report$")) == true

/**
 * chatInitiationMatchId strips the prefix the same way: "chat/initiation/m1" gives "m1", and an
 * empty id gives null.
 */
fun String?.isChatInitiationRoute(): Boolean =
    this?.startsWith("chat/initiation/") == true

fun String?.chatInitiationMatchId(): String? =
    takeIf { it.isChatInitiationRoute() }
        ?.removePrefix("chat/initiation/")
        ?.takeIf { it.isNotBlank() }

/**
 * chatConversationId follows the same pattern. It reads the id of routes built by
 * AppRoutes.chatConversation, including the route replaceCurrentWithChatConversation pushes.
 */
fun String?.isChatConversationRoute(): Boolean =
    this?.startsWith("chat/conversations/") == true

fun String?.chatConversationId(): String? =
    takeIf { it.isChatConversationRoute() }
        ?.removePrefix("chat/conversations/")
        ?.takeIf { it.isNotBlank() }
