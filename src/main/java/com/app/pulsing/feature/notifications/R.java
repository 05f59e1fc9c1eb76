package com.app.pulsing.feature.notifications;

/**
 * Resource symbols for the Activity feature module.
 */
public final class R {
    private R() {
    }

    public static final class drawable {
        public static int ic_activity_arrow = 0x7f0800b8;
        public static int ic_activity_bell = 0x7f0800b9;
        public static int ic_activity_close = 0x7f0800ba;
        public static int ic_activity_connected = 0x7f0800bb;
        public static int ic_activity_help_match = 0x7f0800bc;
        public static int ic_activity_help_message = 0x7f0800bd;
        public static int ic_activity_help_reply = 0x7f0800be;
        public static int ic_activity_idea = 0x7f0800bf;
        public static int ic_activity_pulse = 0x7f0800c0;
        public static int ic_activity_system = 0x7f0800c1;
        public static int ic_activity_user_plus = 0x7f0800c2;

        private drawable() {
        }
    }

    public static final class string {
        public static int activity_accept_request = 0x7f14001e;
        public static int activity_action_error = 0x7f14001f;
        public static int activity_back = 0x7f140020;
        public static int activity_close = 0x7f140021;
        public static int activity_days_ago = 0x7f140022;
        public static int activity_description = 0x7f140023;
        public static int activity_help = 0x7f140024;
        public static int activity_help_body = 0x7f140025;
        public static int activity_help_close = 0x7f140026;
        public static int activity_help_match_body = 0x7f140027;
        public static int activity_help_match_title = 0x7f140028;
        public static int activity_help_message_body = 0x7f140029;
        public static int activity_help_message_title = 0x7f14002a;
        public static int activity_help_reply_body = 0x7f14002b;
        public static int activity_help_reply_title = 0x7f14002c;
        public static int activity_help_subtitle = 0x7f14002d;
        public static int activity_help_title = 0x7f14002e;
        public static int activity_help_understood = 0x7f14002f;
        public static int activity_hours_ago = 0x7f140030;
        public static int activity_load_error = 0x7f140031;
        public static int activity_matched_count = 0x7f140032;
        public static int activity_matched_description = 0x7f140033;
        public static int activity_matched_section = 0x7f140034;
        public static int activity_matched_title = 0x7f140035;
        public static int activity_matched_unread = 0x7f140036;
        public static int activity_metadata_separator = 0x7f140037;
        public static int activity_minutes_ago = 0x7f140038;
        public static int activity_no_pulses = 0x7f140039;
        public static int activity_now = 0x7f14003a;
        public static int activity_private_profile = 0x7f14003b;
        public static int activity_public_profile = 0x7f14004b;
        public static int activity_pulse_count = 0x7f14004c;
        public static int activity_refresh = 0x7f14004d;
        public static int activity_reject_request = 0x7f14004e;
        public static int activity_request_accepted = 0x7f14004f;
        public static int activity_request_rejected = 0x7f140050;
        public static int activity_requests_section = 0x7f140051;
        public static int activity_retry = 0x7f140052;
        public static int activity_section_connection_requests = 0x7f140058;
        public static int activity_section_matched_pulses = 0x7f140059;
        public static int activity_section_system_announcements = 0x7f14005a;
        public static int activity_settings = 0x7f140053;
        public static int activity_system_section = 0x7f140054;
        public static int activity_title = 0x7f140055;
        public static int activity_today = 0x7f140056;
        public static int activity_yesterday = 0x7f140057;

        private string() {
        }
    }
}
