/*
 * Lists the two managed-pulse actions that need a user confirmation.
 */
package com.app.pulsing.feature.pulse.presentation.managed

enum class ManagedPulseConfirmation { Deactivate, Delete }
