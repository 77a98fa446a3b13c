package io.element.android.features.rolesandpermissions.impl;

public final class R {
  private R() {
  }

  public static final class plurals {
    private plurals() {
    }

    public static int screen_room_member_list_banned_header_title = 2131755033;

    public static int screen_room_member_list_header_title = 2131755034;

    public static int screen_room_member_list_pending_header_title = 2131755035;
  }

  public static final class string {
    private string() {
    }

    public static int screen_room_change_permissions_administrators = 2131887741;

    public static int screen_room_change_permissions_ban_people = 2131887742;

    public static int screen_room_change_permissions_change_settings = 2131887743;

    public static int screen_room_change_permissions_delete_messages = 2131887744;

    public static int screen_room_change_permissions_everyone = 2131887745;

    public static int screen_room_change_permissions_invite_people = 2131887746;

    public static int screen_room_change_permissions_manage_space = 2131887747;

    public static int screen_room_change_permissions_manage_space_rooms = 2131887748;

    public static int screen_room_change_permissions_member_moderation = 2131887749;

    public static int screen_room_change_permissions_messages_and_content = 2131887750;

    public static int screen_room_change_permissions_moderators = 2131887751;

    public static int screen_room_change_permissions_remove_people = 2131887752;

    public static int screen_room_change_permissions_room_avatar = 2131887753;

    public static int screen_room_change_permissions_room_details = 2131887754;

    public static int screen_room_change_permissions_room_name = 2131887755;

    public static int screen_room_change_permissions_room_topic = 2131887756;

    public static int screen_room_change_permissions_send_messages = 2131887757;

    public static int screen_room_change_permissions_title = 2131887758;

    public static int screen_room_change_role_administrators_title = 2131887760;

    public static int screen_room_change_role_confirm_add_admin_description = 2131887761;

    public static int screen_room_change_role_confirm_add_admin_title = 2131887762;

    public static int screen_room_change_role_confirm_change_owners_description = 2131887763;

    public static int screen_room_change_role_confirm_change_owners_title = 2131887764;

    public static int screen_room_change_role_confirm_demote_self_action = 2131887765;

    public static int screen_room_change_role_confirm_demote_self_description = 2131887766;

    public static int screen_room_change_role_confirm_demote_self_title = 2131887767;

    public static int screen_room_change_role_invited_member_name = 2131887768;

    public static int screen_room_change_role_invited_member_name_android = 2131887769;

    public static int screen_room_change_role_moderators_admin_section_footer = 2131887770;

    public static int screen_room_change_role_moderators_owner_section_footer = 2131887771;

    public static int screen_room_change_role_moderators_title = 2131887772;

    public static int screen_room_change_role_owners_title = 2131887773;

    public static int screen_room_change_role_section_administrators = 2131887774;

    public static int screen_room_change_role_section_moderators = 2131887775;

    public static int screen_room_change_role_section_users = 2131887776;

    public static int screen_room_change_role_unsaved_changes_description = 2131887777;

    public static int screen_room_change_role_unsaved_changes_title = 2131887778;

    public static int screen_room_member_list_banned_empty = 2131887849;

    public static int screen_room_member_list_empty_search_subtitle = 2131887850;

    public static int screen_room_member_list_empty_search_title = 2131887851;

    public static int screen_room_member_list_manage_member_remove_confirmation_ban = 2131887852;

    public static int screen_room_member_list_manage_member_remove_confirmation_kick = 2131887853;

    public static int screen_room_member_list_manage_member_unban_action = 2131887854;

    public static int screen_room_member_list_manage_member_unban_message = 2131887855;

    public static int screen_room_member_list_manage_member_unban_title = 2131887856;

    public static int screen_room_member_list_mode_banned = 2131887857;

    public static int screen_room_member_list_mode_members = 2131887858;

    public static int screen_room_member_list_pending_status = 2131887859;

    public static int screen_room_member_list_role_administrator = 2131887860;

    public static int screen_room_member_list_role_moderator = 2131887861;

    public static int screen_room_member_list_role_owner = 2131887862;

    public static int screen_room_member_list_room_members_header_title = 2131887863;

    public static int screen_room_member_list_unbanning_user = 2131887864;

    public static int screen_room_roles_and_permissions_admins = 2131887889;

    public static int screen_room_roles_and_permissions_admins_and_owners = 2131887890;

    public static int screen_room_roles_and_permissions_change_my_role = 2131887891;

    public static int screen_room_roles_and_permissions_change_role_demote_to_member = 2131887892;

    public static int screen_room_roles_and_permissions_change_role_demote_to_moderator = 2131887893;

    public static int screen_room_roles_and_permissions_member_moderation = 2131887894;

    public static int screen_room_roles_and_permissions_messages_and_content = 2131887895;

    public static int screen_room_roles_and_permissions_moderators = 2131887896;

    public static int screen_room_roles_and_permissions_owners = 2131887897;

    public static int screen_room_roles_and_permissions_permissions_header = 2131887898;

    public static int screen_room_roles_and_permissions_reset = 2131887899;

    public static int screen_room_roles_and_permissions_reset_confirm_description = 2131887900;

    public static int screen_room_roles_and_permissions_reset_confirm_title = 2131887901;

    public static int screen_room_roles_and_permissions_roles_header = 2131887902;

    public static int screen_room_roles_and_permissions_room_details = 2131887903;

    public static int screen_room_roles_and_permissions_space_details = 2131887904;

    public static int screen_room_roles_and_permissions_title = 2131887905;
  }
}
