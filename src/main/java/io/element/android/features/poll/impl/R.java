package io.element.android.features.poll.impl;

public final class R {

    private R() {}

    public static final class string {

        private string() {}

        public static int screen_create_poll_add_option_btn = 2131887142;

        public static int screen_create_poll_anonymous_desc = 2131887143;

        public static int screen_create_poll_anonymous_headline = 2131887144;

        public static int screen_create_poll_answer_hint = 2131887145;

        public static int screen_create_poll_cancel_confirmation_content_android = 2131887146;

        public static int screen_create_poll_delete_option_a11y = 2131887147;

        public static int screen_create_poll_question_desc = 2131887150;

        public static int screen_create_poll_question_hint = 2131887151;

        public static int screen_create_poll_title = 2131887154;

        public static int screen_edit_poll_delete_confirmation = 2131887209;

        public static int screen_edit_poll_delete_confirmation_title = 2131887210;

        public static int screen_edit_poll_title = 2131887211;

        public static int screen_polls_history_empty_ongoing = 2131887554;

        public static int screen_polls_history_empty_past = 2131887555;

        public static int screen_polls_history_filter_ongoing = 2131887556;

        public static int screen_polls_history_filter_past = 2131887557;

        public static int screen_polls_history_title = 2131887558;
    }
}
