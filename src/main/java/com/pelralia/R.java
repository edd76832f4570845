package com.pelralia;

public final class R {

    private R() {
    }

    public static final class color {
        private color() {
        }

        public static int white = 2131034204;
        public static int ic_launcher_background = 2131034165;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int no_sound = 2131165282;
        public static int call_all = 2131165271;
        public static int talk = 2131165296;
        public static int ic_logo = 2131165281;
        public static int ic_launcher = 2131165280;
        public static int group_icon = 2131165272;
        public static int ic_dots = 2131165279;
    }

    public static final class string {
        private string() {
        }

        public static int already_member = 2131558427;
        public static int app_name = 2131558429;
        public static int attention = 2131558430;
        public static int back_to_edit_id = 2131558431;
        public static int call_all_label = 2131558432;
        public static int call_settings = 2131558440;
        public static int cancel = 2131558441;
        public static int cancel_target = 2131558442;
        public static int change_failed = 2131558443;
        public static int change_password_title = 2131558444;
        public static int changing = 2131558445;
        public static int channel_full = 2131558446;
        public static int channel_not_found = 2131558447;
        public static int channels = 2131558448;
        public static int check_failed = 2131558449;
        public static int check_version = 2131558450;
        public static int checking = 2131558451;
        public static int checking_update = 2131558452;
        public static int close_btn = 2131558453;
        public static int close_button = 2131558454;
        public static int code_expired = 2131558457;
        public static int code_label = 2131558458;
        public static int code_sent_to = 2131558459;
        public static int collapse = 2131558460;
        public static int confirm = 2131558461;
        public static int confirm_password_label = 2131558462;
        public static int connected = 2131558463;
        public static int connecting = 2131558464;
        public static int copy = 2131558465;
        public static int created_date = 2131558466;
        public static int current_name = 2131558467;
        public static int current_password_label = 2131558468;
        public static int current_version = 2131558469;
        public static int default_display_name = 2131558470;
        public static int direct_talk = 2131558473;
        public static int disconnected = 2131558474;
        public static int display_name_3_10 = 2131558475;
        public static int display_name_mgmt = 2131558476;
        public static int download = 2131558477;
        public static int download_apk = 2131558478;
        public static int edit_display_name_title = 2131558480;
        public static int edit_name = 2131558481;
        public static int edit_nickname_desc = 2131558482;
        public static int edit_nickname_title = 2131558483;
        public static int edit_password = 2131558484;
        public static int email_label = 2131558485;
        public static int enter_email_hint = 2131558486;
        public static int enter_password_continue = 2131558487;
        public static int expand = 2131558488;
        public static int expiry_date = 2131558489;
        public static int feedback = 2131558490;
        public static int feedback_failed = 2131558491;
        public static int feedback_hint = 2131558492;
        public static int feedback_sent = 2131558493;
        public static int fill_all_fields = 2131558494;
        public static int force_logout_msg = 2131558495;
        public static int forgot_password = 2131558496;
        public static int forgot_password_title = 2131558497;
        public static int full_mute = 2131558498;
        public static int group_id = 2131558499;
        public static int group_id_hint = 2131558500;
        public static int group_name_label = 2131558501;
        public static int hold_to_talk = 2131558502;
        public static int id_mgmt = 2131558503;
        public static int identity_verified = 2131558504;
        public static int invalid_phone = 2131558507;
        public static int join_channel = 2131558508;
        public static int join_reapplied = 2131558509;
        public static int join_request_sent = 2131558510;
        public static int just_spoke = 2131558511;
        public static int language = 2131558512;
        public static int language_dialog_title = 2131558513;
        public static int latest_version = 2131558514;
        public static int loading = 2131558515;
        public static int login = 2131558516;
        public static int login_subtitle = 2131558517;
        public static int login_title = 2131558518;
        public static int logout = 2131558519;
        public static int members_count = 2131558576;
        public static int members_label = 2131558577;
        public static int members_online = 2131558578;
        public static int min_ago_spoke = 2131558579;
        public static int mute_desc = 2131558580;
        public static int mute_mode = 2131558581;
        public static int mute_none = 2131558582;
        public static int mute_title = 2131558583;
        public static int name_max_10 = 2131558584;
        public static int name_saved = 2131558585;
        public static int name_unchanged = 2131558586;
        public static int nav_channels = 2131558587;
        public static int nav_join = 2131558588;
        public static int nav_settings = 2131558589;
        public static int network_disconnected_msg = 2131558591;
        public static int network_disconnected_title = 2131558592;
        public static int new_display_name_label = 2131558593;
        public static int new_password_label = 2131558594;
        public static int new_version = 2131558595;
        public static int new_version_found = 2131558596;
        public static int next_step = 2131558597;
        public static int no_channels = 2131558598;
        public static int no_network = 2131558599;
        public static int offline_status = 2131558602;
        public static int online_count = 2131558604;
        public static int online_status = 2131558605;
        public static int other_members = 2131558606;
        public static int password = 2131558607;
        public static int password_changed = 2131558608;
        public static int password_incorrect = 2131558609;
        public static int password_mgmt = 2131558610;
        public static int password_min_4 = 2131558611;
        public static int password_mismatch = 2131558612;
        public static int password_reset_failed = 2131558613;
        public static int password_reset_hint = 2131558614;
        public static int password_reset_requested = 2131558615;
        public static int personal = 2131558616;
        public static int personal_info = 2131558617;
        public static int phone_label = 2131558618;
        public static int press_ok_to_confirm = 2131558619;
        public static int reconnecting = 2131558622;
        public static int register_account = 2131558623;
        public static int register_failed = 2131558624;
        public static int register_id_message = 2131558625;
        public static int register_id_title = 2131558626;
        public static int register_success = 2131558627;
        public static int register_title = 2131558628;
        public static int release = 2131558629;
        public static int remember_device = 2131558630;
        public static int rename_group = 2131558631;
        public static int rename_group_title = 2131558632;
        public static int retry_check = 2131558633;
        public static int save = 2131558634;
        public static int saving = 2131558635;
        public static int select_language = 2131558637;
        public static int send_code = 2131558639;
        public static int send_failed = 2131558640;
        public static int sending = 2131558641;
        public static int sent_to_email = 2131558642;
        public static int settings = 2131558643;
        public static int speaking = 2131558644;
        public static int standby_mute = 2131558645;
        public static int standby_mute_desc = 2131558646;
        public static int status_label = 2131558648;
        public static int submit = 2131558649;
        public static int total_members = 2131558655;
        public static int up_to_date = 2131558656;
        public static int update_failed = 2131558657;
        public static int user_id = 2131558658;
        public static int user_not_found = 2131558659;
        public static int verification_code_label = 2131558660;
        public static int verify = 2131558661;
        public static int verifying = 2131558662;
        public static int version_info = 2131558663;
        public static int version_update = 2131558664;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int ic_launcher = 2131492864;
    }

    public static final class style {
        private style() {
        }

        public static int Theme_PelraLia = 2131624205;
    }

    public static final class xml {
        private xml() {
        }

        public static int accessibility_service_config = 2131755008;
        public static int file_paths = 2131755009;
    }
}
