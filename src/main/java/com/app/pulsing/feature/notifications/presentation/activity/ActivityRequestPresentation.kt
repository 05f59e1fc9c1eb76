/*
 * Three states in which a connection request can be presented.
 */
package com.app.pulsing.feature.notifications.presentation.activity

enum class ActivityRequestPresentation { Pending, Accepted, Rejected }
