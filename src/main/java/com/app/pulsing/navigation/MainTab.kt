/*
 * Defines the five main tabs, each pairing a string key with Persian and English titles and an
 * outline icon, and adds a rule for which tabs show help plus a lookup from key back to tab.
 */
package com.app.pulsing.navigation

import androidx.compose.ui.graphics.vector.ImageVector

enum class MainTab(
    val key: String,
    val titleFa: String,
    val titleEn: String,
    val icon: ImageVector,
) {
    Discover("discover", "کشف اهداف مشابه", "Discover", MainTabIcons.Discover),
    Chat("chat", "گفتگوهای من", "Chats", MainTabIcons.Chat),
    Pulse("pulse", "ساخت پالس", "Create pulse", MainTabIcons.Pulse),
    MyPulses("my-pulses", "پالس‌های دوستانت", "Friends' pulses", MainTabIcons.MyPulses),
    People("people", "پروفایل من", "My profile", MainTabIcons.Profile);

    /**
     * True only for Discover, Chat and MyPulses; Pulse and People return false.
     */
    val showsHelpInTopBar: Boolean
        get() = this == Discover || this == Chat || this == MyPulses

    companion object {
        /**
         * Matches the key exactly, so unknown, empty or differently cased keys fall back to Pulse;
         * for example "Chat" returns Pulse because the stored key is "chat".
         */
        fun fromKey(key: String): MainTab = entries.firstOrNull { it.key == key } ?: Pulse
    }
}
