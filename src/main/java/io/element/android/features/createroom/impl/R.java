package io.element.android.features.createroom.impl;

public final class R {
  private R() {
  }

  public static final class string {
    public static int screen_create_channel_add_people_title = 2131887131;

    public static int screen_create_channel_creating = 2131887132;

    public static int screen_create_channel_error_creating = 2131887133;

    public static int screen_create_channel_title = 2131887134;

    public static int screen_create_room_action_create_room = 2131887155;

    public static int screen_create_room_add_people_title = 2131887156;

    public static int screen_create_room_error_creating_room = 2131887157;

    public static int screen_create_room_error_creating_space = 2131887158;

    public static int screen_create_room_name_placeholder = 2131887159;

    public static int screen_create_room_new_room_title = 2131887160;

    public static int screen_create_room_new_space_title = 2131887161;

    public static int screen_create_room_private_option_description = 2131887162;

    public static int screen_create_room_private_option_title = 2131887163;

    public static int screen_create_room_public_option_description = 2131887164;

    public static int screen_create_room_public_option_short_description = 2131887165;

    public static int screen_create_room_public_option_title = 2131887166;

    public static int screen_create_room_room_access_section_knocking_option_description = 2131887167;

    public static int screen_create_room_room_access_section_knocking_option_title = 2131887168;

    public static int screen_create_room_room_access_section_knocking_restricted_option_description = 2131887169;

    public static int screen_create_room_room_access_section_knocking_restricted_option_title = 2131887170;

    public static int screen_create_room_room_access_section_private_option_description = 2131887171;

    public static int screen_create_room_room_access_section_private_option_title = 2131887172;

    public static int screen_create_room_room_access_section_public_option_description = 2131887173;

    public static int screen_create_room_room_access_section_public_option_title = 2131887174;

    public static int screen_create_room_room_access_section_restricted_option_description = 2131887175;

    public static int screen_create_room_room_access_section_restricted_option_title = 2131887176;

    public static int screen_create_room_room_access_section_title = 2131887177;

    public static int screen_create_room_room_address_section_footer = 2131887178;

    public static int screen_create_room_room_address_section_title = 2131887179;

    public static int screen_create_room_room_visibility_section_title = 2131887180;

    public static int screen_create_room_space_selection_no_space_description = 2131887181;

    public static int screen_create_room_space_selection_no_space_option = 2131887182;

    public static int screen_create_room_space_selection_no_space_title = 2131887183;

    public static int screen_create_room_space_selection_sheet_title = 2131887184;

    public static int screen_create_room_topic_label = 2131887185;

    public static int screen_create_room_topic_placeholder = 2131887186;

    public static int screen_setka_channel_category_label = 2131888116;

    public static int screen_setka_channel_category_required_error = 2131888117;

    public static int screen_setka_channel_tag_label = 2131888133;

    public static int screen_setka_channel_tag_optional_hint = 2131888134;

    public static int screen_setka_channel_tag_placeholder = 2131888135;

    public static int screen_setka_channel_tag_required_error = 2131888136;

    public static int screen_setka_channel_tag_required_hint = 2131888137;

    public static int screen_setka_channel_topic_label = 2131888138;

    public static int screen_setka_channel_topic_placeholder = 2131888139;

    private string() {
    }
  }
}
