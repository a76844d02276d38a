package com.calnoZa.qmmj.resources;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}

        public static final int app_banner = 2131099732;
        public static final int unity_static_splash = 2131100064;
    }

    public static final class mipmap {
        private mipmap() {}

        public static final int app_icon = 2131361792;
        public static final int app_icon_round = 2131361793;
    }

    public static final class string {
        private string() {}

        public static final int BUGLY_ID = 2131427329;
        public static final int BUGLY_KEY = 2131427330;
        public static final int ChannelID = 2131427332;
        public static final int TD_KEY = 2131427339;
        public static final int VersionCode = 2131427341;
        public static final int WXAPPID = 2131427342;
        public static final int WXAPPKEY = 2131427343;
        public static final int allSdks = 2131427387;
        public static final int app_name = 2131427388;
        public static final int game_view_content_description = 2131427442;
        public static final int ty_appId = 2131427638;
        public static final int ty_clientId = 2131427639;
        public static final int ty_cloudId = 2131427640;
        public static final int ty_gameId = 2131427641;
        public static final int ty_server_url = 2131427643;
        public static final int upush_appkey = 2131427645;
        public static final int upush_huawei_appid = 2131427646;
        public static final int upush_meizu_appid = 2131427647;
        public static final int upush_meizu_appkey = 2131427648;
        public static final int upush_oppo_appid = 2131427649;
        public static final int upush_oppo_appkey = 2131427650;
        public static final int upush_secret = 2131427651;
        public static final int upush_xiaomi_appid = 2131427652;
        public static final int upush_xiaomi_appkey = 2131427653;
    }

    public static final class style {
        private style() {}

        public static final int BaseUnityTheme = 2131493024;
        public static final int UnityThemeSelector = 2131493146;
        public static final int UnityThemeSelector_Translucent = 2131493147;
    }

    public static final class xml {
        private xml() {}

        public static final int file_paths = 2131623936;
    }
}
