/*
 * Sets up the process-wide SDKs and keeps a few process-level flags. attachBaseContext hands the
 * base context to the game SDK and the ad SDK. onCreate then prepares the WebView data directory,
 * publishes the instance and starts the game SDK, survey SDK, Bugly, the GA logger kept in
 * galogsdk, TalkingData and the ad SDK, in that order. Memory callbacks set the flag that
 * isLowMemory reports. doLebianLog posts a tab-separated log line on a background thread, while
 * SendGa, setGaUserId and SetBuglyVersion relay to SDKs set up in onCreate.
 */
package com.alritra.main;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.webkit.WebView;

import androidx.core.app.ActivityCompat;

import com.ads.tuyooads.TYAdSdk;
import com.barton.log.GASDKFactory;
import com.barton.log.builder.GAConfiguration;
import com.barton.log.builder.ParamsBuilder;
import com.barton.log.ebarton.BaseUrl;
import com.barton.log.ebarton.EventType;
import com.barton.log.logapi.IGASDK;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;
import com.tencent.bugly.crashreport.CrashReport;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TalkingDataGA;
import com.alritra.fishframework.R;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.survey.SurveySdkManager;
import com.alritra.survey.base.ZeusApi;
import com.alritra.survey.base.ZeusCommonData;
import com.alritra.survey.base.ZeusConfigOptions;

import java.util.Date;

import retrofit.Call;
import retrofit.GsonConverterFactory;
import retrofit.Retrofit;
import retrofit.RxJavaCallAdapterFactory;

public class AppContext extends Application {
    private  static  String TAG = "AppContext";
    /**
     * Assigned in onCreate, so getInstance returns null before that.
     */
    private static  AppContext instance;
    private static  AppContext appIns;
    /**
     * deviceId_ and ip_ are filled by getTelephoneInfo, which doLebianLog calls before it builds
     * its post body.
     */
    private static String deviceId_;
    private static String ip_;
    /**
     * Set to true by onLowMemory or onTrimMemory and never reset in this class, so isLowMemory
     * keeps returning true for the rest of the process's life.
     */
    private static boolean isLowMemory_ = false;
    /**
     * doLebianLog only ever sets this to true, and it returns early while the flag is false.
     */
    public static  boolean isLebian = false;

    /**
     * Created in onCreate; SendGa and setGaUserId call it directly, so they must not run before
     * onCreate.
     */
    public static IGASDK galogsdk;

    public AppContext(){
    }

    public static AppContext getInstance(){
        return instance;
    }

    //Configuration改变时回调
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    //该方法最先得到回调
    @Override
    protected void attachBaseContext(Context base)
    {
        // super runs first so the base context is attached before either SDK receives this
        // Application.
        super.attachBaseContext(base);
        SDKAPI.getIns().onAttachBaseContext(base, this);
        TYAdSdk.getInstance().onAttachBaseContext(base, this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //初始化webview
        initPieWebView();
        // The instance is published before the SDK calls below, so code they trigger can already
        // reach getInstance.
        instance = this;
        SDKAPI.getIns().onApplicationCreate(this);

        //初始化填问卷
        ZeusConfigOptions configOptions = new ZeusConfigOptions();
        configOptions.enableSurvey(true);
        configOptions.setZeusCommonData(
                new ZeusCommonData.Builder()
                        .withCloudId(72)
                        .withGameId(132)
                        .withNamespace("72")
                        .build()
        );
        SurveySdkManager.getInstance().setHttpServer(getString(R.string.survey_http_server));
        SurveySdkManager.getInstance().setBiLogServer(getString(R.string.survey_bilog_server));
        SurveySdkManager.getInstance().setTcpServer(getString(R.string.survey_tcp_server));
        ZeusApi.getInstance().sharedInstance(this, configOptions, false);
        ZeusApi.getInstance().setClientId(getString(R.string.alritra_clientId));
        ZeusApi.getInstance().setDebug(false);

        //初始化bugly
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this.getApplicationContext());
        strategy.setAppChannel(this.getApplicationContext().getString(R.string.ChannelID));  //设置渠道
        strategy.setAppVersion(this.getApplicationContext().getString(R.string.version_code));         //app版本
        strategy.setAppPackageName(this.getApplicationContext().getPackageName());  //app包名
        CrashReport.initCrashReport(this.getApplicationContext(), this.getApplicationContext().getString(R.string.bugly_id), false,strategy); //false不开通调试程序

        //初始化GA SDK
        galogsdk = GASDKFactory.createGASDK(
                new GAConfiguration.Builder()
                        .withContext(this)
                        .withBaseUrl(BaseUrl.INTERNAL)
                        .withProjectId("132")
                        .withClientId(this.getApplicationContext().getString(R.string.alritra_clientId))
                        .withGameId("132")
                        .withCommonParams("EventId", "eventInfo")
                        .build()
        );

        //初始化TD
        TalkingDataGA.init(this.getApplicationContext(), this.getApplicationContext().getString(R.string.TD_KEY), "Android");
        // TalkingData's own device id is also used as the account id, so each device counts as one
        // account.
        String deviceID = TalkingDataGA.getDeviceId(this.getApplicationContext());
        TDGAAccount.setAccount(deviceID);

        //初始化TYADSDK
        TYAdSdk.getInstance().onApplicationCreate(this);


    }

    /**
     * From Android 9 (API 28), which also brings Application.getProcessName, WebView will not
     * share one data directory between an app's processes. Any process whose name differs from the
     * package name therefore uses its own name as the suffix; for example, a process named
     * pkg:push gets suffix pkg:push. This must happen before the process first uses WebView, which
     * is why onCreate does it first.
     */
    private void initPieWebView(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            String packageName = getString(IR.string.alritra_packageName);
            if (!packageName.equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    /**
     * Returns the name of the running-process entry whose pid matches this process, or null when
     * no entry matches.
     */
    String getCurProcessName() {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }



    /**
     * Sends only when READ_PHONE_STATE is granted, the caller is the main process and the all-SDK
     * string contains lebian; the permission is checked first because getTelephoneInfo reads the
     * device id.
     */
    public void doLebianLog(final String logContent){
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        String currProcess = getCurProcessName();
        String packageName = getString(IR.string.alritra_packageName);
        // Only the main process, whose name equals the package name, sends the log.
        if(!currProcess.equals(packageName)) return;

        String allSdk = getString(IR.string.alritra_all_sdk);
        if(null != allSdk && allSdk.contains("lebian")){
            AppContext.isLebian = true;
        }
        if(!AppContext.isLebian)return;

        String baseServerUrl= getString(IR.string.ty_server_url);
        // An empty or missing address sends nothing. Otherwise a slash is added when needed, so
        // both srv and srv/ become srv/api/bilog5/text.
        if(null != baseServerUrl && baseServerUrl.length() > 0){
            if(!baseServerUrl.endsWith("/")){
                baseServerUrl += "/";
            }
            baseServerUrl+="api/bilog5/text";
            getTelephoneInfo();
            // Tab-separated fields, in order: 3, 2, the current time in milliseconds, 0, 0, the
            // log text, 0, 9999, the client id, the device id, the literal #IP, the
            // getNetWorkState code, then a run of zero fields.
            String postbody= "3\t2\t";
            postbody += new Date().getTime() + "\t";
            postbody += "0\t0\t";
            postbody += logContent+"\t0";
            postbody += "\t9999";
            postbody += "\t" + getString(IR.string.alritra_clientId);
            // If the device id was refused, deviceId_ keeps its earlier value; when that value is
            // null, concatenation writes the text null.
            postbody += "\t" + deviceId_;
            postbody += "\t#IP";
            postbody += "\t" + getNetWorkState();
            postbody += "\t0\t0\t0\t0\t0\t0\t0\t0\t0\t0\t0\t0\t0\t0";

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseServerUrl)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            ClickLogInterface apiService = retrofit.create(ClickLogInterface.class);
            //添加请求体
            RequestBody body = RequestBody.create(MediaType.parse("text/plain"), postbody);
            final Call res = apiService.plainPost(baseServerUrl,body);
            // execute is synchronous and Android rejects network calls on the main thread, so the
            // request runs on a new thread, and any failure is only logged.
            Thread thread = new Thread(){
                public void run(){
                    try{
                        res.execute();
                        Log.d("lebian", "post click log");
                    }catch (Exception e){
                        Log.d("lebian", "Exception:"+e.getMessage());
                    }
                }
            };
            thread.start();
        }
    }



    @Override
    public void onLowMemory() {
        isLowMemory_ = true;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onTrimMemory(int level) {
        // TRIM_MEMORY_RUNNING_LOW is 10, so higher levels such as UI_HIDDEN (20) and COMPLETE (80)
        // also set the flag.
        if(level >= TRIM_MEMORY_RUNNING_LOW) {
            isLowMemory_ = true;
        }
    }

    public static boolean isLowMemory(){
        return isLowMemory_;
    }


    private void getTelephoneInfo(){
        TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        try {
            deviceId_ = tm.getDeviceId();
        } catch (SecurityException e) {
            // Android 10 and later refuse the device id to an ordinary app.
            e.printStackTrace();
        }

        WifiManager wm=(WifiManager)getSystemService(Context.WIFI_SERVICE);
        int ipAddress = wm.getConnectionInfo().getIpAddress();
        ip_ = intToIp(ipAddress);
    }

    // wifi整型ip返回字符串ip
    private  String  intToIp(int  intAddress) {
        return  (intAddress & 0xFF )+ "." +
                ((intAddress  >>  8 ) & 0xFF )+ "." +
                ((intAddress  >>  16 ) & 0xFF )+ "." +
                (intAddress  >>  24  & 0xFF );
    }


    /**
     * Returns 4 for mobile and 1 for Wi-Fi; it returns 0 when there is no manager, no active
     * network or any other type.
     */
    public String getNetWorkState(){
        //得到连接管理器对象
        ConnectivityManager connectivityManager = (ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null == connectivityManager) {
            return "0";
        }

        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null) {
            if(activeNetworkInfo.getType()==ConnectivityManager.TYPE_MOBILE){
                return "4";
            }else if(activeNetworkInfo.getType()==ConnectivityManager.TYPE_WIFI){
                return "1";
            }
        }
        return "0";
    }

    public void SendGa(String eventName,String content){
        com.alritra.framework.util.Log.d(TAG, "SendGa----------------------------------1-" + content);
        // Tracks a GAME event named eventName, with the whole content string as its single
        // BI_Params parameter.
        galogsdk.track(
                EventType.GAME,
                eventName,
                ParamsBuilder.newInstance()
                        .append("BI_Params", content)
        );
        com.alritra.framework.util.Log.d(TAG, "SendGa----------------------------------2-" + content);

    }

    //设置用户ID
    public void setGaUserId(String userId){
        galogsdk.setUserId(userId);
    }

    //bugly
    public void SetBuglyVersion(String buglyVersion){
        // Appends an underscore and the given text to the version Bugly reports now; for example,
        // 105 and hot2 give 105_hot2.
        CrashReport.setAppVersion(this.getApplicationContext(), CrashReport.getAppVer()+"_"+buglyVersion);
    }

}
