/*
 * Groups a walkthrough slide's image, icon and three text fields.
 */
package com.app.pulsing.feature.onboarding.presentation

internal data class WalkthroughSlide(
  val image: Int,
  val eyebrow: String,
  val title: String,
  val description: String,
  val icon: Int,
)
