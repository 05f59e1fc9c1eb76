package com.app.pulsing.feature.profile;

/**
 * Resource symbols for the profile feature module.
 */
public final class R {
    private R() {
    }

    public static final class drawable {
        public static int ic_activity_close = 0x7f0800ba;
        public static int ic_activity_connected = 0x7f0800bb;
        public static int ic_activity_user_plus = 0x7f0800c2;
        public static int ic_profile_calendar = 0x7f080101;
        public static int ic_profile_camera = 0x7f080102;
        public static int ic_profile_check = 0x7f080103;
        public static int ic_profile_chevron = 0x7f080104;
        public static int ic_profile_close = 0x7f080105;
        public static int ic_profile_connect = 0x7f080106;
        public static int ic_profile_connections_empty = 0x7f080107;
        public static int ic_profile_crown = 0x7f080108;
        public static int ic_profile_disconnect = 0x7f080109;
        public static int ic_profile_edit = 0x7f08010a;
        public static int ic_profile_featured = 0x7f08010b;
        public static int ic_profile_info_check = 0x7f08010c;
        public static int ic_profile_instagram = 0x7f08010d;
        public static int ic_profile_link = 0x7f08010e;
        public static int ic_profile_linkedin = 0x7f08010f;
        public static int ic_profile_lock = 0x7f080110;
        public static int ic_profile_more = 0x7f080112;
        public static int ic_profile_person = 0x7f080113;
        public static int ic_profile_plus = 0x7f080115;
        public static int ic_profile_pulse_arrow = 0x7f080116;
        public static int ic_profile_pulse_bell = 0x7f080117;
        public static int ic_profile_pulse_list = 0x7f080119;
        public static int ic_profile_pulse_plus = 0x7f08011b;
        public static int ic_profile_pulse_small = 0x7f08011c;
        public static int ic_profile_report = 0x7f08011d;
        public static int ic_profile_text = 0x7f08011e;
        public static int ic_profile_tiktok = 0x7f080121;
        public static int ic_profile_trash = 0x7f080122;
        public static int ic_profile_website = 0x7f080124;
        public static int ic_profile_x = 0x7f080125;

        private drawable() {
        }
    }

    public static final class string {
        public static int activity_private_profile_description = 0x7f14003c;
        public static int activity_private_profile_title = 0x7f14003d;
        public static int activity_private_tier_featured = 0x7f14003e;
        public static int activity_private_tier_free = 0x7f14003f;
        public static int activity_private_tier_gold = 0x7f140040;
        public static int activity_profile_accept = 0x7f140041;
        public static int activity_profile_connected = 0x7f140042;
        public static int activity_profile_connection_rule = 0x7f140043;
        public static int activity_profile_pending = 0x7f140044;
        public static int activity_profile_private_pulse_rule = 0x7f140045;
        public static int activity_profile_private_title = 0x7f140046;
        public static int activity_profile_public_pulse_rule = 0x7f140047;
        public static int activity_profile_public_title = 0x7f140048;
        public static int activity_profile_reject = 0x7f140049;
        public static int activity_profile_send_request = 0x7f14004a;
        public static int profile_add_link_handle_placeholder = 0x7f1403d3;
        public static int profile_bio_too_short = 0x7f1403d4;
        public static int profile_edit_close = 0x7f1403d5;
        public static int profile_photo_remove = 0x7f1403d6;
        public static int profile_photo_remove_cancel = 0x7f1403d7;
        public static int profile_photo_remove_confirm = 0x7f1403d8;
        public static int profile_photo_remove_error = 0x7f1403d9;
        public static int profile_photo_remove_message = 0x7f1403da;
        public static int profile_photo_remove_success = 0x7f1403db;
        public static int profile_photo_remove_title = 0x7f1403dc;
        public static int profile_pulses_create_description = 0x7f1403dd;
        public static int profile_pulses_create_title = 0x7f1403de;
        public static int profile_pulses_empty_description = 0x7f1403df;
        public static int profile_pulses_empty_title = 0x7f1403e0;
        public static int profile_pulses_load_error = 0x7f1403e1;
        public static int profile_pulses_management_description = 0x7f1403e2;
        public static int profile_pulses_management_title = 0x7f1403e3;
        public static int profile_pulses_match_count = 0x7f1403e4;
        public static int profile_pulses_retry = 0x7f1403e5;
        public static int profile_pulses_today = 0x7f1403e6;
        public static int profile_pulses_unread = 0x7f1403e7;
        public static int profile_pulses_yesterday = 0x7f1403e8;
        public static int profile_report_close = 0x7f1403e9;
        public static int profile_vibe_accessibility = 0x7f14041e;
        public static int profile_vibe_action = 0x7f14041f;
        public static int profile_vibe_bubble_title = 0x7f140420;
        public static int profile_vibe_composer_badge = 0x7f140421;
        public static int profile_vibe_composer_close = 0x7f140422;
        public static int profile_vibe_composer_hint = 0x7f140423;
        public static int profile_vibe_composer_placeholder = 0x7f140424;
        public static int profile_vibe_composer_submit_accessibility = 0x7f140425;
        public static int profile_vibe_composer_submit_disabled = 0x7f140426;
        public static int profile_vibe_composer_submit_ready = 0x7f140427;
        public static int profile_vibe_composer_submit_release = 0x7f140428;
        public static int profile_vibe_composer_submit_saved = 0x7f140429;
        public static int profile_vibe_composer_submit_saving = 0x7f14042a;
        public static int profile_vibe_composer_subtitle = 0x7f14042b;
        public static int profile_vibe_composer_title = 0x7f14042c;
        public static int profile_vibe_error_load = 0x7f14042d;
        public static int profile_vibe_error_save = 0x7f14042e;
        public static int profile_vibe_error_validation = 0x7f14042f;
        public static int profile_vibe_short_title = 0x7f140430;
        public static int profile_vibe_suggestion_1 = 0x7f140431;
        public static int profile_vibe_suggestion_2 = 0x7f140432;
        public static int profile_vibe_suggestion_3 = 0x7f140433;
        public static int profile_vibe_suggestion_4 = 0x7f140434;

        private string() {
        }
    }
}
