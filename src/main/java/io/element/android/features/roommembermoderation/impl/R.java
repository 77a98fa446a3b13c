package io.element.android.features.roommembermoderation.impl;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static int screen_bottom_sheet_manage_room_member_ban = 0x7f1203d1;
        public static int screen_bottom_sheet_manage_room_member_ban_member_confirmation_action = 0x7f1203d2;
        public static int screen_bottom_sheet_manage_room_member_ban_member_confirmation_description = 0x7f1203d3;
        public static int screen_bottom_sheet_manage_room_member_ban_member_confirmation_title = 0x7f1203d4;
        public static int screen_bottom_sheet_manage_room_member_ban_member_from_space_confirmation_description = 0x7f1203d5;
        public static int screen_bottom_sheet_manage_room_member_banning_user = 0x7f1203d6;
        public static int screen_bottom_sheet_manage_room_member_kick_member_confirmation_action = 0x7f1203d7;
        public static int screen_bottom_sheet_manage_room_member_kick_member_confirmation_description = 0x7f1203d8;
        public static int screen_bottom_sheet_manage_room_member_kick_member_confirmation_title = 0x7f1203d9;
        public static int screen_bottom_sheet_manage_room_member_kick_member_from_space_confirmation_description = 0x7f1203da;
        public static int screen_bottom_sheet_manage_room_member_member_user_info = 0x7f1203db;
        public static int screen_bottom_sheet_manage_room_member_remove = 0x7f1203dc;
        public static int screen_bottom_sheet_manage_room_member_remove_confirmation_title = 0x7f1203dd;
        public static int screen_bottom_sheet_manage_room_member_removing_user = 0x7f1203de;
        public static int screen_bottom_sheet_manage_room_member_unban = 0x7f1203df;
        public static int screen_bottom_sheet_manage_room_member_unban_member_confirmation_action = 0x7f1203e0;
        public static int screen_bottom_sheet_manage_room_member_unban_member_confirmation_description = 0x7f1203e1;
        public static int screen_bottom_sheet_manage_room_member_unban_member_confirmation_title = 0x7f1203e2;
        public static int screen_bottom_sheet_manage_room_member_unbanning_user = 0x7f1203e3;
    }
}
