/*
 * Defines the four bottom tabs and a Compose-state navigator that keeps one back stack of tab
 * destinations, each stamped with an entry id from an ever-increasing counter. Most navigator
 * calls change the stack and then call syncCurrentDestination, which copies the top entry into the
 * observable selectedTab, currentRoute and currentDestinationKey. replaceCurrentRoute instead sets
 * currentRoute directly. Nullable String extensions classify route strings by prefix and pull out
 * trailing ids. The file also maps tabs to navigation items and builds stroked outline vectors.
 */
package com.app.pulsing.navigation

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.Send
import androidx.compose.material.icons.rounded.Home
import androidx.compose.material.icons.rounded.Person
import androidx.compose.material.icons.rounded.Search
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.unit.dp

import com.app.pulsing.core.designsystem.navigation.PulsingNavigationItem

/**
 * Each tab has two routes: rootRoute is what gets pushed when the tab is jumped to, while route
 * (below) is just the key.
 */
enum class MainTab(
    val key: String,
    val titleFa: String,
    val icon: ImageVector,
    val rootRoute: String
) {
    Home(
        key = "home",
        titleFa = "خانه",
        icon = Icons.Rounded.Home,
        rootRoute = "home_shell"
    ),
    Explore(
        key = "explore",
        titleFa = "جستجو",
        icon = Icons.Rounded.Search,
        rootRoute = "discovery/explore"
    ),
    Activity(
        key = "activity",
        titleFa = "درخواست‌ها",
        icon = Icons.AutoMirrored.Rounded.Send,
        rootRoute = "notifications"
    ),
    Profile(
        key = "profile",
        titleFa = "حساب",
        icon = Icons.Rounded.Person,
        rootRoute = "profile"
    );

    /**
     * restoreSnapshot matches selectedTabRoute against this value, so snapshots must name tabs by
     * key (for example "home"), not by rootRoute ("home_shell").
     */
    val route: String = key
}

/**
 * None counts as forward; only Backward reverses the transition.
 */
fun MainNavigationMotion.isForwardTransition(): Boolean = this != MainNavigationMotion.Backward

/**
 * entryId tells apart two entries with the same route, so pushing "profile" twice yields two
 * distinct destinations.
 */
data class MainTabDestination(
    val tab: MainTab,
    val route: String,
    val entryId: Int
)

/**
 * Route "profile" with entryId 3 gives "entry_profile_3". Because the route is part of the key,
 * replaceCurrentRoute changes this key even though entryId stays the same.
 */
fun MainTabDestination.saveableStateKey(): String = "entry_${route}_$entryId"

@Stable
class MainTabNavigator {
    /**
     * The initial Home entry takes id 0, so the first pushed entry gets 1.
     */
    private var nextEntryId by mutableIntStateOf(0)

    var selectedTab by mutableStateOf(MainTab.Home)
        private set

    var currentRoute by mutableStateOf<String?>(MainTab.Home.rootRoute)
        private set

    /**
     * Starts at 0 to match the id of the initial Home entry.
     */
    var currentDestinationKey by mutableIntStateOf(0)
        private set

    var currentMotion by mutableStateOf(MainNavigationMotion.Forward)
        private set

    /**
     * After every public call the stack holds at least one entry. goBack never pops the last
     * entry, and resets clear the stack and then add one entry.
     */
    private val backStackState = mutableStateListOf(
        MainTabDestination(
            tab = MainTab.Home,
            route = MainTab.Home.rootRoute,
            entryId = nextEntryId++
        )
    )

    val currentDestination: MainTabDestination?
        get() = backStackState.lastOrNull()

    fun jumpTo(tab: MainTab, motion: MainNavigationMotion? = null) {
        // This is a no-op only when the sole entry is already on this tab. From a deeper stack,
        // the tab's root route is pushed on top rather than the stack being cleared.
        if (currentDestination?.tab == tab && backStackState.size == 1) return
        // This is set before the push so the new entry is tagged with this tab. With no explicit
        // motion, pushing the tab's own root route gives None.
        selectedTab = tab
        navigateToInternal(tab.rootRoute, snapshot = null, motion = motion)
    }

    fun openExternalRoute(
        route: String?,
        snapshot: HomeShellSnapshot? = null,
        motion: MainNavigationMotion? = null
    ) {
        navigateToInternal(route, snapshot, motion)
    }

    fun replaceCurrentRoute(route: String?) {
        val current = currentDestination ?: return
        // A null route keeps the existing route, and entryId is kept, so currentDestinationKey
        // does not change.
        backStackState[backStackState.lastIndex] = current.copy(route = route ?: current.route)
        currentRoute = route ?: current.route
    }

    fun canGoBack(): Boolean = backStackState.size > 1

    fun goBack(): Boolean {
        if (backStackState.size <= 1) return false
        currentMotion = MainNavigationMotion.Backward
        backStackState.removeAt(backStackState.lastIndex)
        syncCurrentDestination()
        return true
    }

    fun restoreSnapshot(snapshot: HomeShellSnapshot) {
        // An empty route list becomes a single route: currentRoute, or selectedTabRoute if
        // currentRoute is null.
        val fallbackSnapshot = snapshot.copy(
            tabBackStackRoutes = snapshot.tabBackStackRoutes
                .ifEmpty { listOf(snapshot.currentRoute ?: snapshot.selectedTabRoute) }
        )
        val targetTab = MainTab.values()
            .firstOrNull { it.route == fallbackSnapshot.selectedTabRoute }
            ?: MainTab.Home
        // An out-of-range index falls back to the last route. Example: routes ["a","b"] with index
        // 5 gives 1, so the target is "b".
        val selectedIndex = fallbackSnapshot.selectedTabIndex
            .takeIf { index -> index in fallbackSnapshot.tabBackStackRoutes.indices }
            ?: fallbackSnapshot.tabBackStackRoutes.lastIndex
        val targetRoute = fallbackSnapshot.tabBackStackRoutes.getOrNull(selectedIndex)
            ?: fallbackSnapshot.currentRoute
            ?: targetTab.rootRoute

        currentMotion = MainNavigationMotion.None
        selectedTab = targetTab
        // Only the selected route is restored, as a single entry, so canGoBack is false
        // afterwards.
        backStackState.clear()
        backStackState += MainTabDestination(
            tab = targetTab,
            route = targetRoute,
            entryId = nextEntryId++
        )
        syncCurrentDestination()
    }

    fun requestNavigation(event: HomeNavigationEvent): Boolean {
        when (event) {
            is HomeNavigationEvent.Navigate -> {
                // Any non-null resetCount, whatever its value, resets the stack to one entry on
                // the current tab with no animation.
                if (event.resetCount != null) {
                    currentMotion = MainNavigationMotion.None
                    backStackState.clear()
                    backStackState += MainTabDestination(
                        tab = selectedTab,
                        route = event.route,
                        entryId = nextEntryId++
                    )
                    syncCurrentDestination()
                    return true
                }
                return navigateToInternal(route = event.route, snapshot = null, motion = null)
            }

            HomeNavigationEvent.NavigateBack -> return goBack()
        }
    }

    private fun navigateToInternal(
        route: String?,
        snapshot: HomeShellSnapshot?,
        motion: MainNavigationMotion?
    ): Boolean {
        val current = currentDestination ?: return false
        // Navigating to the route already on top pushes nothing and reports false.
        if (current.route == route) return false
        // Example: with selectedTab Explore, a null route pushes "discovery/explore" with motion
        // None, while "chat/conversations/7" gives Forward.
        currentMotion = motion ?: (
            if (route != null && route != selectedTab.rootRoute) {
                MainNavigationMotion.Forward
            } else {
                MainNavigationMotion.None
            }
            )
        backStackState += MainTabDestination(
            tab = selectedTab,
            route = route ?: selectedTab.rootRoute,
            entryId = nextEntryId++
        )
        syncCurrentDestination()
        // The snapshot is applied after the push. restoreSnapshot clears the stack, so the entry
        // just pushed is replaced, although its id has already been used.
        snapshot?.let(::restoreSnapshot)
        return true
    }

    private fun syncCurrentDestination() {
        val current = currentDestination ?: return
        // Because selectedTab follows the top entry, goBack can switch the highlighted tab.
        selectedTab = current.tab
        currentRoute = current.route
        currentDestinationKey = current.entryId
    }
}

fun String?.isSettingsRoute(): Boolean = this?.startsWith("settings") == true

fun String?.isProfileEditRoute(): Boolean = this?.startsWith("profile/edit") == true

fun String?.isActivityRoute(): Boolean = this?.startsWith("notifications") == true

fun String?.isManagedPulseRoute(): Boolean = this?.startsWith("profile/pulses/") == true

/**
 * "profile/pulses/42" gives "42". The bare prefix leaves a blank string and so gives null, as does
 * a null receiver or any other route.
 */
fun String?.managedPulseId(): String? =
    takeIf { it.isManagedPulseRoute() }
        ?.removePrefix("profile/pulses/")
        ?.takeIf { it.isNotBlank() }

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
 * Exactly one non-empty segment must sit between the parts: "profile/abc/report" matches, but
 * "profile/a/b/report" and "profile//report" do not.
 */
fun String?.isUserReportRoute(): Boolean =
    this?.matches(Regex("^profile/[^/]+/report$")) == true

fun String?.isChatInitiationRoute(): Boolean =
    this?.startsWith("chat/initiation/") == true

fun String?.chatInitiationMatchId(): String? =
    takeIf { it.isChatInitiationRoute() }
        ?.removePrefix("chat/initiation/")
        ?.takeIf { it.isNotBlank() }

fun String?.isChatConversationRoute(): Boolean =
    this?.startsWith("chat/conversations/") == true

fun String?.chatConversationId(): String? =
    takeIf { it.isChatConversationRoute() }
        ?.removePrefix("chat/conversations/")
        ?.takeIf { it.isNotBlank() }

@Composable
fun rememberMainTabNavigator(): MainTabNavigator = remember { MainTabNavigator() }

fun MainTab.navigationItem(): PulsingNavigationItem {
    return PulsingNavigationItem(key = key, label = titleFa, icon = icon, false)
}

private fun outlineIcon(name: String, path: PathBuilder.() -> Unit): ImageVector {
    // The 22×22 viewport matches the 22dp size, so path coordinates run from 0 to 22. The path is
    // drawn as a round-capped 1.5-unit black stroke with no fill.
    return ImageVector.Builder(name, 22.dp, 22.dp, 22f, 22f).apply {
        val pathBuilder = PathBuilder()
        pathBuilder.path()
        addPath(
            pathData = pathBuilder.nodes,
            stroke = SolidColor(Color.Black),
            strokeLineWidth = 1.5f,
            strokeLineCap = StrokeCap.Round,
            strokeLineJoin = StrokeJoin.Round
        )
    }.build()
}
