package com.prinetec.yinghanhuyi;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int anniubg=0x7f020000;
        public static final int anniubg1=0x7f020001;
        public static final int bottom_corners_round=0x7f020002;
        public static final int chaxun1=0x7f020003;
        public static final int daan_selector=0x7f020004;
        public static final int fayin1=0x7f020005;
        public static final int guanyu=0x7f020006;
        public static final int icon=0x7f020007;
        public static final int icon1=0x7f020008;
        public static final int qingchu1=0x7f020009;
        public static final int top_corners_round=0x7f02000a;
        public static final int tuichu=0x7f02000b;
    }
    public static final class id {
        public static final int myEditText1=0x7f060001;
        public static final int query=0x7f060003;
        public static final int reset=0x7f060004;
        public static final int rl_bar=0x7f060000;
        public static final int rl_main=0x7f060006;
        public static final int speake=0x7f060005;
        public static final int tl_anniu=0x7f060002;
        public static final int tv_error=0x7f060010;
        public static final int tv_html1=0x7f060007;
        public static final int tv_html2=0x7f06000a;
        public static final int tv_html3=0x7f06000d;
        public static final int tv_html_error=0x7f060011;
        public static final int tv_html_txt1=0x7f060009;
        public static final int tv_html_txt1_bt=0x7f060008;
        public static final int tv_html_txt2=0x7f06000c;
        public static final int tv_html_txt2_bt=0x7f06000b;
        public static final int tv_html_txt3=0x7f06000f;
        public static final int tv_html_txt3_bt=0x7f06000e;
        public static final int tv_jindu=0x7f060012;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class raw {
        public static final int banben=0x7f040000;
    }
    public static final class string {
        public static final int app_name=0x7f050001;
        public static final int hello=0x7f050000;
    }
}
