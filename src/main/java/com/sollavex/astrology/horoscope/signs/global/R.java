package com.sollavex.astrology.horoscope.signs.global;

public final class R {

    public static final class string {
        public static final int app_name = 2131689525;
        public static final int com_crashlytics_android_build_id = 2131689555;
        public static final int google_market_app_detail = 2131689669;
        public static final int google_market_app_detail_browser_http = 2131689670;
        public static final int google_market_app_detail_browser_https = 2131689671;
        public static final int google_market_app_link = 2131689672;
        public static final int google_market_package = 2131689673;
        public static final int tray__authority = 2131689801;

        private string() {
        }
    }

    public static final class layout {
        public static final int toast_view = 2131493002;

        private layout() {
        }
    }

    public static final class drawable {
        public static final int bg_shape_toast = 2131230893;

        private drawable() {
        }
    }

    public static final class color {
        public static final int white = 2131099855;

        private color() {
        }
    }
}
