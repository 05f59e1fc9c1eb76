/*
 * Lists the push categories, each with the lowercase string used to match an incoming type.
 */
package com.app.pulsing.notifications

enum class PushType(val wireValue: String) {
    ConnectionRequest("connection_request"),
    ConnectionAccepted("connection_accepted"),
    MatchFirst("match_first"),
    MatchDigest("match_digest"),
    MatchHighScore("match_high_score"),
    AdminCampaign("admin_campaign"),
    SystemAlert("system_alert"),
    ChatMessage("chat_message"),
}
