package com.alritra.gamesdk.log.gasdk;

import com.barton.log.GASDKFactory;
import com.barton.log.builder.GAConfiguration;
import com.barton.log.logapi.IGASDK;
import com.alritra.gamesdk.api.SDKWrapper;

/**
 * SDK 的埋点：GA 日志 SDK 按当前的 clientId、gameId 配好，init 后重配一次
 */
public class GASDKManager {
    private static final GASDKManager ins = new GASDKManager();
    private IGASDK gasdk;
    private String userId;

    public static GASDKManager getInstance() {
        return ins;
    }

    /**
     * init 之前的埋点用那时能拿到的配置
     */
    public static synchronized IGASDK getGASDK() {
        // Before init() is called, this builds the instance from whatever SDKWrapper holds at that
        // moment; init() later replaces it.
        if (ins.gasdk == null) {
            ins.init();
        }
        return ins.gasdk;
    }

    /**
     * Replaces the GA instance and sets any user id stored earlier again, so the id survives the
     * rebuild.
     */
    public synchronized void init() {
        SDKWrapper sdk = SDKWrapper.getInstance();
        GAConfiguration configuration = new GAConfiguration.Builder()
                .withContext(sdk.getContext())
                .withProjectId(sdk.getAppId())
                .withClientId(sdk.getClientId())
                .withGameId(sdk.getGameId())
                .withCommonParams("sdk_device_id", sdk.getDeviceId())
                .build();
        gasdk = GASDKFactory.createGASDK(configuration);
        if (userId != null) {
            gasdk.setUserId(userId);
        }
    }

    public synchronized void setUserId(String userId) {
        // Stored first so that a later init() can set it on the new instance.
        this.userId = userId;
        getGASDK().setUserId(userId);
    }
}
