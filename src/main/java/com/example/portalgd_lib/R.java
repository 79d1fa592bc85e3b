package com.example.portalgd_lib;

public final class R {
    public static final class drawable {
        public static final int ic_launcher=0x7f0205f1;
        public static final int unvisible_eye=0x7f020b32;
        public static final int visible_eey=0x7f020b34;
    }
    public static final class id {
        public static final int about_app_back_iv=0x7f0d0b3c;
        public static final int am_tv=0x7f0d0b3d;
        public static final int network_editTextPassword=0x7f0d0b40;
        public static final int network_login_eye_iv=0x7f0d0b41;
        public static final int network_login_user_et=0x7f0d0b3f;
        public static final int nowifi_rl=0x7f0d0b47;
        public static final int zhu_login_tv=0x7f0d0b42;
        public static final int zhu_login_visible_ll=0x7f0d0b3e;
        public static final int zhu_loginout_bt=0x7f0d0b46;
        public static final int zhu_times_tv=0x7f0d0b45;
        public static final int zhu_visible_ll=0x7f0d0b43;
    }
    public static final class layout {
        public static final int aaa=0x7f030000;
    }
    public static final class string {
        public static final int app_name=0x7f0a0091;
    }
}
