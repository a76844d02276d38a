package com.ads.tuyooads;

import android.app.Activity;

import com.ads.tuyooads.cache.AdCache;
import com.ads.tuyooads.channel.AlriTraChannel;
import com.ads.tuyooads.channel.config.SdkConfig;
import com.ads.tuyooads.utils.ADBoxConstant;
import com.ads.tuyooads.utils.Utils;

import java.util.Map;

import org.json.JSONObject;

/**
 * The ad SDK's state: the game's activity and SdkConfig from TYAdSdk.init, the user, the init
 * result, the splash config and the config cache; and the provider names of the configs.
 */
public class AdboxManager {
    private static final AdboxManager instance = new AdboxManager();

    // provider name as the configs write it ("GDT", "Pangolin"...) -> channel
    private final Map<String, AlriTraChannel> providers = Utils.initProviderMap();

    private volatile Activity activity;
    private volatile SdkConfig config;
    private volatile String userId;
    private volatile boolean init;
    private volatile JSONObject splashData;
    private volatile AdCache adCache;

    private AdboxManager() {
    }

    public static AdboxManager getInstance() {
        return instance;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
        // activity must not be null, since its application context is taken here. Each call makes
        // a new AdCache, but it reads the same preferences file, so configs stored earlier are
        // still there.
        adCache = new AdCache(activity.getApplicationContext());
    }

    public SdkConfig getConfig() {
        return config;
    }

    public void setConfig(SdkConfig config) {
        this.config = config;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setInit(boolean init) {
        this.init = init;
    }

    public void setSplashData(JSONObject splashData) {
        this.splashData = splashData;
    }

    public AdCache getAdCache() {
        return adCache;
    }

    /**
     * null for a provider the SDK doesn't know.
     */
    public AlriTraChannel getChannelByProvider(String provider) {
        // A null provider returns null without reading the map.
        return provider == null ? null : providers.get(provider);
    }

    public String getProviderByChannel(AlriTraChannel channel) {
        // This is a linear scan that compares by identity, which is sound for enum constants. If
        // two names map to one channel, the first in the map's iteration order wins.
        for (Map.Entry<String, AlriTraChannel> entry : providers.entrySet()) {
            if (entry.getValue() == channel) {
                return entry.getKey();
            }
        }
        // A channel with no provider name reports as ADBOX_PROVIDER, so the result is never null.
        return ADBoxConstant.ADBOX_PROVIDER;
    }
}
