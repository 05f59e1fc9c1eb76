/*
 * Names the five profile editing pages, in declaration order.
 */
package com.app.pulsing.feature.profile.presentation

enum class EditPage {
    Identity,
    Gender,
    BirthDate,
    Bio,
    Links,
}
