package com.mirino.help;

public final class R {
    public static final class array {
        public static final int languageList=0x7f050000;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int help=0x7f020000;
        public static final int ic_launcher=0x7f020001;
        public static final int overlay=0x7f020002;
        public static final int play1=0x7f020003;
        public static final int shadow_line=0x7f020004;
    }
    public static final class id {
        public static final int ga=0x7f070009;
        public static final int langSelect=0x7f070003;
        public static final int listView=0x7f070007;
        public static final int moreInfoText=0x7f070002;
        public static final int playBox=0x7f070001;
        public static final int search=0x7f070004;
        public static final int searchStr=0x7f070005;
        public static final int title=0x7f070006;
        public static final int videoview=0x7f070000;
        public static final int webView=0x7f070008;
    }
    public static final class layout {
        public static final int help=0x7f030000;
        public static final int list_view=0x7f030001;
        public static final int main=0x7f030002;
    }
    public static final class raw {
        public static final int report=0x7f040000;
    }
    public static final class string {
        public static final int app_name=0x7f060001;
        public static final int check_net=0x7f06000d;
        public static final int hello=0x7f060000;
        public static final int lang_Chinese=0x7f060005;
        public static final int lang_English=0x7f060004;
        public static final int lang_German=0x7f060007;
        public static final int lang_Korean=0x7f060006;
        public static final int lang_Spanish=0x7f060008;
        public static final int languageSelect=0x7f060009;
        public static final int net_down_header=0x7f06000b;
        public static final int net_down_msg=0x7f06000c;
        public static final int searchButton=0x7f06000a;
        public static final int searchHint=0x7f060003;
        public static final int searchTitle=0x7f060002;
    }
}
