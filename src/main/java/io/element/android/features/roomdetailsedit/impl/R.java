package io.element.android.features.roomdetailsedit.impl;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static int screen_room_details_edit_room_title = 0x7f1206a8;
        public static int screen_room_details_edition_error = 0x7f1206a9;
        public static int screen_room_details_edition_error_title = 0x7f1206aa;
        public static int screen_room_details_updating_room = 0x7f1206c4;
        public static int screen_setka_channel_edit_category_label = 0x7f1207f9;
        public static int screen_setka_channel_edit_category_required_error = 0x7f1207fa;
        public static int screen_setka_channel_edit_description_label = 0x7f1207fb;
        public static int screen_setka_channel_edit_description_placeholder = 0x7f1207fc;
        public static int screen_setka_channel_edit_privacy_action = 0x7f1207fd;
        public static int screen_setka_channel_edit_tag_error = 0x7f1207fe;
        public static int screen_setka_channel_edit_tag_helper = 0x7f1207ff;
        public static int screen_setka_channel_edit_tag_label = 0x7f120800;
        public static int screen_setka_channel_edit_tag_placeholder = 0x7f120801;
        public static int screen_setka_channel_edit_title = 0x7f120802;
    }
}
