package com.app.pulsing

import android.app.Application
import androidx.work.Configuration
import com.app.pulsing.app.AppContainer
import com.app.pulsing.app.DefaultAppContainer
import com.app.pulsing.notifications.PulsingNotificationChannels

class PulsingApplication : Application(), Configuration.Provider {
    /**
     * Built on first use, after the application context exists; the services and the activity read
     * their dependencies from it.
     */
    internal val container: AppContainer by lazy { DefaultAppContainer(this) }

    /** WorkManager starts on first use with this configuration (the inactivity reminders). */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()

    override fun onCreate() {
        super.onCreate()
        PulsingNotificationChannels.createAll(this)
    }
}
