package com.alritra.gamesdk.event.data;

/**
 * 微信分享事件带的数据（WEIXIN_SHARE_URL / WEIXIN_SHARE_PICTURE）
 */
public class WeixinShareData {

    /**
     * A web page: the thumbnail is the drawable picRes, or the file picResPath when picRes is 0.
     */
    public static class UrlData {
        public String des;
        public String title;
        public String url;
        public String picResPath;
        public int picRes;
        public int type;
    }

    /**
     * A picture file.
     */
    public static class PicData {
        public int type;
        public String path;
    }
}
