package com.google.android.gms.location.places;

public final class R {
    public static final class color {
        public static final int place_autocomplete_prediction_primary_text = 2131099770;
        public static final int place_autocomplete_prediction_primary_text_highlight = 2131099771;
        public static final int place_autocomplete_prediction_secondary_text = 2131099772;
        public static final int place_autocomplete_search_hint = 2131099773;
        public static final int place_autocomplete_search_text = 2131099774;
        public static final int place_autocomplete_separator = 2131099775;
    }

    public static final class dimen {
        public static final int place_autocomplete_button_padding = 2131165343;
        public static final int place_autocomplete_powered_by_google_height = 2131165344;
        public static final int place_autocomplete_powered_by_google_start = 2131165345;
        public static final int place_autocomplete_prediction_height = 2131165346;
        public static final int place_autocomplete_prediction_horizontal_margin = 2131165347;
        public static final int place_autocomplete_prediction_primary_text = 2131165348;
        public static final int place_autocomplete_prediction_secondary_text = 2131165349;
        public static final int place_autocomplete_progress_horizontal_margin = 2131165350;
        public static final int place_autocomplete_progress_size = 2131165351;
        public static final int place_autocomplete_separator_start = 2131165352;
    }

    public static final class drawable {
        public static final int places_ic_clear = 2131230889;
        public static final int places_ic_search = 2131230890;
        public static final int powered_by_google_dark = 2131230891;
        public static final int powered_by_google_light = 2131230892;
    }

    public static final class id {
        public static final int place_autocomplete_clear_button = 2131296503;
        public static final int place_autocomplete_powered_by_google = 2131296504;
        public static final int place_autocomplete_prediction_primary_text = 2131296505;
        public static final int place_autocomplete_prediction_secondary_text = 2131296506;
        public static final int place_autocomplete_progress = 2131296507;
        public static final int place_autocomplete_search_button = 2131296508;
        public static final int place_autocomplete_search_input = 2131296509;
        public static final int place_autocomplete_separator = 2131296510;
    }

    public static final class layout {
        public static final int place_autocomplete_fragment = 2131427417;
        public static final int place_autocomplete_item_powered_by_google = 2131427418;
        public static final int place_autocomplete_item_prediction = 2131427419;
        public static final int place_autocomplete_progress = 2131427420;
    }

    public static final class string {
        public static final int place_autocomplete_clear_button = 2131689569;
        public static final int place_autocomplete_search_hint = 2131689570;
    }
}
