package com.alritra.gamesdk.gameutil;

import com.alritra.gamesdk.api.SDKWrapper;

/**
 * 游戏工具类接口的持有者，服务器地址变了就重建
 */
public class GameUtilManager {
    private static GameUtilManager ins;
    private GameUtilService service;

    public static GameUtilManager getIns() {
        if (ins == null) {
            ins = new GameUtilManager();
            // refreshApi runs before GameUtil.getIns(), so the service exists before GameUtil
            // subscribes to profile events.
            ins.refreshApi();
            // GameUtil 订阅微信资料的事件
            GameUtil.getIns();
        }
        return ins;
    }

    /**
     * Call again whenever the server address changes; a service fetched earlier keeps pointing at
     * the old address.
     */
    public void refreshApi() {
        service = SDKWrapper.getInstance().getRetrofit(true).create(GameUtilService.class);
    }

    public GameUtilService getService() {
        return service;
    }
}
