package com.app.pulsing.testing

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * Test helper, a Robolectric plug-in (listed in META-INF/services): Compose's AndroidUiDispatcher.Main
 * lives as long as the test JVM and posts its work to the main looper, which Robolectric empties
 * between tests. A dispatch posted as one test ends is lost with the looper's queue, while the
 * dispatcher still counts it as scheduled and never posts again: global snapshot changes then stay
 * unapplied, and a later Compose test waits for idle until it times out. Before each test, a
 * dispatch that is still counted as scheduled runs as its lost message would have run it.
 */
class ComposeMainDispatcherReset : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        val type = Class.forName("androidx.compose.ui.platform.AndroidUiDispatcher")
        val main = type.getDeclaredField("Main\$delegate").apply { isAccessible = true }.get(null) as Lazy<*>
        if (!main.isInitialized()) return
        val dispatcher = (main.value as CoroutineContext)[ContinuationInterceptor]
        if (type.getDeclaredField("scheduledTrampolineDispatch").apply { isAccessible = true }.getBoolean(dispatcher)) {
            (type.getDeclaredField("dispatchCallback").apply { isAccessible = true }.get(dispatcher) as Runnable).run()
        }
    }
}
