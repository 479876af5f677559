package com.alsalin.customfontso;

public final class R {
    private R() {
    }

    public static final class string {
        public final static int app_name = 2131755044;

        private string(){}
    }
}
