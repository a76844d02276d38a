/*
 * Static helpers for an Android ad SDK: converting between density-independent units and pixels,
 * reading screen size and manifest meta-data, logging the versions of the providers that finished
 * init, building lookup tables keyed by provider names or channel strings, checking a config
 * response, and warning on screen when test settings are active. The helpers share no state; each
 * table builder returns a fresh map on every call. getVersion reads the success list of the
 * InitQueue singleton, and checkAdBoxMode posts its work to the activity's UI thread.
 */
package com.ads.tuyooads.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.ads.tuyooads.channel.AlriTraChannel;
import com.ads.tuyooads.channel.config.SdkConfig;
import com.ads.tuyooads.queue.InitQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Utils {
	/**
	 * Adding 0.5 before the int cast rounds to the nearest pixel for positive input. For example,
	 * at density 2.0, 10.3 dp gives 20.6 + 0.5 = 21.1, which truncates to 21. The cast truncates
	 * toward zero, so negative values do not round the same way.
	 */
	public static int dp2px(Context context, float dipValue){
		final float scale = context.getResources().getDisplayMetrics().density;
	    return (int)(dipValue * scale + 0.5f);
	}
	
    /**
     * The inverse of dp2px with the same rounding. For example, at density 3.0, 100 px gives 33.33
     * + 0.5 = 33.83, which truncates to 33.
     */
    public static int px2dp(Context context, float pxValue){
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int)(pxValue/scale+0.5f);
    }
    
    /**
     * getMetrics fills the new DisplayMetrics in place for the default display, so the width
     * follows the current orientation.
     */
    public static int screenWidth(Activity activity){
		WindowManager windowManager = activity.getWindowManager();
		DisplayMetrics outMetrics = new DisplayMetrics();
		  
		Display display = windowManager.getDefaultDisplay();
		display.getMetrics(outMetrics);
		
		return outMetrics.widthPixels;
	}
	
	/**
	 * Same lookup as screenWidth, returning the pixel height instead.
	 */
	public static int screenHeight(Activity activity){
		WindowManager windowManager = activity.getWindowManager();
		DisplayMetrics outMetrics = new DisplayMetrics();
		  
		Display display = windowManager.getDefaultDisplay();
		display.getMetrics(outMetrics);
		
		return outMetrics.heightPixels;
	}
	
	/**
	 * An Integer meta-data value is returned as its decimal text. A missing key, or no meta-data at
	 * all, gives null. Any other non-String type throws ClassCastException.
	 */
	public static String getValueFromMeta(Activity act, String key) {
		try {
			Bundle metaData = act.getPackageManager().getApplicationInfo(act.getPackageName(), PackageManager.GET_META_DATA).metaData;
			Object obj = metaData == null ? null : metaData.get(key);
			return obj instanceof Integer ? String.valueOf(obj) : (String) obj;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}
	
    /**
     * Behaves like the Activity overload above, going through the Application's own package
     * manager and package name.
     */
    public static String getValueFromMeta(Application application, String key) {
        try {
            Bundle metaData = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object obj = metaData == null ? null : metaData.get(key);
            return obj instanceof Integer ? String.valueOf(obj) : (String) obj;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }

    }
    
	/**
	 * Below API 28 this does nothing, since the cutout mode field does not exist there. true lets
	 * content extend into short-edge cutouts and false keeps it out of them. The attributes are
	 * changed and then passed back through setAttributes, because only that call makes the window
	 * apply the new mode.
	 */
	private void setCutoutMode(Activity act, boolean isfull)
	{
		//刘海屏幕类型信息设置
		if (Build.VERSION.SDK_INT >= 28) //只在安卓9.0或者以上设置设置刘海屏幕类型信息
		{
			int cutoutMode;
			if (isfull)
			{
				cutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			}
			else
			{
				cutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
			}
			SDKLog.i("setCutoutMode Build.VERSION.SDK_INT = " + Build.VERSION.SDK_INT);
			final WindowManager.LayoutParams attributes = act.getWindow().getAttributes();
			attributes.layoutInDisplayCutoutMode = cutoutMode;
			act.getWindow().setAttributes(attributes);
		}
		
	}
    
    /**
     * Logs one table of providers. The first row is always the ADBOX channel itself, followed by
     * each channel that getSuccessQueue copies into the list. "%-20s" and "%-12s" left-align and
     * pad the name and SDK version to 20 and 12 characters so the columns line up; longer text is
     * not cut, so it shifts the rest of that row.
     */
    public static void getVersion(){
    	ArrayList<AlriTraChannel> providerArray = new ArrayList<AlriTraChannel>();
    	InitQueue.getInstance().getSuccessQueue(providerArray);
    	
		String version = "\n  " +
				"\n==================== AdBox_Version ====================" +
				"\n    " + String.format("%-20s",AlriTraChannel.ADBOX) + String.format("%-12s",AlriTraChannel.ADBOX.getSDKVersion())+  AlriTraChannel.ADBOX.getAdapterVersion();
    	
    	for (AlriTraChannel provider : providerArray) {
    		version +=  "\n    " + String.format("%-20s",provider) + String.format("%-12s",provider.getSDKVersion())+ provider.getAdapterVersion();
		}
    	
    	version += "\n=======================================================";
    	SDKLog.i(version);
    }
    
    /**
     * Maps provider names, as spelled here, to channel values. HashMap keys are case-sensitive, so
     * "facebook" finds nothing where "FaceBook" does, and an unknown name returns null from get.
     */
    public static Map<String, AlriTraChannel> initProviderMap(){
    	Map<String, AlriTraChannel> providerMap = new HashMap<String, AlriTraChannel>();

    	providerMap.put("Pangolin",   AlriTraChannel.CHUANSANJIA);
    	providerMap.put("AdMob",      AlriTraChannel.ADMOB);
		providerMap.put("FaceBook",   AlriTraChannel.FACEBOOK);
		providerMap.put("IronSource", AlriTraChannel.IRONSOURCE);
		providerMap.put("GDT",        AlriTraChannel.GUANGDIANTONG);
		providerMap.put("HuaWei",     AlriTraChannel.HUAWEI);
		providerMap.put("Vivo",       AlriTraChannel.VIVO);
		providerMap.put("Baidu",      AlriTraChannel.BAIDU);
		providerMap.put("Oppo",       AlriTraChannel.OPPO);
		providerMap.put("Applovin",   AlriTraChannel.APPLOVIN);
		providerMap.put("Unity",      AlriTraChannel.UNITY);
		providerMap.put("Vungle",     AlriTraChannel.VUNGLE);
		providerMap.put("Chartboost", AlriTraChannel.CHARTBOOST);
		providerMap.put("Union4399",  AlriTraChannel.UNION4399);
		providerMap.put("MyTarget",   AlriTraChannel.MYTARGET);
		providerMap.put("Mintegral",  AlriTraChannel.MINTEGRAL);
		providerMap.put("Sigmob",     AlriTraChannel.SIGMOB);
		providerMap.put("InMobi",     AlriTraChannel.INMOBI);
		providerMap.put("Helium",     AlriTraChannel.HELIUM);
		providerMap.put("Max",        AlriTraChannel.MAX);
		providerMap.put("AdColony",   AlriTraChannel.ADCOLONY);
        providerMap.put("AppMonet",   AlriTraChannel.APPMONET);
        providerMap.put("Fyber",      AlriTraChannel.FYBER);
        providerMap.put("Mopub",      AlriTraChannel.MOPUB);
        providerMap.put("Wudi",       AlriTraChannel.WUDI);


		return providerMap;
    }
    
    /**
     * Keyed by each channel's getChannel() string rather than by the names used in
     * initProviderMap, so callers must look up with the channel string.
     */
    public static HashMap<String,String> initSdkMap(){
    	HashMap<String,String> sdkMap = new HashMap<String,String>();
    	
		sdkMap.put(AlriTraChannel.BAIDU.getChannel(),        "BdAdsSDK");
		sdkMap.put(AlriTraChannel.GUANGDIANTONG.getChannel(),"GdtSDK");
		sdkMap.put(AlriTraChannel.CHUANSANJIA.getChannel(),  "PangolinSDK");
		sdkMap.put(AlriTraChannel.ADMOB.getChannel(),        "AdmobSDK");
		sdkMap.put(AlriTraChannel.FACEBOOK.getChannel(),     "AudNetSDK");
		sdkMap.put(AlriTraChannel.IRONSOURCE.getChannel(),   "ISourceSDK");
		sdkMap.put(AlriTraChannel.OPPO.getChannel(),         "OppoSDK");
		sdkMap.put(AlriTraChannel.VIVO.getChannel(),         "VivoSDK");
		sdkMap.put(AlriTraChannel.HUAWEI.getChannel(),       "HuaWeiSDK");
		sdkMap.put(AlriTraChannel.APPLOVIN.getChannel(),     "ApplovinSDK");
		sdkMap.put(AlriTraChannel.UNITY.getChannel(),        "UnitySDK");
		sdkMap.put(AlriTraChannel.VUNGLE.getChannel(),       "VungleSDK");
		sdkMap.put(AlriTraChannel.UNION4399.getChannel(),    "Union4399SDK");
		sdkMap.put(AlriTraChannel.MYTARGET.getChannel(),     "MyTargetSDK");
		sdkMap.put(AlriTraChannel.CHARTBOOST.getChannel(),   "ChartBoostSDK");
		sdkMap.put(AlriTraChannel.MINTEGRAL.getChannel(),    "MintegralChinaSDK");
		sdkMap.put(AlriTraChannel.SIGMOB.getChannel(),       "SigMobChinaSDK");
		sdkMap.put(AlriTraChannel.INMOBI.getChannel(),       "InmobiSDK");
		sdkMap.put(AlriTraChannel.HELIUM.getChannel(),       "HeliumSDK");
		sdkMap.put(AlriTraChannel.MAX.getChannel(),          "MaxSDK");
		sdkMap.put(AlriTraChannel.ADCOLONY.getChannel(),     "AdcolonySDK");
        sdkMap.put(AlriTraChannel.APPMONET.getChannel(),     "AppmonetSDK");
        sdkMap.put(AlriTraChannel.FYBER.getChannel(),        "FyberSDK");
        sdkMap.put(AlriTraChannel.MOPUB.getChannel(),        "MoPubSDK");

        sdkMap.put(AlriTraChannel.WUDI.getChannel(),         "WudiSDK");


		return sdkMap;
    }

    /**
     * Only these five channels have an entry, each "USD"; a lookup for any other channel returns
     * null.
     */
    public static HashMap<String, String> initHeaderBiddingRequestCurrencyUnitMap(){
		HashMap<String, String> currencyUnitMap = new HashMap<String, String>();

		currencyUnitMap.put(AlriTraChannel.MINTEGRAL.getChannel(), "USD");
		currencyUnitMap.put(AlriTraChannel.HELIUM.getChannel(),    "USD");
		currencyUnitMap.put(AlriTraChannel.APPMONET.getChannel(),  "USD");
        currencyUnitMap.put(AlriTraChannel.FACEBOOK.getChannel(),  "USD");
        currencyUnitMap.put(AlriTraChannel.WUDI.getChannel(),      "USD");

		return currencyUnitMap;
	}

    /**
     * Holds the same five "USD" entries as the request map above; the two are built separately, so
     * a change to one must be made in the other to keep them matching.
     */
    public static HashMap<String, String> initHeaderBiddingRespondedCurrencyUnitMap(){
		HashMap<String, String> currencyUnitMap = new HashMap<String, String>();

		currencyUnitMap.put(AlriTraChannel.MINTEGRAL.getChannel(), "USD");
		currencyUnitMap.put(AlriTraChannel.HELIUM.getChannel(),    "USD");
		currencyUnitMap.put(AlriTraChannel.APPMONET.getChannel(),  "USD");
        currencyUnitMap.put(AlriTraChannel.FACEBOOK.getChannel(),  "USD");
        currencyUnitMap.put(AlriTraChannel.WUDI.getChannel(),      "USD");

		return currencyUnitMap;
	}

	/**
	 * Returns true only when the text parses as a JSON object without an "err" key. Text that is
	 * not a JSON object, or null input, throws inside the try and yields false.
	 */
	public static boolean checkConfig(String config){
		try {
			JSONObject configJson  = new JSONObject(config);

			return configJson.has("err") ? false : true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * With a null activity or config nothing is posted. The dialog is built on the UI thread
	 * because Android only allows views to be shown from that thread.
	 */
	public static void checkAdBoxMode(final Activity activity, final SdkConfig config) {
		if (activity != null && config != null) {
			activity.runOnUiThread(new Runnable() {
				@Override public void run() {
					String alertStr = "";

					// Only the first matching case sets the message: debug mode first, then a
					// server URL containing the lowercase substring "test", then any of the three
					// ids equal to the test values in ADBoxConstant.
					if (config.isDebug()) {
						alertStr = "The current application running mode is TEST mode.";

					} else if (config.getAdboxServerUrl().contains("test")) {
						alertStr = "The current application connecting server is TEST server.";

					} else if (config.getClientId().equals(ADBoxConstant.ADBOX_GA_CLIENTID) ||
							config.getGameId().equals(ADBoxConstant.ADBOX_GA_GAMEID) ||
							config.getProjectId().equals(ADBoxConstant.ADBOX_GA_PROJECTID)) {
						alertStr = "The current application using parameters is TEST parameters.";
					}

					// An empty message means no case matched, so nothing is logged or shown.
					if (!TextUtils.isEmpty(alertStr)) {
						SDKLog.i("checkAdBoxMode: " + alertStr);

						AlertDialog.Builder normalDialog = new AlertDialog.Builder(activity);

						normalDialog.setTitle("ADBOX WARNING");
						normalDialog.setMessage(alertStr);
						// With a null listener, pressing the button only dismisses the dialog.
						normalDialog.setNeutralButton("CONFIRM",
								null);
						normalDialog.create().show();

						// Non-debuggable builds stack extra copies of the warning
						try {
							if ((activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != ApplicationInfo.FLAG_DEBUGGABLE) {
								normalDialog.create().show();
								normalDialog.create().show();
								normalDialog.create().show();
								normalDialog.create().show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}
}
