package com.alvatix.selectarealib;

public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f07001e;
        public static final int activity_vertical_margin=0x7f070058;
    }
    public static final class drawable {
        public static final int btn_blue_selector=0x7f02005e;
        public static final int btn_green_selector=0x7f02005f;
        public static final int ic_launcher=0x7f0200ad;
        public static final int wheel_bg=0x7f020108;
        public static final int wheel_val=0x7f020109;
        public static final int wirte_bg_selector=0x7f02010a;
    }
    public static final class id {
        public static final int button1=0x7f0c00c7;
        public static final int no=0x7f0c0169;
        public static final int textView1=0x7f0c00c6;
        public static final int wheel1=0x7f0c016b;
        public static final int wheel2=0x7f0c016c;
        public static final int wheel3=0x7f0c016d;
        public static final int yes=0x7f0c016a;
    }
    public static final class layout {
        public static final int activity_main=0x7f040026;
        public static final int popw_select_area=0x7f04007c;
    }
    public static final class menu {
        public static final int main=0x7f0d0000;
    }
    public static final class string {
        public static final int action_settings=0x7f06005b;
        public static final int app_name=0x7f06005c;
        public static final int hello_world=0x7f060075;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f08000c;
        public static final int AppTheme=0x7f0800a7;
    }
    public static final class color {
        public static final int bar_text=0x7f0b000b;
        public static final int default_text=0x7f0b0034;
        public static final int hint_color=0x7f0b004c;
        public static final int no_color=0x7f0b005b;
        public static final int normal_color=0x7f0b005c;
        public static final int province_line_border=0x7f0b0067;
        public static final int white=0x7f0b0074;
    }
}
