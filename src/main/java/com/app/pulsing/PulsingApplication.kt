package com.app.pulsing

import android.app.Application
import com.app.pulsing.app.AppContainer
import com.app.pulsing.app.DefaultAppContainer
import com.app.pulsing.notifications.PulsingNotificationChannels

class PulsingApplication : Application() {
    /**
     * Built on first use, after the application context exists; the services and the activity read
     * their dependencies from it.
     */
    internal val container: AppContainer by lazy { DefaultAppContainer(this) }

    override fun onCreate() {
        super.onCreate()
        PulsingNotificationChannels.createAll(this)
    }
}
