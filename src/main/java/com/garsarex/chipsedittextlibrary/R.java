package com.garsarex.chipsedittextlibrary;

public final class R {
    public static final class drawable {
        public static final int android=0x7f020004;
        public static final int chips_edittext_gb=0x7f020015;
        public static final int ic_launcher=0x7f02005d;
    }
    public static final class id {
        public static final int textView1=0x7f07001f;
    }
    public static final class layout {
        public static final int chips_adapter=0x7f03002a;
        public static final int chips_edittext=0x7f03002b;
    }
    public static final class string {
        public static final int app_name=0x7f050020;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060004;
        public static final int AppTheme=0x7f060005;
    }
}
