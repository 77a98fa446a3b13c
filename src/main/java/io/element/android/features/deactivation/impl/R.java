package io.element.android.features.deactivation.impl;

public final class R {
  private R() {
  }

  public static final class string {
    public static int screen_deactivate_account_confirmation_dialog_content = 2131887187;

    public static int screen_deactivate_account_delete_all_messages = 2131887188;

    public static int screen_deactivate_account_delete_all_messages_notice = 2131887189;

    public static int screen_deactivate_account_description = 2131887190;

    public static int screen_deactivate_account_description_bold_part = 2131887191;

    public static int screen_deactivate_account_list_item_1 = 2131887192;

    public static int screen_deactivate_account_list_item_1_bold_part = 2131887193;

    public static int screen_deactivate_account_list_item_2 = 2131887194;

    public static int screen_deactivate_account_list_item_3 = 2131887195;

    public static int screen_deactivate_account_list_item_4 = 2131887196;

    public static int screen_deactivate_account_title = 2131887197;

    private string() {
    }
  }
}
