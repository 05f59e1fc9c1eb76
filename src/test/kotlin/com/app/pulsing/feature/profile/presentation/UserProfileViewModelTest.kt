/*
 * Tests UserProfileViewModel against two fixed repositories: a reflection proxy for
 * ProfileRepository that always returns the same profile access, and a ConnectionsRepository whose
 * accept, reject and disconnect results each test picks. Main is replaced by an
 * UnconfinedTestDispatcher, so work the view model launches on Main runs straight away and its
 * effects can be asserted right after each call. The proxy's load counter shows how often the view
 * model fetched the profile, and a list passed as the callback records each relationship it
 * publishes. Together they check that a locally accepted relationship outlives a stale reload,
 * that a Conflict leads to a reload, and that disconnecting from a private profile hides its
 * count.
 */
package com.app.pulsing.feature.profile.presentation

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.profile.domain.model.ConnectionPage
import com.app.pulsing.feature.profile.domain.model.ProfileAccess
import com.app.pulsing.feature.profile.domain.model.ProfileIdentity
import com.app.pulsing.feature.profile.domain.model.ProfileTier
import com.app.pulsing.feature.profile.domain.model.ProfileVisibility
import com.app.pulsing.feature.profile.domain.model.Relationship
import com.app.pulsing.feature.profile.domain.model.RelationshipActions
import com.app.pulsing.feature.profile.domain.model.RelationshipStatus
import com.app.pulsing.feature.profile.domain.model.VerificationBadge
import com.app.pulsing.feature.profile.domain.repository.ConnectionsRepository
import com.app.pulsing.feature.profile.domain.repository.ProfileFailureKind
import com.app.pulsing.feature.profile.domain.repository.ProfileRepository
import com.app.pulsing.feature.profile.domain.repository.ProfileResult
import java.lang.reflect.Proxy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class UserProfileViewModelTest {
    private val language = AppLanguage.English

    /**
     * Every allowed action is false here, so any action later seen as true (as sendRequest after
     * disconnect) was set by the view model and not taken from this fixture.
     */
    private fun relationship(status: RelationshipStatus, requestId: String? = null, connectionId: String? = null) =
        Relationship(status, requestId, connectionId, RelationshipActions(false, false, false, false))

    /**
     * incoming carries only a requestId and connected only a connectionId, the ids that
     * acceptRequest/rejectRequest and disconnect take.
     */
    private val incoming = relationship(RelationshipStatus.IncomingPending, requestId = "req-1")
    private val connected = relationship(RelationshipStatus.Connected, connectionId = "con-1")

    /**
     * A Full access to a Private profile with connectionCount 7 and no pulses; only the
     * relationship varies between tests.
     */
    private fun privateProfile(relationship: Relationship) = ProfileAccess.Full(
        profile = ProfileIdentity(
            "u-1", "Ann", "ann", null, ProfileVisibility.Private, null, emptyList(),
            VerificationBadge.None, ProfileTier.Free, connectionCount = 7, activePulseCount = 0,
        ),
        relationship = relationship,
        pulses = emptyList(),
        nextCursor = null,
        pulsesVisibilityReason = null,
    )

    /** The server keeps answering with the profile as it was first loaded. */
    private class Profiles(val access: ProfileAccess) {
        // The first load happens while the view model is built, so after one action a count of 2
        // means exactly one reload.
        var loads = 0
        // The JDK Proxy implements ProfileRepository at run time; any method other than profile
        // fails the check, so the test also shows the view model calls nothing else on it. The
        // handler returns the result at once, which a suspend call takes as completed without
        // suspending.
        val repository = Proxy.newProxyInstance(
            ProfileRepository::class.java.classLoader,
            arrayOf(ProfileRepository::class.java),
        ) { _, method, _ ->
            check(method.name == "profile") { "unexpected ${method.name}" }
            loads++
            ProfileResult.Success(access)
        } as ProfileRepository
    }

    /**
     * Each outcome defaults to Failure(Unknown), so a test sets only the one it exercises; list
     * and sendRequest throw if they are ever reached.
     */
    private class Connections(
        val accept: ProfileResult<Relationship> = ProfileResult.Failure(ProfileFailureKind.Unknown),
        val reject: ProfileResult<Relationship> = ProfileResult.Failure(ProfileFailureKind.Unknown),
        val disconnect: ProfileResult<Unit> = ProfileResult.Failure(ProfileFailureKind.Unknown),
    ) : ConnectionsRepository {
        override suspend fun list(language: AppLanguage, cursor: String?): ProfileResult<ConnectionPage> = error("unused")
        override suspend fun disconnect(language: AppLanguage, connectionId: String) = disconnect
        override suspend fun sendRequest(language: AppLanguage, targetUserId: String): ProfileResult<Relationship> = error("unused")
        override suspend fun acceptRequest(language: AppLanguage, requestId: String) = accept
        override suspend fun rejectRequest(language: AppLanguage, requestId: String) = reject
    }

    /**
     * tearDown restores the real Main, so other test classes do not inherit the test dispatcher.
     */
    @Before fun setUp() = Dispatchers.setMain(UnconfinedTestDispatcher())
    @After fun tearDown() = Dispatchers.resetMain()

    @Test
    fun acceptedRequestSurvivesTheReloadAndAConflictReloadsTheProfile() {
        val profiles = Profiles(privateProfile(incoming))
        val published = mutableListOf<Relationship>()
        // published::add is the callback that receives each relationship the view model publishes.
        val viewModel = UserProfileViewModel(
            "u-1", language, profiles.repository,
            Connections(accept = ProfileResult.Success(connected)), published::add,
        )
        viewModel.accept()
        // The reload that follows the accept still answers "incoming"; the accepted state wins.
        assertEquals(2, profiles.loads)
        assertEquals(connected, viewModel.state.value.profile?.relationship)
        // Only the accepted relationship is published, once; the stale one from the reload is not.
        assertEquals(listOf(connected), published)

        // A conflict on reject means the request changed elsewhere: the profile is loaded again.
        val conflictProfiles = Profiles(privateProfile(incoming))
        // No callback is passed here, so the constructor has a default for it.
        val conflicted = UserProfileViewModel(
            "u-1", language, conflictProfiles.repository,
            Connections(reject = ProfileResult.Failure(ProfileFailureKind.Conflict)),
        )
        conflicted.reject()
        assertEquals(2, conflictProfiles.loads)
        // After the conflict the loading flag is cleared and the relationship is the incoming one
        // that the reload returned.
        assertEquals(false, conflicted.state.value.relationshipLoading)
        assertEquals(incoming, conflicted.state.value.profile?.relationship)
    }

    @Test
    fun disconnectFromAPrivateProfileHidesItsConnectionCount() {
        var disconnected = 0
        val published = mutableListOf<Relationship>()
        val viewModel = UserProfileViewModel(
            "u-1", language, Profiles(privateProfile(connected)).repository,
            Connections(disconnect = ProfileResult.Success(Unit)), published::add,
        )
        // Before the disconnect the count is the loaded value, 7.
        assertEquals(7, (viewModel.state.value.profile as ProfileAccess.Full).profile.connectionCount)
        // The lambda is a completion callback; the counter checks it runs exactly once.
        viewModel.disconnect { disconnected++ }
        val profile = viewModel.state.value.profile as ProfileAccess.Full
        assertEquals(RelationshipStatus.None, profile.relationship.status)
        // The repository would still answer Connected, so status None and an allowed sendRequest
        // come from the view model's own update rather than a reload.
        assertEquals(true, profile.relationship.allowedActions.sendRequest)
        // 0 rather than 6 (7 minus the removed connection): on a private profile the count is
        // hidden, not decremented.
        assertEquals(0, profile.profile.connectionCount)
        assertEquals(1, disconnected)
        assertEquals(listOf(RelationshipStatus.None), published.map { it.status })
    }
}
