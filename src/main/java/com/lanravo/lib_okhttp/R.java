package com.lanravo.lib_okhttp;

public  final  class R {

    private  R() {
    }


    public static final class string {
        public static final int app_name = 2131755119;

        private string() {
        }
    }

    public static final class xml {
        public static final int network_security_config = 2131951618;

        private xml() {
        }
    }
}
