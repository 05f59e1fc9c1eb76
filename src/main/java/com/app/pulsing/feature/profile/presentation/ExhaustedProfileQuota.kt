/*
 * Profile fields whose change quota can be used up.
 */
package com.app.pulsing.feature.profile.presentation

enum class ExhaustedProfileQuota {
  Username,
  Bio,
}
