/*
 * Loads the third-party ad network adapters by reflection, forwards app and activity lifecycle
 * events to them, and runs a single initialization pass for the ad box. init stores the config,
 * builds version info and starts a background thread with a Looper. That thread blocks on
 * initDataCountDownLatch until a config stage (server, cache or fallback) has set providers. It
 * then asks each provider's adapter to initialize under its own ADBoxTimer and blocks on
 * initSdkCountDownLatch until the shared counter length reaches zero through
 * checkInitSdkCountDown. The outcome is success if hasSuccess was set by any provider.
 * onAttachBaseContext must run before onApplicationCreate and onActivityCreate, because it is the
 * only place that fills the sdks list those methods walk.
 */
package com.ads.tuyooads.thirdSDK;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.ads.tuyooads.AdboxManager;
import com.ads.tuyooads.bi.ADBoxEventEnum;
import com.ads.tuyooads.bi.ReportBIEvent;
import com.ads.tuyooads.channel.AlriTraChannel;
import com.ads.tuyooads.channel.config.ProviderConfig;
import com.ads.tuyooads.channel.config.SdkConfig;
import com.ads.tuyooads.listener.ADBoxTimerListener;
import com.ads.tuyooads.listener.InitListener;
import com.ads.tuyooads.model.BIParams;
import com.ads.tuyooads.networks.EasyHttpManager;
import com.ads.tuyooads.queue.InitQueue;
import com.ads.tuyooads.sdk.ActivityLife;
import com.ads.tuyooads.sdk.ActivityLifes;
import com.ads.tuyooads.sdk.AdSdk;
import com.ads.tuyooads.sdk.AdSdks;
import com.ads.tuyooads.sdk.SDK;
import com.ads.tuyooads.timer.ADBoxTimer;
import com.ads.tuyooads.utils.ADBoxConstant;
import com.ads.tuyooads.utils.SDKLog;
import com.ads.tuyooads.utils.Utils;
import com.barton.log.builder.ParamsBuilder;
import com.hulk.http.callback.CallBack;
import com.hulk.http.exception.HulkException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThirdSDKManager {
    /**
     * Created eagerly when the class loads, so the constructor's map setup runs once before any
     * caller can reach getInstance.
     */
    private static ThirdSDKManager mInstance = new ThirdSDKManager();
    public static final String KEY_INIT_SUCCESS = "Success";
    public static final String KEY_INIT_FAILED = "Failed";

    /**
     * Set true by init before the background thread starts and back to false on every exit path of
     * that thread; a second init call seen while it is true is reported to BI and dropped without
     * calling its listener.
     */
    private boolean isIniting;
    // ***************************** config start ********************************
    // initTimeout
    private long initTimeout = ADBoxConstant.ADBOX_TIMEOUT_INIT;
    // loadTimeout
    private long loadTimeout = ADBoxConstant.ADBOX_TIMEOUT_LOAD;
    // BannerIntervalTime
    private int bannerIntervalTime = ADBoxConstant.ADBOX_DEFAULT_BANNER_INTERVAL_TIME;
    // length
    private int length = 0;
    // country
    private String country = "UNKNOWN";
    // hbLoadTimeout
    private long hbLoadTimeout = ADBoxConstant.ADBOX_TIMEOUT_HBLOAD;
    // exchangeRate
    private JSONObject exchangeRate;
    // provider
    private JSONArray providers;
    // sdk config
    private SdkConfig sdkConfig;
    // ***************************** config end ********************************


    // sdk and tag
    private List<SDK> sdks = new ArrayList<>();
    /**
     * The initializer is thrown away: the constructor's initMap replaces this map with the one
     * from Utils. Its keys drive the attach loop in onAttachBaseContext, and its values are simple
     * class names looked up under com.ads.tuyooads.thirdSDK.
     */
    private HashMap<String, String> mapSdks = new HashMap<>();
    // sdk constant list
    private ArrayList<String> listSdkConstants = new ArrayList<>();

    // headerBidding get currency info
    private HashMap<String, String> headerBiddingRequestCurrencyUnitMap = new HashMap<>();
    /**
     * Like the request map above, this is replaced in the constructor by a map from Utils and only
     * read through a getter keyed by provider name.
     */
    private HashMap<String, String> headerBiddingRespondedCurrencyUnitMap = new HashMap<>();

    // sdk version info
    private String sdkVersionInfo;
    /**
     * JSON text keyed by adapter name, built by getSDKVersionInfo and sent with the config-init BI
     * event; it becomes an empty string if any reflective read fails.
     */
    private String adapterVersionInfo;

    /**
     * Null until onAttachBaseContext runs, so getContext returns null before that point.
     */
    private Context mContext;
    /**
     * Only ever set to true, by initSuccessCallback or by finding a channel already in the success
     * queue; once true, later init calls report success at once without fetching config again.
     */
    private boolean hasSuccess;
    /**
     * Name of the first provider of the first splash layer; provider callbacks compare against it
     * to fire the splash listener methods and splash BI events. setSplashProvider returns early
     * without clearing it, so a config with no splash data keeps the earlier value.
     */
    private String splashProvider;
    /**
     * Released once the config stage has set providers, on every path in getSDKConfigFromServer
     * and getInitConfigSuccessCallback; the background thread waits on it with no timeout.
     */
    private CountDownLatch initDataCountDownLatch = new CountDownLatch(1);
    /**
     * Released by checkInitSdkCountDown when length falls to zero, which means every provider has
     * reported a result or been skipped.
     */
    private CountDownLatch initSdkCountDownLatch = new CountDownLatch(1);

    /**
     * The maps are filled here, before any lifecycle call. onAttachBaseContext iterates mapSdks,
     * so it must already hold the Utils map by then.
     */
    private ThirdSDKManager() {
        hasSuccess = false;
        initMap();

        initHeaderBiddingRequestCurrencyUnitMap();
        initHeaderBiddingRespondedCurrencyUnitMap();
    }

    public static ThirdSDKManager getInstance() {
        return mInstance;
    }

    /**
     * MultiDex is installed before the loop so that adapter classes kept in secondary dex files
     * can be found by Class.forName in createSdk. Each call creates and registers a fresh set of
     * adapters, so calling it twice appends a second instance of each adapter to sdks.
     */
    public void onAttachBaseContext(Context context, Application application) {
        mContext = context;
        MultiDex.install(mContext);
        for (String type : mapSdks.keySet()) {
            attach(context, type, application);
        }
    }

    public Context getContext() {
        return mContext;
    }

    public SdkConfig getSdkConfig() {
        return sdkConfig;
    }

    /**
     * Same field as isinitSuccess; true after the first provider success and stays true.
     */
    public boolean isInitSuccess() {
        return hasSuccess;
    }

    public boolean isIniting() {
        return isIniting;
    }

    /**
     * Milliseconds; holds the default until a config is parsed, and is used as the per-provider
     * timer length in initSdk.
     */
    public long getInitTimeout() {
        return initTimeout;
    }

    public long getLoadTimeout() {
        return loadTimeout;
    }

    /**
     * Milliseconds, set from the config's hbLoadTimeout key in seconds, or the default when that
     * key is missing or not positive.
     */
    public long gethbLoadTimeout() {
        return hbLoadTimeout;
    }

    /**
     * The config gives all three timeouts in seconds; each is converted to milliseconds, and any
     * missing, zero or negative value keeps its default.
     */
    private void setTimeout(JSONObject jsonObject) {
        initTimeout = getTimeoutFromJson(jsonObject, "initTimeout", ADBoxConstant.ADBOX_TIMEOUT_INIT);
        SDKLog.i("Initialize initTimeout: " + initTimeout);
        loadTimeout = getTimeoutFromJson(jsonObject, "loadTimeout", ADBoxConstant.ADBOX_TIMEOUT_LOAD);
        SDKLog.i("Initialize loadTimeout: " + loadTimeout);
        hbLoadTimeout = getTimeoutFromJson(jsonObject, "hbLoadTimeout", ADBoxConstant.ADBOX_TIMEOUT_HBLOAD);
        SDKLog.i("Initialize hbLoadTimeout: " + hbLoadTimeout);
    }

    /**
     * optLong returns 0 for a missing or non-numeric key, which fails the positive test and yields
     * defaultTime. Example: {"initTimeout":5} gives 5000, and {"initTimeout":-2} gives -2000, so
     * the default is used. TimeUnit saturates at Long.MAX_VALUE instead of overflowing for huge
     * inputs.
     */
    private long getTimeoutFromJson(JSONObject jsonObject, String key, long defaultTime) {
        long time = TimeUnit.SECONDS.toMillis(jsonObject.optLong(key));
        return time > 0 ? time : defaultTime;
    }

    public int getBannerIntervalTime() {
        return bannerIntervalTime;
    }

    /**
     * Unlike the timeouts, this value is used as given with no unit conversion and no positive
     * check: a config value of 0 is kept, and only a missing or non-numeric key falls back to the
     * default.
     */
    public void setBannerIntervalTime(JSONObject jsonObject) {
        bannerIntervalTime = jsonObject.optInt("bannerIntervalTime", ADBoxConstant.ADBOX_DEFAULT_BANNER_INTERVAL_TIME);
        SDKLog.i("Initialize bannerIntervalTime: " + bannerIntervalTime);
    }

    public String getCountry() {
        return country;
    }

    /**
     * Null or empty input becomes "UNKNOWN". The config path passes optString("countryCode"),
     * which is "" when the key is missing, so a config without it also yields "UNKNOWN".
     */
    public void setCountry(String country) {
        this.country = TextUtils.isEmpty(country) ? "UNKNOWN" : country;
    }

    /**
     * Null until a config has been parsed; after that it is never null, because the setter
     * substitutes an empty object.
     */
    public JSONObject getExchangeRate() {
        return exchangeRate;
    }

    /**
     * A missing or non-object exchangeRate key arrives as null from optJSONObject and is stored as
     * an empty JSONObject.
     */
    public void setExchangeRate(JSONObject exchangeRate) {
        this.exchangeRate = exchangeRate == null ? new JSONObject() : exchangeRate;
    }

    /**
     * Same value as isInitSuccess; init uses this spelling for its early-return check.
     */
    public boolean isinitSuccess() {
        return hasSuccess;
    }

    /**
     * initMap
     */
    private void initMap() {
        // Replaces the field's initial empty map with the one from Utils rather than filling it.
        mapSdks = Utils.initSdkMap();
    }

    /**
     * header bidding request currency
     */
    private void initHeaderBiddingRequestCurrencyUnitMap() {
        headerBiddingRequestCurrencyUnitMap = Utils.initHeaderBiddingRequestCurrencyUnitMap();
    }

    /**
     * Returns null for a provider that has no entry in the map built by Utils.
     */
    public String getBiddingRequestCurrencyUnit(String provider) {
        return headerBiddingRequestCurrencyUnitMap.get(provider);
    }

    /**
     * header bidding responded currency
     */
    private void initHeaderBiddingRespondedCurrencyUnitMap() {
        headerBiddingRespondedCurrencyUnitMap = Utils.initHeaderBiddingRespondedCurrencyUnitMap();
    }

    /**
     * Returns null for a provider that has no entry in the map built by Utils.
     */
    public String getBiddingRespondedCurrencyUnit(String provider) {
        return headerBiddingRespondedCurrencyUnitMap.get(provider);
    }

    /**
     * attach
     *
     * @param context
     * @param type
     * @param application
     */
    private void attach(Context context, String type, Application application) {
        // createSdk also appends the new instance to sdks, so this method only forwards the base
        // context; an unknown type yields null and is skipped.
        SDK sdk = createSdk(type);
        if (sdk != null) {
            sdk.onAttachBaseContext(application, context);
        }
    }

    /**
     * Walks only the adapters created during onAttachBaseContext; if that was never called, the
     * list is empty and nothing happens.
     */
    public void onApplicationCreate(Application application) {
        for (SDK sdk : sdks) {
            sdk.onApplicationCreate(application);
        }
    }

    /**
     * createSdk
     *
     * @param type
     * @return
     */
    private SDK createSdk(String type) {
        // An unknown type gives a null sdkName, so the class name ends in "null", Class.forName
        // throws, the exception is logged and null is returned. On success the matching constant
        // class name is derived by replacing "SDK" with "Constant", for example "FooSDK" becomes
        // "FooConstant", and it is queued for getSDKVersionInfo.
        String sdkName = mapSdks.get(type);
        SDK sdk = null;
        try {
            sdk = (SDK) Class.forName("com.ads.tuyooads.thirdSDK." + sdkName).newInstance();
        } catch (Exception e) {
            SDKLog.i("attachBaseContext====>" + e);
        }
        if (sdk != null) {
            sdks.add(sdk);
            if (sdkName != null) {
                String sdkConstantName = sdkName.replace("SDK", "Constant");
                listSdkConstants.add(sdkConstantName);
            }
            SDKLog.i("create sdk ==>type:[" + type + "]\tname:[" + sdkName + "]");
        } else {
            SDKLog.i("don't find sdk  ==>type:[" + type + "]\tname:[" + sdkName + "]");
        }
        return sdk;
    }

    /**
     * Unlike the other lifecycle methods, creation is sent straight to the adapters in sdks.
     * Start, resume, pause, stop and destroy go to listeners registered in the ActivityLifes
     * registry instead.
     */
    public void onActivityCreate(Activity activity) {
        for (SDK s : sdks) {
            s.onActivityCreate(activity);
        }
    }

    /**
     * Each forwarder below iterates whatever listeners ActivityLifes holds at call time; with none
     * registered it does nothing.
     */
    public void onActivityStart(Activity activity) {
        for (ActivityLife.onStart onstart : ActivityLifes.get().getStart()) {
            onstart.onActivityStart(activity);
        }
    }

    public void onActivityResume(Activity activity) {
        for (ActivityLife.onResume onResume : ActivityLifes.get().getResume()) {
            onResume.onActivityResume(activity);
        }
    }

    public void onActivityPause(Activity activity) {
        for (ActivityLife.onPause onPause : ActivityLifes.get().getPause()) {
            onPause.onActivityPause(activity);
        }
    }

    public void onActivityStop(Activity activity) {
        for (ActivityLife.onStop onStop : ActivityLifes.get().getStop()) {
            onStop.onActivityStop(activity);
        }
    }

    public void onActivityDestroy(Activity activity) {
        for (ActivityLife.onDestroy onDestroy : ActivityLifes.get().getDestroy()) {
            onDestroy.onActivityDestroy(activity);
        }
    }

    /**
     * get sdk version
     */
    private void getSDKVersionInfo() {
        // Reads the static ADAPTER_VERSION and SDK_VERSION fields reflectively, which is why get
        // is called with null. The constant classes are looked up in com.ads.tuyooads.third, a
        // different package from the adapters, and the JSON key drops "Constant", so "FooConstant"
        // is stored as "Foo".
        try {
            JSONObject jsonAdapterVersionObject = new JSONObject();
            JSONObject jsonSdkVersionObject = new JSONObject();
            for (String sdkConstantName : listSdkConstants) {
                Class<?> sdkConstant = Class.forName("com.ads.tuyooads.third." + sdkConstantName);
                Field adapterVersionField = sdkConstant.getDeclaredField("ADAPTER_VERSION");
                adapterVersionField.setAccessible(true);
                jsonAdapterVersionObject.put(sdkConstantName.replace("Constant", ""), adapterVersionField.get(null));
                Field sdkVersionField = sdkConstant.getDeclaredField("SDK_VERSION");
                sdkVersionField.setAccessible(true);
                jsonSdkVersionObject.put(sdkConstantName.replace("Constant", ""), sdkVersionField.get(null));

                // SDK_VERSION、ADAPTER_VERSION check
                String name = String.format("%-13s", sdkConstantName.replace("Constant", ""));
                String adapterVersion = String.format("%-10s", adapterVersionField.get(null));
                String sdkVersion = String.format("%-10s", sdkVersionField.get(null));
                Log.d("[AdBoxLog]", "--------------->>>>> " + name + adapterVersion + sdkVersion);
            }
            // Only reached if every class and field was found; a single failure jumps to the catch
            // and clears both strings, discarding entries already collected.
            adapterVersionInfo = jsonAdapterVersionObject.toString();
            sdkVersionInfo = jsonSdkVersionObject.toString();
        } catch (Exception exception) {
            exception.printStackTrace();
            SDKLog.i("getSDKVersionInfo Exception: " + exception.getMessage());
            adapterVersionInfo = "";
            sdkVersionInfo = "";
        }
    }

    /**
     * Three outcomes: already initialized, where the listener is called at once on the caller's
     * thread; already running, where only a BI failure is sent and the listener is not called; or
     * a new run on a background thread, which ends with exactly one listener success or failure
     * call.
     */
    public void init(SdkConfig sdkConfig, InitListener listener) {
        if (isinitSuccess()) {
            SDKLog.i("Initialize already init AdBox success");
            listener.onInitializationSuccess();
            return;
        }
        if (isIniting) {
            SDKLog.i("Initialize initing AdBox");
            ReportBIEvent.getInstance()
                    .track(ADBoxEventEnum.ADBOX_EVENT_ADS_INIT_STATUS_FAIL, reportBiLog()
                            .append("errCode", String.valueOf(100035))
                            .append("errMsg", "Don't call init method again while ADBOX is initing."));
            return;
        }
        isIniting = true;
        // Stored before anything else because reportBiLog reads sdkConfig's server URL and
        // ProviderConfig later reads its debug settings.
        this.sdkConfig = sdkConfig;
        // Each run waits on latches of its own: a run after a failed one (the app retries) must
        // not find them already counted down.
        initDataCountDownLatch = new CountDownLatch(1);
        initSdkCountDownLatch = new CountDownLatch(1);

        // Computed before the config-init event below, which sends sdkVersionInfo and
        // adapterVersionInfo.
        getSDKVersionInfo();

        // config init
        ReportBIEvent.getInstance()
                .track(ADBoxEventEnum.ADBOX_EVENT_CONFIG_INIT, reportBiLog()
                        .append("providerVersion", sdkVersionInfo)
                        .append("adapterVersion", adapterVersionInfo));

        // http client init
        EasyHttpManager.getInstance().init(sdkConfig.getAdboxServerUrl());
        // get sdk config from server
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Looper.prepare gives this thread a message queue, which code using Android
                // handlers on this thread needs. Looper.loop at the end then runs that queue and
                // does not return until the looper is quit.
                Looper.prepare();
                getSDKConfigFromServer();
                try {
                    // Waits with no timeout until the config stage sets providers and counts the
                    // latch down.
                    initDataCountDownLatch.await();
                    // The counter is set before initSdk runs, because providers that are skipped
                    // or fail at once count it down during initSdk itself.
                    length = providers.length();
                    SDKLog.i("Initialize============ Begin init sdk ============");
                    initSdk(listener);
                    // With zero providers nothing would ever count the latch down, so the wait is
                    // skipped and, with hasSuccess still false, the run ends as a failure.
                    if (providers.length() > 0) {
                        SDKLog.i("Initialize ------>>>> await, length: " + length);
                        initSdkCountDownLatch.await();
                    }

                    // Success needs only one provider to succeed. Example: with three providers
                    // where two time out and one succeeds, the run still reports success.
                    if (hasSuccess) {
                        isIniting = false;
                        AdboxManager.getInstance().setInit(true);
                        SDKLog.i("Initialize============ init AdBox success ============");
                        Utils.getVersion();
                        ReportBIEvent.getInstance()
                                .track(ADBoxEventEnum.ADBOX_EVENT_ADS_INIT_STATUS_SUCCESS, reportBiLog());
                        listener.onInitializationSuccess();
                    } else {
                        isIniting = false;
                        AdboxManager.getInstance().setInit(false);
                        SDKLog.i("Initialize============ init AdBox failed ============");
                        ReportBIEvent.getInstance()
                                .track(ADBoxEventEnum.ADBOX_EVENT_ADS_INIT_STATUS_FAIL, reportBiLog()
                                        .append("errCode", String.valueOf(100010))
                                        .append("errMsg", "Init AdBox failed."));
                        listener.onInitializationFailed();
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();

                    isIniting = false;
                    AdboxManager.getInstance().setInit(false);
                    SDKLog.i("Initialize============ init AdBox failed with Exception: " + exception.getMessage());
                    listener.onInitializationFailed();
                    ReportBIEvent.getInstance()
                            .track(ADBoxEventEnum.ADBOX_EVENT_ADS_INIT_STATUS_FAIL, reportBiLog()
                                    .append("errCode", String.valueOf(100000))
                                    .append("errMsg", exception.getMessage()));
                }
                Looper.loop();
            }
        }).start();
    }

    /**
     * get init config from server
     */
    private void getSDKConfigFromServer() {
        // Every outcome must count initDataCountDownLatch down, or the background thread waits
        // forever. A valid reply goes through getInitConfigSuccessCallback. An invalid reply sets
        // empty providers. An HTTP error tries the cached config first. A synchronous exception
        // counts down in the catch.
        try {
            EasyHttpManager.getInstance().requestInitConfigByPost(sdkConfig).execute(new CallBack<String>() {
                @Override
                public void onStart() {
                    SDKLog.i("Initialize get init config onStart");
                }

                @Override
                public void onCompleted() {
                    SDKLog.i("Initialize get init config onCompleted");
                }

                @Override
                public void onSuccess(String configString) {
                    SDKLog.i("Initialize get init config onSuccess ==>" + configString);
                    // A valid config is cached under the ad id before it is parsed, so a later
                    // failed request can fall back to it.
                    if (Utils.checkConfig(configString)) {
                        // http success
                        ReportBIEvent.getInstance()
                                .track(ADBoxEventEnum.ADBOX_EVENT_CONFIG_SUCCESS, reportBiLog());
                        AdboxManager.getInstance().getAdCache().storeInitConfig(AdboxManager.getInstance().getConfig().getAdid(), configString);

                        getInitConfigSuccessCallback(configString);
                    } else {
                        SDKLog.i("Initialize get wrong init config");
                        ReportBIEvent.getInstance()
                                .track(ADBoxEventEnum.ADBOX_EVENT_CONFIG_FAIL, reportBiLog()
                                        .append("errMsg", configString)
                                        .append("errCode", String.valueOf(100050)));
                        // Empty providers make the waiting thread skip provider setup and report
                        // init failure.
                        providers = new JSONArray();
                        initDataCountDownLatch.countDown();
                    }
                }

                @Override
                public void onError(HulkException e) {
                    // http failed
                    ReportBIEvent.getInstance()
                            .track(ADBoxEventEnum.ADBOX_EVENT_CONFIG_FAIL, reportBiLog()
                                    .append("errMsg", e.getMessage())
                                    .append("errCode", String.valueOf(e.getCode())));

                    // Falls back to the last valid config stored for the same ad id; it must be
                    // non-empty and pass the same check as a live reply.
                    String initConfig = AdboxManager.getInstance().getAdCache().getInitConfig(AdboxManager.getInstance().getConfig().getAdid());
                    if (!TextUtils.isEmpty(initConfig) && Utils.checkConfig(initConfig)) {
                        SDKLog.i("Initialize get init config failed but use cache config to init ==> error msg:" + e.getMessage() + ", error code: " + e.getCode());
                        ReportBIEvent.getInstance()
                                .track(ADBoxEventEnum.ADBOX_EVENT_CONFIG_CACHE_SUCCESS, reportBiLog());

                        getInitConfigSuccessCallback(initConfig);
                    } else {
                        ReportBIEvent.getInstance()
                                .track(ADBoxEventEnum.ADBOX_EVENT_CONFIG_CACHE_FAIL, reportBiLog()
                                        .append("errMsg", "Initialize get init cache config failed")
                                        .append("errCode", String.valueOf(100051)));
                        providers = new JSONArray();
                        SDKLog.i("Initialize get init config failed ==> error msg:" + e.getMessage() + ", error code: " + e.getCode());
                        initDataCountDownLatch.countDown();
                    }
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
            SDKLog.i("Initialize get init config failed ==> error msg:" + exception.getMessage());
            ReportBIEvent.getInstance()
                    .track(ADBoxEventEnum.ADBOX_EVENT_CONFIG_FAIL, reportBiLog()
                            .append("errMsg", exception.getMessage())
                            .append("errCode", String.valueOf(100002)));
            initDataCountDownLatch.countDown();
        }
    }

    /**
     * init config callback
     *
     * @param config
     */
    private void getInitConfigSuccessCallback(String config) {
        // Applies a valid config in order: timeouts, country, banner interval, exchange rate,
        // providers and splash data. The latch is counted down only after all of these, so the
        // waiting thread never reads a field before it is set.
        try {
            SDKLog.i("Initialize get init config ==>" + config);
            // The ADBOX channel's SDK and adapter versions are both set to the fixed ad box
            // version, not read from any constant class.
            AlriTraChannel.ADBOX.setSDKVersion(ADBoxConstant.ADBOX_FIX_VERSION);
            AlriTraChannel.ADBOX.setAdapterVersion(ADBoxConstant.ADBOX_FIX_VERSION);

            // Text that is not valid JSON throws here and goes to the catch, which reports code
            // 100000 and continues with no providers.
            JSONObject configObject = new JSONObject(config);

            // set timeout
            setTimeout(configObject);

            // set country
            setCountry(configObject.optString("countryCode"));

            // set bannerIntervalTime
            setBannerIntervalTime(configObject);

            // set exchangeRate
            setExchangeRate(configObject.optJSONObject("exchangeRate"));

            // set providers
            providers = configObject.optJSONArray("providers");

            if (providers == null) {
                providers = new JSONArray();
            }

            SDKLog.i("Initialize------------>>>>>>>" + providers);

            // set splash data
            AdboxManager.getInstance().setSplashData(configObject.optJSONObject("splash"));

            // set splash provider
            setSplashProvider(configObject.optJSONObject("splash"));

            initDataCountDownLatch.countDown();
        } catch (Exception exception) {
            ReportBIEvent.getInstance()
                    .track(ADBoxEventEnum.ADBOX_EVENT_CONFIG_FAIL, reportBiLog()
                            .append("errMsg", exception.getMessage())
                            .append("errCode", String.valueOf(100000)));
            // providers is reset before the latch is released, so the waiting thread never sees
            // a half-set value from the try block.
            providers = new JSONArray();
            initDataCountDownLatch.countDown();
            exception.printStackTrace();
        }
    }

    /**
     * setSplashProvider
     *
     * @param splashObj
     * @throws Exception
     */
    private void setSplashProvider(JSONObject splashObj) throws Exception {
        // Follows splash.layers[0].providers[0].provider. Example:
        // {"layers":[{"providers":[{"provider":"a"}]}]} sets "a". If the first entry is not an
        // object, it is read as empty, so splashProvider becomes "" and the splash checks treat it
        // as none.
        if (splashObj == null || !splashObj.has("layers")) {
            return;
        }
        JSONArray layers = splashObj.optJSONArray("layers");
        if (layers == null || layers.length() <= 0) {
            return;
        }
        JSONObject layer = layers.optJSONObject(0);
        if (layer == null || !layer.has("providers")) {
            return;
        }
        JSONArray splashProviderArray = layer.optJSONArray("providers");
        if (splashProviderArray == null || splashProviderArray.length() <= 0) {
            return;
        }

        JSONObject providerObj = splashProviderArray.optJSONObject(0);
        if (providerObj == null) {
            providerObj = new JSONObject();
        }
        splashProvider = providerObj.optString("provider");
    }

    /**
     * initSdk
     *
     * @param listener
     * @throws Exception
     */
    private void initSdk(InitListener listener) throws Exception {
        // The background thread also checks for an empty array, so returning here without counting
        // down is consistent with its skipped wait.
        if (providers == null || providers.length() <= 0) {
            return;
        }

        // APPLOVIN gets withSkipInit true only when the config lists both MAX and APPLOVIN and a
        // MAX adapter is registered; every other channel gets false.
        boolean isMaxAndApplovinSkipInit = false;
        boolean isMaxSdkExist = false;
        isMaxAndApplovinSkipInit = checkIsAllChannelExist(providers, AlriTraChannel.MAX, AlriTraChannel.APPLOVIN);
        SDKLog.i("Initialize check isBothMaxAndApplovin: " + isMaxAndApplovinSkipInit);
        isMaxSdkExist = checkIsAllSdkExist(AlriTraChannel.MAX);
        SDKLog.i("Initialize check isMaxSdkExist: " + isMaxSdkExist);

        // Providers that map to no channel, that already succeeded in an earlier run or that have
        // no adapter count down at once. The rest go to their adapter, and initSuccessCallback or
        // initFailedCallback counts them down when the result comes in ahead of the timer.
        for (int i = 0; i < providers.length(); i++) {
            JSONObject providerObj = providers.optJSONObject(i);
            if (providerObj == null) {
                providerObj = new JSONObject();
            }
            // optString gives "" for a missing key, and a non-object entry is read as an empty
            // object, so such an entry maps to no channel and takes the failure branch below.
            String provider = providerObj.optString("provider");
            SDKLog.i("Initialize get init provider ===>>> " + provider);
            String appKey = providerObj.optString("appKey");
            JSONObject paramObj = providerObj.optJSONObject("params");
            if (paramObj == null) {
                paramObj = new JSONObject();
            }
            String appId = paramObj.optString("appId");
            ReportBIEvent.getInstance()
                    .track(ADBoxEventEnum.ADBOX_EVENT_ADS_INIT, reportBiLog()
                            .append("provider", provider)
                            .append("channelAppId", appId));

            AlriTraChannel channel = AdboxManager.getInstance().getChannelByProvider(provider);
            if (channel == null) {
                reportInitCallbackBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_INIT_FAIL, new BIParams.Builder()
                        .setProvider(provider)
                        .setChannelAppId(appId)
                        .setErrMsg("No corresponding sdk found, please check config.")
                        .setErrCode(String.valueOf(100003))
                        .build());
                checkInitSdkCountDown(null);
                SDKLog.i("Initialize--------------------");
                continue;
            } else {
                // A channel that succeeded in an earlier run counts as a success again without
                // calling its adapter, which lets a retry after a failed run succeed.
                if (InitQueue.getInstance().containsInitSuccessChannel(channel)) {
                    SDKLog.i("Initialize provider " + provider + " already init success");
                    hasSuccess = true;
                    checkInitSdkCountDown(null);
                    SDKLog.i("Initialize--------------------");
                    continue;
                }

                AdSdk sdk = AdSdks.get().getSDK(channel.getChannel());
                SDKLog.i("Initialize get init sdk : " + sdk);
                if (sdk != null) {
                    ProviderConfig providerConfig = new ProviderConfig.Builder()
                            .withAppId(appId)
                            .withAppKey(appKey)
                            .withDebug(sdkConfig.isDebug())
                            .withDebugger(sdkConfig.isShowDebugger())
                            .withFBTestDeviceId(sdkConfig.getTestFBTestDeviceId())
                            .withGLTestDeviceIds(sdkConfig.getTestGLTestDeviceIds())
                            .withActivity(AdboxManager.getInstance().getActivity())
                            .withSkipInit(isMaxAndApplovinSkipInit && isMaxSdkExist && channel == AlriTraChannel.APPLOVIN)
                            .build();

                    // Each provider gets its own timer, armed before the adapter's initSdk call,
                    // so an adapter that never answers is cut off after getInitTimeout
                    // milliseconds.
                    ADBoxTimer adBoxTimer = new ADBoxTimer();
                    // The listener captures this provider's timer, name and appId, so results from
                    // different adapters never mix; both methods go through initCallback, which
                    // checks the timer first.
                    HInitListener hInitListener = new HInitListener() {
                        @Override
                        public void onInitializationSuccess(AlriTraChannel channel) {
                            initCallback(KEY_INIT_SUCCESS, channel, adBoxTimer, provider, appId, listener, "", "");
                        }

                        @Override
                        public void onInitializationFailed(int errCode, String errMsg, AlriTraChannel channel) {
                            initCallback(KEY_INIT_FAILED, channel, adBoxTimer, provider, appId, listener, String.valueOf(errCode), errMsg);
                        }
                    };

                    // add adBoxTimer
                    ADBoxTimerListener timerListener = new ADBoxTimerListener() {
                        @Override
                        public void onTimeOut() {
                            SDKLog.i("Initialize" + "init sdk timeout , channel : " + channel.getChannel());
                            hInitListener.onInitializationFailed(100009, "Init sdk time out.", channel);
                            reportInitCallbackBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_INIT_FAIL, new BIParams.Builder()
                                    .setProvider(provider)
                                    .setSdk_version(channel.getSDKVersion())
                                    .setAdapter_version(channel.getAdapterVersion())
                                    .setChannelAppId(appId)
                                    .setErrMsg("Init sdk time out.")
                                    .setErrCode(String.valueOf(100009))
                                    .build());
                        }
                    };
                    adBoxTimer.createAdTimer(getInitTimeout(), timerListener);
                    SDKLog.i("Initialize init channel start: " + channel.getChannel() + ", add timer : " + adBoxTimer);

                    // If the adapter throws synchronously, the timer is cancelled first so that it
                    // cannot fire later, and the error is then handled as failure 100043 through
                    // the normal listener path.
                    try {
                        sdk.initSdk(providerConfig, hInitListener);
                    } catch (Exception exception) {
                        SDKLog.i("adbox init catch exception >>  " + exception.getMessage());
                        adBoxTimer.cancelAdTimer();
                        hInitListener.onInitializationFailed(100043, exception.getMessage(), channel);
                        reportInitCallbackBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_INIT_FAIL, new BIParams.Builder()
                                .setProvider(provider)
                                .setSdk_version(channel.getSDKVersion())
                                .setAdapter_version(channel.getAdapterVersion())
                                .setChannelAppId(appId)
                                .setErrMsg(exception.getMessage())
                                .setErrCode(String.valueOf(100043))
                                .build());
                    }
                } else {
                    reportInitCallbackBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_INIT_FAIL, new BIParams.Builder()
                            .setProvider(provider)
                            .setSdk_version(channel.getSDKVersion())
                            .setAdapter_version(channel.getAdapterVersion())
                            .setChannelAppId(appId)
                            .setErrMsg("No corresponding sdk found, please check config.")
                            .setErrCode(String.valueOf(100003))
                            .build());
                    checkInitSdkCountDown(null);
                }

                SDKLog.i("Initialize--------------------");
            }
        }
    }

    /**
     * init sdk callback
     *
     * @param key
     * @param channel
     * @param adBoxTimer
     * @param provider
     * @param appId
     * @param listener
     * @param errCode
     * @param errMsg
     */
    private void initCallback(String key, AlriTraChannel channel, ADBoxTimer adBoxTimer, String provider, String appId, InitListener listener, String errCode, String errMsg) {
        // While the timer has not recorded a timeout, the result counts: the timer is cancelled
        // and the success or failure handler counts down and calls the listener. Otherwise only
        // the queue update and BI reports in initCallbackTimeout run, with no countdown and no
        // listener call.
        if (!adBoxTimer.getTimeoutStatus()) {
            SDKLog.i("Initialize------>>>> init channel " + key + ": " + channel.getChannel());
            adBoxTimer.cancelAdTimer();
            if (key.equals(KEY_INIT_SUCCESS)) {
                initSuccessCallback(channel, provider, appId, listener);
            } else {
                initFailedCallback(channel, provider, appId, listener, errCode, errMsg);
            }
        } else {
            SDKLog.i("Initialize init already init finish, no more onInitialization" + key + " " + channel.getChannel());
            initCallbackTimeout(key, channel, provider, appId, errCode, errMsg);
        }
    }

    /**
     * init sdk timeout callback
     *
     * @param key
     * @param channel
     * @param provider
     * @param appId
     * @param errCode
     * @param errMsg
     */
    private void initCallbackTimeout(String key, AlriTraChannel channel, String provider, String appId, String errCode, String errMsg) {
        // A late success still moves the channel from the failed queue to the success queue, so
        // later work can use it, but it does not change hasSuccess or the result of the current
        // run.
        if (key.equals(KEY_INIT_SUCCESS)) {
            // remove init failed channel
            InitQueue.getInstance().removeInitFailedChannel(channel);

            // add init success channel
            InitQueue.getInstance().addInitSuccessChannel(channel);
            reportInitCallbackBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_INIT_SUCCESS, new BIParams.Builder()
                    .setProvider(provider)
                    .setSdk_version(channel.getSDKVersion())
                    .setAdapter_version(channel.getAdapterVersion())
                    .setChannelAppId(appId)
                    .build());

            // splash channel send init success callback
            if (!TextUtils.isEmpty(splashProvider) && splashProvider.equals(provider)) {
                reportInitCallbackBiLog(ADBoxEventEnum.ADBOX_EVENT_SPLASH_PLATFORM_SUCCESS, new BIParams.Builder()
                        .setProvider(provider)
                        .setSdk_version(channel.getSDKVersion())
                        .setAdapter_version(channel.getAdapterVersion())
                        .setAdType("splash")
                        .build());
            }
        } else {
            reportInitCallbackBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_INIT_FAIL, new BIParams.Builder()
                    .setProvider(provider)
                    .setSdk_version(channel.getSDKVersion())
                    .setAdapter_version(channel.getAdapterVersion())
                    .setChannelAppId(appId)
                    .setErrMsg(errMsg)
                    .setErrCode(errCode)
                    .build());

            // splash channel send init failed callback
            if (!TextUtils.isEmpty(splashProvider) && splashProvider.equals(provider)) {
                reportInitCallbackBiLog(ADBoxEventEnum.ADBOX_EVENT_SPLASH_PLATFORM_FAIL, new BIParams.Builder()
                        .setProvider(provider)
                        .setSdk_version(channel.getSDKVersion())
                        .setAdapter_version(channel.getAdapterVersion())
                        .setAdType("splash")
                        .setErrMsg(errMsg)
                        .setErrCode(errCode)
                        .build());
            }
        }
    }

    /**
     * init sdk success
     *
     * @param channel
     * @param provider
     * @param appId
     * @param listener
     */
    private void initSuccessCallback(AlriTraChannel channel, String provider, String appId, InitListener listener) {
        // hasSuccess is set before checkInitSdkCountDown, so if this is the last provider, the
        // released thread already reads true.
        SDKLog.i("Initialize init onInitializationSuccess " + channel.getChannel());
        // add init success channel
        InitQueue.getInstance().addInitSuccessChannel(channel);

        hasSuccess = true;
        reportInitCallbackBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_INIT_SUCCESS, new BIParams.Builder()
                .setProvider(provider)
                .setSdk_version(channel.getSDKVersion())
                .setAdapter_version(channel.getAdapterVersion())
                .setChannelAppId(appId)
                .build());
        checkInitSdkCountDown(KEY_INIT_SUCCESS);

        // splash channel send init success callback
        if (!TextUtils.isEmpty(splashProvider) && splashProvider.equals(provider)) {
            SDKLog.i("Initialize init splash channel success, channel : " + channel.getChannel());
            listener.onSplashChannelInitializationSuccess();
            reportInitCallbackBiLog(ADBoxEventEnum.ADBOX_EVENT_SPLASH_PLATFORM_SUCCESS, new BIParams.Builder()
                    .setProvider(provider)
                    .setSdk_version(channel.getSDKVersion())
                    .setAdapter_version(channel.getAdapterVersion())
                    .setAdType("splash")
                    .build());
        }
    }

    /**
     * init sdk failed
     *
     * @param channel
     * @param provider
     * @param appId
     * @param listener
     * @param errCode
     * @param errMsg
     */
    private void initFailedCallback(AlriTraChannel channel, String provider, String appId, InitListener listener, String errCode, String errMsg) {
        // The channel goes into the failed queue, from which a late success in initCallbackTimeout
        // can still remove it.
        SDKLog.i("Initialize init onInitializationFailed " + channel.getChannel());
        // add init failed channel
        InitQueue.getInstance().addInitFailedChannel(channel);
        reportInitCallbackBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_INIT_FAIL, new BIParams.Builder()
                .setProvider(provider)
                .setSdk_version(channel.getSDKVersion())
                .setAdapter_version(channel.getAdapterVersion())
                .setChannelAppId(appId)
                .setErrMsg(errMsg)
                .setErrCode(errCode)
                .build());
        checkInitSdkCountDown(KEY_INIT_FAILED);

        // splash channel send init failed callback
        if (!TextUtils.isEmpty(splashProvider) && splashProvider.equals(provider)) {
            SDKLog.i("Initialize init splash channel failed, channel : " + channel.getChannel());
            listener.onSplashChannelInitializationFailed();
            reportInitCallbackBiLog(ADBoxEventEnum.ADBOX_EVENT_SPLASH_PLATFORM_FAIL, new BIParams.Builder()
                    .setProvider(provider)
                    .setAdType("splash")
                    .setErrMsg(errMsg)
                    .setErrCode(errCode)
                    .build());
        }
    }

    /**
     * init callback, length -1
     *
     * @param key
     */
    private void checkInitSdkCountDown(String key) {
        // Example with three providers: three calls take length to 2, 1 and 0, and the third call
        // releases the latch. Any further call drives length below zero, and countDown on a latch
        // already at zero has no effect. key is used only in the log and is null for providers
        // that were skipped.
        length--;
        if (length <= 0) {
            initSdkCountDownLatch.countDown();
        }
        SDKLog.i("Initialize init channel " + key + ", length: " + length);
    }

    /**
     * channel is exist
     *
     * @param providers
     * @param channels
     * @return
     */
    public boolean checkIsAllChannelExist(JSONArray providers, AlriTraChannel... channels) {
        // Counts provider entries whose channel equals one of the given channels and compares the
        // count with the number of channels. Example: [max, applovin] checked against (MAX,
        // APPLOVIN) gives 2 == 2 and returns true. Duplicate entries also count, so [max, max]
        // gives true as well.
        try {
            int count = 0;
            for (int i = 0; i < providers.length(); i++) {
                JSONObject providerObj = providers.optJSONObject(i);
                if (providerObj == null) {
                    providerObj = new JSONObject();
                }
                String provider = providerObj.optString("provider");
                AlriTraChannel channel = AdboxManager.getInstance().getChannelByProvider(provider);
                for (AlriTraChannel tyChannel : channels) {
                    if (channel == tyChannel) {
                        count++;
                    }
                }
            }
            return count == channels.length;
        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        }
    }

    /**
     * sdk is exist
     *
     * @param channels
     * @return
     */
    public boolean checkIsAllSdkExist(AlriTraChannel... channels) {
        // True only when an adapter is registered in AdSdks for every given channel; with no
        // channels passed, 0 equals 0 and the result is true.
        try {
            int count = 0;
            for (AlriTraChannel channel : channels) {
                AdSdk sdk = AdSdks.get().getSDK(channel.getChannel());
                if (sdk != null) {
                    count++;
                }
            }
            return count == channels.length;
        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        }
    }

    /**
     * BI log
     *
     * @return
     */
    private ParamsBuilder reportBiLog() {
        // Builds a fresh builder on each call, tagged with the server URL and the current country,
        // which stays "UNKNOWN" until a config is parsed. It reads sdkConfig, so it works only
        // after init has stored it.
        return ReportBIEvent.getInstance()
                .withGABuilder()
                .append("adboxServer", sdkConfig.getAdboxServerUrl())
                .append("country", getCountry());
    }

    /**
     * init report bi log
     *
     * @param key
     * @param params
     */
    private void reportInitCallbackBiLog(String key, BIParams params) {
        // Every field is appended whether set or not, so for example a success event carries
        // whatever the builder returns for errMsg and errCode when they were never set.
        ReportBIEvent.getInstance().track(key, reportBiLog()
                .append("adType", params.getAdType())
                .append("provider", params.getProvider())
                .append("providerVersion", params.getSdk_version())
                .append("adapterVersion", params.getAdapter_version())
                .append("channelAppId", params.getChannelAppId())
                .append("errMsg", params.getErrMsg())
                .append("errCode", params.getErrCode()));
    }

    /**
     * init sdk callback
     */
    public interface HInitListener {
        /**
         * Adapters pass back their own channel, which initCallback uses for the queue updates and
         * version data in the BI reports.
         */
        void onInitializationSuccess(AlriTraChannel channel);

        /**
         * errCode arrives as an int and is turned into a string by the listener in initSdk before
         * it reaches the BI report.
         */
        void onInitializationFailed(int errCode, String errMsg, AlriTraChannel channel);
    }
}
