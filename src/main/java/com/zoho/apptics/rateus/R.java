package com.zoho.apptics.rateus;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int apptics_rate_us_desc = 0x7f13004b;
        public static final int apptics_rate_us_do_rate = 0x7f13004c;
        public static final int apptics_rate_us_feedback = 0x7f13004d;
        public static final int apptics_rate_us_later = 0x7f13004e;
        public static final int apptics_rate_us_title = 0x7f13004f;

        private string() {
        }
    }
}
