/*
 * Builds analytics (BI) log records from device, app and user data, then either posts them to a BI
 * server or writes them to local files; it also posts feedback forms. A lazily created singleton
 * holds the network service, a map of device info and the log directory. init must run first
 * because reportLog and the local writer use what it sets up. The report and write methods return
 * at once while disabled, which is the default until setEnable(true). Record building and network
 * or file work run on RxJava background schedulers, with results or errors logged on the main
 * thread.
 */
package com.alritra.gamesdk.log;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.ResponseBody;
import com.alritra.gamesdk.android.TyTransformer;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.log.local.BiLog;
import com.alritra.gamesdk.log.network.LogNetService;
import com.alritra.gamesdk.login.LocalDataManager;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;
import com.alritra.gamesdk.util.CMacAddr2;
import com.alritra.gamesdk.util.Http;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.AlriTraUtil;
import com.alritra.gamesdk.util.Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LogManager {
    /**
     * Default feedback endpoint. An empty feedUrl, or one equal to this ignoring case, reuses the
     * cached service instead of building a new one.
     */
    @Deprecated
    private static final String FEED_SERVER = "http://client-log.logs.example/clog/report";
    private LogNetService feedService = null;
    private static LogManager ins;

    private String logDir;

    /**
     * Filled by prepareStaticParams during init and read by gatherInfos; getStaticBiInfo hands out
     * this same map, not a copy.
     */
    private HashMap<String, String> staticInfos = new HashMap<String, String>();

    /**
     * Guarded by LOCK. It stays false until setEnable(true), so every report and write is dropped
     * before that.
     */
    private boolean enable = false;
    private final Object LOCK = new Object();
    /**
     * Base URL for BI posts. When it is empty, each report falls back to a built-in host, and a
     * missing trailing slash is added.
     */
    private String biServer;


    public static LogManager getInstance() {

        if (ins == null) {
            ins = new LogManager();
        }

        return ins;
    }

    private LogManager() {

    }

    /**
     * Order matters: the feed service is built before any report can post, the static params are
     * read from SDKWrapper once here, and BiLog receives the directory <filesDir>/sdklog for local
     * writes.
     */
    public void init() {

        getFeedNetService(FEED_SERVER);
        prepareStaticParams();

        logDir = SDKWrapper.getInstance().getContext().getFilesDir() + File.separator
                + "sdklog";

        BiLog.get().init(logDir);
    }

    private void prepareStaticParams() {

        staticInfos.put("cloud_id", SDKWrapper.getInstance().getCloudId());

        staticInfos.put("game_id", SDKWrapper.getInstance().getGameId());

        staticInfos.put("device_id", CMacAddr2.getins().getUuid());
        staticInfos.put("phone_maker", AlriTraUtil.getDeviceProducer());
        staticInfos.put("phone_model", AlriTraUtil.getDeviceName());
        staticInfos.put("phone_carrier", AlriTraUtil.getPhoneType());

    }

    public String getLogDir() {
        return logDir;
    }

    public HashMap<String, String> getStaticBiInfo() {
        return staticInfos;
    }

    /**
     * Clearing feedService makes getFeedNetService rebuild it for FEED_SERVER, and init re-reads
     * the static device params.
     */
    public void refreshApi() {
        feedService = null;
        init();
    }

    /**
     * A custom URL builds a fresh service on every call and returns that URL. An empty or default
     * URL keeps whatever feedService exists, creating one for FEED_SERVER only when it is null,
     * and returns FEED_SERVER. So after a custom call, the default path keeps using the service
     * built for the custom URL.
     */
    private String getFeedNetService(String feedUrl) {
        if (!TextUtils.isEmpty(feedUrl) && !feedUrl.equalsIgnoreCase(FEED_SERVER)) {
            feedService = SDKWrapper.getInstance().getRetrofit(true, feedUrl)
                    .create(LogNetService.class);
            return feedUrl;
        }
        if (feedService == null) {
            feedService = SDKWrapper.getInstance()
                    .getRetrofit(true, FEED_SERVER).create(LogNetService.class);
        }
        return FEED_SERVER;

    }

    /**
     * Each bundle value is turned into text with String.valueOf, so a null value is sent as
     * "null". The URL chosen by getFeedNetService is passed along as the request target.
     */
    public Observable<JSONObject> feedBack(String feedUrl, Bundle bundle) {

        String url = getFeedNetService(feedUrl);
        Iterator<String> iterator = bundle.keySet().iterator();
        Map<String, String> map = new HashMap<String, String>();

        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = String.valueOf(bundle.get(key));
            map.put(key, value);
        }

        return feedService.feedBack(url, map).compose(
                TyTransformer.<JSONObject> getJsonTransformer(false));
    }

    /**
     * Treats param as the event id and msg as the single custom field of a tab-separated BI
     * record.
     */
    public void feedBack(String param, String msg) {
        reportLog(param, msg);
    }

    public void setBiServer(final String biServer) {
        this.biServer = biServer;
    }

    public void setEnable(final boolean enable) {

        synchronized (LOCK) {
            this.enable = enable;
        }
    }

    /**
     * Logs success only when the response carries result.ok equal to "1"; any other shape is just
     * logged.
     */
    private void onRequestBack(JSONObject jsonObject) {
        SDKLog.i(jsonObject != null ? jsonObject.toString() : "feed back log json is empty");
        if (jsonObject != null) {
            JSONObject result = jsonObject.optJSONObject("result");
            if (result != null && result.optString("ok").equals("1")) {
                SDKLog.i("feed back log success!");
            }
        }
    }

    /**
     * 日志发送接口，拼装成制表符分隔的BI日志后上报
     *
     * @param eventId   日志事件id
     * @param msgs      每条日志中自定义的字段
     */

    public void reportLog(final String eventId, final String... msgs) {
        // enable is checked once per call, so a report that has already passed this point is still
        // sent after setEnable(false).
        synchronized (LOCK) {
            if (!enable) {
                return;
            }
        }
        SDKLog.i("log reportLog eventId:[" + eventId + "]" + "\tbiServer:[" + biServer + "]");
        Observable
                .create(new Observable.OnSubscribe<String>() {
                    @Override
                    public void call(Subscriber<? super String> subscriber) {
                        // Copied into a mutable list because gatherInfos appends the device id,
                        // which would throw UnsupportedOperationException on the fixed-size list
                        // from Arrays.asList.
                        List<String> msgList = new ArrayList<>(Arrays.asList(msgs));
                        subscriber.onNext(buildBiLog(msgList, eventId));
                    }
                })
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<ResponseBody>>() {
                    @Override
                    public Observable<ResponseBody> call(String s) {
                        String _biServer = biServer;
                        if (TextUtils.isEmpty(_biServer)) {
                            _biServer = "https://203.0.113.10/";
                        }
                        if (!_biServer.endsWith("/")) {
                            _biServer += "/";
                        }
                        SDKLog.i("report bi log : " + s);
                        RequestBody body = RequestBody.create(MediaType.parse("text/plain"), s);
                        // Uses feedService as set by init; unlike reportJsonString, this path does
                        // not create it.
                        return feedService.plainPost(_biServer + "api/bilog5/text", body);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseBody>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        SDKLog.e(e.getMessage(), e);
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            // string() reads the whole body; a read failure is logged and not
                            // passed on.
                            SDKLog.i("reportLog result : " + responseBody.string());
                        } catch (IOException e) {
                            SDKLog.e(e.getMessage(), e);
                        }
                    }
                });


    }

    /**
     * Parses a flat JSON object into string pairs; returns null when Gson throws
     * JsonSyntaxException.
     */
    private static HashMap<String, String> json2map(String jsonStr) {

        HashMap<String, String> map = null;
        try {
            map = new Gson().fromJson(jsonStr, new TypeToken<HashMap<String, String>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return map;

    }

    private void gatherInfosJsonString(HashMap<String, Object> fields, String eventId,
                                        HashMap<String, String> paramMap) {

        // Any exception, such as a non-numeric cloud id, event id or game id in Integer.valueOf,
        // or a null paramMap, is caught below and stops filling. Every entry after the failing one
        // is then missing from the record.
        try {
            String uid = SDKWrapper.getInstance().getUid();
            fields.put("cloud_id", Integer.valueOf(SDKWrapper.getInstance().getCloudId()));
            fields.put("rec_type", "1"); // 用户日志 1
            fields.put("event_time", System.currentTimeMillis()); // 客户端发生日志的时间
            // normal_log表主键，日志上报时为0
            fields.put("rec_id", "0");
            fields.put("receive_time", "0"); // server收到日志的时间(客户端日志为0)
            fields.put("event_id", Integer.valueOf(eventId)); // [必填]op日志类型

            // An empty uid is sent as an empty string; otherwise it must parse as a long.
            fields.put("user_id", TextUtils.isEmpty(uid)?"":Long.valueOf(uid)); // [必填]登陆后获取的userId
            fields.put("game_id", Integer.valueOf(SDKWrapper.getInstance().getGameId())); // [必填]游戏的gameId

            fields.put("client_id", SDKWrapper.getInstance().getClientId()); // 客户端的clientId
            fields.put("device_id", AlriTraUtil.getDeviceId()); // 设备的唯一标识
            fields.put("ip_putr", "#IP"); // 发生这个日志的用户所在的IP, Server处获取后再做填充
            fields.put("network_type", String.valueOf(AlriTraUtil.getNetworkType4BiLog()));

            fields.put("phone_maker", staticInfos.get("phone_maker"));

            fields.put("phone_model", staticInfos.get("phone_model"));

            fields.put("phone_carrier", staticInfos.get("phone_carrier"));

            paramMap.put("country", Util.getCountry());
            // 语言
            paramMap.put("language", Util.getLanguage());
            // 时区
            paramMap.put("timeZone", Util.getCurrentTimeZone());
            // 设备名称
            paramMap.put("deviceName", AlriTraUtil.getDeviceName());
            // 设备androidId
            paramMap.put("androidId", AlriTraUtil.getAndroidId());
            // mac地址
            paramMap.put("mac", AlriTraUtil.getEncryptMac());
            // 硬件设备信息
            paramMap.put("buildName", SDKWrapper.getInstance().getPhoneInfo().getBuildName());
            paramMap.put("hardwareName", SDKWrapper.getInstance().getPhoneInfo().getHardwareName());
            paramMap.put("osVersion", SDKWrapper.getInstance().getPhoneInfo().getOsVersion());
            paramMap.put("osName", SDKWrapper.getInstance().getPhoneInfo().getOsName());
            paramMap.put("apiLevel", SDKWrapper.getInstance().getPhoneInfo().getApiLevel());

            // App版本信息
            paramMap.put("appVersionName", AlriTraUtil.getVersion(SDKWrapper.getInstance().getContext()));
            paramMap.put("appVersionCode", String.valueOf(AlriTraUtil.getPackageVersionCode()));
            // 手机是推送权限
            paramMap.put("pushPermission", Util.checkPushPermission() ? "1" : "2");

            Http.addCommonParams(paramMap);

            // Without a logged-in uid, the user of the last stored login is sent.
            if (TextUtils.isEmpty(uid) || uid.equals("0")) {
                if(!LocalDataManager.getIns().getLastLoginInfo().equals(LocalLoginDataWrapper.EMPTY)) {
                    // Runs only when the stored last login differs from
                    // LocalLoginDataWrapper.EMPTY; its id replaces the empty or zero user id put
                    // above.
                    fields.put("user_id", Long.valueOf(LocalDataManager.getIns().getLastLoginInfo().getId()));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * An empty msg or "{}" keeps an empty paramMap. Otherwise msg's JSON pairs become
     * event_params, and a "typushid" key adds log_type "101".
     */
    private String buildBiLogJsonString(String msg, String eventId) {
        final HashMap<String, Object> fields = new HashMap<String, Object>();
        HashMap<String, String> paramMap = new HashMap<>();
        Gson gson = new Gson();
        if (!TextUtils.isEmpty(msg) && !msg.equals("{}")) {
            // json2map returns null on malformed JSON, so paramMap becomes null and the later put
            // calls throw inside the caught block.
            paramMap = json2map(msg);
            if (paramMap != null && paramMap.containsKey("typushid")) {
                fields.put("log_type", "101");
            }
        }
        gatherInfosJsonString(fields, eventId, paramMap);
        fields.put("event_params",paramMap);

        // Serializes the mixed-type fields map, so values such as cloud_id go out as JSON numbers
        // and event_params as a nested object.
        return gson.toJson(fields);
    }

    /**
     * Sends the JSON record to api/bilog5/report with its own fallback host, whereas reportLog
     * sends tab-separated text to api/bilog5/text.
     */
    public void reportJsonString(final String eventId, final String jsonString) {
        synchronized (LOCK) {
            if (!enable) {
                return;
            }
        }
        SDKLog.i("---json:---" + jsonString);
        Observable
                .create(new Observable.OnSubscribe<String>() {
                    @Override
                    public void call(Subscriber<? super String> subscriber) {
                        subscriber.onNext(buildBiLogJsonString(jsonString, eventId));
                    }
                })
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<ResponseBody>>() {
                    @Override
                    public Observable<ResponseBody> call(String s) {
                        String _biServer = biServer;
                        if (TextUtils.isEmpty(_biServer)) {
                            _biServer = "https://cbi.bi-report.example/";
                        }
                        if (!_biServer.endsWith("/")) {
                            _biServer += "/";
                        }
                        SDKLog.i("report bi log : " + s);
                        RequestBody body = RequestBody.create(MediaType.parse("text/plain"), s);
                        // Building the service here against the BI base lets this path work even
                        // when init has not run.
                        if(feedService == null){
                            feedService = SDKWrapper.getInstance().getRetrofit(true, _biServer)
                                    .create(LogNetService.class);
                        }
                        return feedService.plainPost(_biServer + "api/bilog5/report", body);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseBody>() {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            SDKLog.e(e.getMessage(), e);
        }

        @Override
        public void onNext(ResponseBody responseBody) {
            try {
                SDKLog.i("reportLog result : " + responseBody.string());
            } catch (IOException e) {
                SDKLog.e(e.getMessage(), e);
            }
        }
    });
    }


    /**
     * 将BI日志写入本地文件
     *
     * @param eventId   日志事件id
     * @param values    每条日志中自定义的字段
     */
    public void writeLog(final String eventId, final String... values) {
        // Copies the varargs into a mutable list. Passing no values gives null instead, which
        // gatherInfos replaces with an empty list.
        if (values != null && values.length > 0) {
            writeLog(eventId, new ArrayList<String>(Arrays.asList(values)));
        } else {
            writeLog(eventId, (List<String>) null);
        }
    }

    public void writeLog(final String eventId, final List<String> values) {
        synchronized (LOCK) {
            if (!enable) {
                return;
            }
        }
        // Builds the line, hands it to BiLog.log, then passes each emitted string to
        // BiLog.moveLog. With two subscribeOn calls RxJava uses the one nearest the source, so the
        // source and the record building run on a new thread.
        Observable.just(values)
                .subscribeOn(Schedulers.newThread())
                .map(new Func1<List<String>, String>() {
                    @Override
                    public String call(List<String> strings) {
                        return buildBiLog(strings, eventId);
                    }
                })
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String s) {
                        return BiLog.get().log(s);
                    }
                })
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String s) {
                        return BiLog.get().moveLog(s);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        SDKLog.e(e.getMessage(), e);
                    }

                    @Override
                    public void onNext(String s) {
                    }

                });
    }

    /**
     * Empty or null fields become "0", and tabs inside a field become commas so the column layout
     * holds. For example, values ["", "a\tb"] end as "...\t0\ta,b\t<device id>\n".
     */
    private String buildBiLog(List<String> values, String eventId) {
        List<String> fields = new ArrayList<>();
        gatherInfos(fields, eventId, values);
        StringBuilder sb = new StringBuilder();
        for (String s : fields) {
            if (TextUtils.isEmpty(s)) {
                s = "0";
            }
            s = s.replaceAll("\t", ",");
            sb.append(s).append('\t');
        }
        // Drops the trailing tab; fields always holds 15 fixed entries, so lastIndexOf never
        // returns -1.
        sb.delete(sb.lastIndexOf("\t"), sb.length());
        sb.append('\n');
        return sb.toString();
    }

    /**
     * 收集日志信息，自定义字段最多取前10个
     */
    private void gatherInfos(List<String> fields, String eventId, List<String> values) {

        // The fixed columns come first in this exact order, several of them read from staticInfos
        // filled by init. The client id falls back to the stored alritra_clientId when SDKWrapper
        // has none.
        fields.add(staticInfos.get("cloud_id"));
        // 用户日志 1
        fields.add("1");
        // 客户端发生日志的时间
        fields.add(String.valueOf(System.currentTimeMillis()));
        // normal_log表主键，日志上报时为0
        fields.add("0");
        // server收到日志的时间(客户端日志为0)
        fields.add("0");
        // [必填]op日志类型
        fields.add(eventId);
        // [必填]登陆后获取的userId
        fields.add(SDKWrapper.getInstance().getUid());
        // [必填]游戏的gameId
        fields.add(staticInfos.get("game_id"));
        // 客户端的clientId
        fields.add(!TextUtils.isEmpty(SDKWrapper.getInstance().getClientId()) ? SDKWrapper.getInstance().getClientId() : SDKWrapper.getInstance().getStringData("alritra_clientId"));
        // 设备的唯一标识
        fields.add(staticInfos.get("device_id"));
        // 发生这个日志的用户所在的IP, Server处获取后再做填充
        fields.add("#IP");

        fields.add(String.valueOf(AlriTraUtil.getNetworkType4BiLog()));

        fields.add(staticInfos.get("phone_maker"));

        fields.add(staticInfos.get("phone_model"));

        fields.add(staticInfos.get("phone_carrier"));

        getDefaultBiParams();
        if (values == null) {
            values = new ArrayList<>();
        }
        // The device id is appended to the list passed in, so a list given to writeLog(String,
        // List) is modified and must be mutable. The id counts toward the cap of 10: 9 values plus
        // the id keep all 10, while 10 values make 11 and the id is cut.
        values.add(SDKWrapper.getInstance().getDeviceId());
        if (values.size() > 10) {
            fields.addAll(values.subList(0, 10));
        } else {
            fields.addAll(values);
        }
    }

    /**
     * Returns a new list of four entries in this order: app id, stored client id, package name and
     * server.
     */
    public List<String> getDefaultBiParams() {
        List<String> params = new ArrayList<>();
        params.add(SDKWrapper.getInstance().getAppId());
        params.add(SDKWrapper.getInstance().getStringData("alritra_clientId"));
        params.add(SDKWrapper.getInstance().getContext().getPackageName());
        params.add(SDKWrapper.getInstance().getServer());
        return params;
    }


}
