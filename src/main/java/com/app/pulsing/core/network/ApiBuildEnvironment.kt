/*
 * Distinguishes development and production builds; ApiEnvironmentSchema records one of them.
 */
package com.app.pulsing.core.network

enum class ApiBuildEnvironment {
    Development,
    Production,
}
