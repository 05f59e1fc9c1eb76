/*
 * Derives discovery text styles from the current MaterialTheme typography, so they must be read
 * inside composition and follow theme changes.
 */
package com.app.pulsing.feature.discover.presentation.common

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Fixes size at 10sp and line height at 16sp, replacing the theme's labelSmall values.
 */
@Composable
fun discoveryMicroTextStyle(): TextStyle = MaterialTheme.typography.labelSmall.copy(
    fontSize = 10.sp,
    lineHeight = 16.sp,
    fontWeight = FontWeight.Normal
)

/**
 * Same labelSmall base, but keeps the theme's size and only forces normal weight.
 */
@Composable
fun discoveryFineTextStyle(): TextStyle = MaterialTheme.typography.labelSmall.copy(
    fontWeight = FontWeight.Normal
)

@Composable
fun discoveryPageTitleStyle(): TextStyle = MaterialTheme.typography.headlineSmall.copy(
    fontWeight = FontWeight.SemiBold
)

@Composable
fun discoveryPageDescriptionStyle(): TextStyle = MaterialTheme.typography.bodyMedium

@Composable
fun discoveryRowDescriptionStyle(): TextStyle = MaterialTheme.typography.bodySmall
