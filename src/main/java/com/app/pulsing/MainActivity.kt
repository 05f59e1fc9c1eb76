/*
 * Hosts the Compose UI and hands every incoming intent to the view model: its data string goes to
 * onIncomingDeepLink and its push payload to onIncomingPush. This happens on a fresh launch and
 * again for each later intent delivered to the running activity. The view model is built once from
 * the application's container and outlives recreation, so a restored activity does not hand over
 * its launch intent a second time.
 */
package com.app.pulsing

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import com.app.pulsing.app.PulsingApp
import com.app.pulsing.app.PulsingAppViewModel
import com.app.pulsing.notifications.InactivityReminderScheduler
import com.app.pulsing.notifications.toPushNavigationIntent

class MainActivity : ComponentActivity() {
    /**
     * Lazy because the application object is not yet available while the activity's fields are
     * initialised.
     */
    private val container by lazy { (application as PulsingApplication).container }

    private val viewModel: PulsingAppViewModel by viewModels {
        PulsingAppViewModel.factory(
            repository = container.preferencesRepository,
            bootstrapResolver = container.bootstrapResolver,
            apiSessionRepository = container.apiSessionRepository,
            distributionPolicy = container.distributionPolicy,
            mobileContentRepository = container.mobileContentRepository,
            authEventController = container.authEventController,
            onboardingRepository = container.onboardingRepository,
            pendingPurchaseStore = container.pendingPurchaseStore,
            verificationUiProgressStore = container.verificationUiProgressStore,
            pushRegistration = container.pushRegistration,
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated activity has already handed its launch intent over.
        if (savedInstanceState == null) handleIntent(intent)
        // Runs on every creation, including recreation after a configuration change.
        InactivityReminderScheduler(this).onAppOpened()
        setContent {
            PulsingApp(container, viewModel)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent) {
        viewModel.onIncomingDeepLink(intent.dataString)
        viewModel.onIncomingPush(intent.toPushNavigationIntent())
    }
}
