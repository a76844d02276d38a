/*
 * Collects device, configuration and network facts into JSON strings for the game framework,
 * through one shared instance whose setContext must be called first. gatherInfo loads the game
 * config from frame.json and the file it names, hands both to FrameworkHelper, and caches build,
 * CPU, memory and ROM facts. getAllStaticInfo then adds telephony data and those facts to the same
 * config object and serialises it. getRealTimeDynamicInfo builds a fresh object on each call from
 * the battery level, which batteryActionReceiver_ updates once it is registered, and the current
 * connectivity.
 */
package com.alritra.framework.util;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.alritra.gamesdk.api.AlriTra;
import com.alritra.gamesdk.log.LogManager;
import com.alritra.libs.tools.FlymeUtils;
import com.alritra.libs.tools.MIUIUtils;
import com.alritra.main.FrameworkHelper;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemInfo {
	static String TAG = "SystemInfo";
	/**
	 * Created at class load, and the private constructor keeps it the sole instance, so all
	 * callers share the fields below.
	 */
	static SystemInfo instance_ = new SystemInfo();

	private SystemInfo() {
		super();
	}

	public static SystemInfo getInstance() {
		return instance_;
	}

	// 上下文
	private Context context_ = null;

	public void setContext(Context context) {
		context_ = context;
	}

	// 设备名称
	private String model_;
	// 设备品牌
	private String brand_;
	// 设备制造商
	private String manufacture_;

	// 运行商类型
	private int carrierType_ = CarrierType.UNKNOWN_CARRIER;
	public int getCarrierType() {
		return carrierType_;
	}
	public void setCarrierType(int type) {
		carrierType_ = type;
	}

	// 设备唯一ID
	private String deviceId_;

	// MAC地址
	private String macAddress_;
	// 手机号码
	private String phoneNumber_ = "0";

	// cpu信息
	private String cpuInfo_;
	// 内存大小
	private double totalMemSize_;

	// 启动游戏 以及 渠道SDK数据
	private String schemeFrom_ = "";
	private String schemeParams_ = "";

	// 是否mui手机
	private boolean isMIUI_;
	// 是否flyme手机
	private boolean isFlyme_;

	// 推送ID 以及 推送内容
	private String schemeID_ = "";
	private String schemeContent_ = "";
	
	private float	batteryLevel_	= 100.0f;
	
	public float getBatteryLevel() {
		return batteryLevel_;
	}

	public void setBatteryLevel(float batteryLevel) {
		this.batteryLevel_ = batteryLevel;
	}

	// 游戏配置
	private JSONObject gameConfigJson_ = null;
	public JSONObject getGameConfigJson() {
		return gameConfigJson_;
	}
	
	public void setGameConfigJson(JSONObject json) {
		gameConfigJson_ = json;
	}
	
	/**
	 * Runs once: an existing config, including one set through setGameConfigJson, skips both the
	 * loading and the FrameworkHelper callback.
	 */
	private void getGameConfig() {
		if (null != gameConfigJson_)
			return;
		
		String frameJsonStr = FileManager.getInstance().readFileFromAssetsWithContext(context_, "src/frame.json");
		try {
    		JSONObject frameJson = new JSONObject(frameJsonStr);
    		// frame.json only names the path of the real config, which is read with the same
    		// downloaded-first rule.
    		String gamePath = frameJson.optString("gameConfigPath");
    		String strGameConfig = FileManager.getInstance().readFileFromAssetsWithContext(context_, gamePath);
    		JSONObject json = new JSONObject(strGameConfig);
    		
			String client_default = json.optString("client_default");
			String paychannel_default = json.optString("paychannel_default");
			String special_default = json.optString("special_default");
			String main_channel_default = json.optString("main_channel_default");
			String sub_channel_default = json.optString("sub_channel_default");
			// E.g. externalVersion "1.2" and defaults a, b, c, d, e give "Android_1.2_a.b.c.d.e";
			// a missing key adds an empty segment.
			String clientIdStr = "Android" + "_"
					+ json.optString("externalVersion") + "_"
					+ client_default + "."
					+ paychannel_default + "."
					+ special_default + "."
					+ main_channel_default + "."
					+ sub_channel_default;
			
			json.put("os", "Android");
			json.put("clientId", clientIdStr);
			
			// Copies six identifiers from the BI layer; a key absent from the map puts null, which
			// JSONObject.put treats as removing that key.
			HashMap<String, String> biInfo = LogManager.getInstance().getStaticBiInfo();
			json.put("cloud_id", biInfo.get("cloud_id"));
			json.put("game_id", biInfo.get("game_id"));
			json.put("device_id", biInfo.get("device_id"));
			json.put("phone_maker", biInfo.get("phone_maker"));
			json.put("phone_model", biInfo.get("phone_model"));
			json.put("phone_carrier", biInfo.get("phone_carrier"));
			
			gameConfigJson_ = json;
			
    	}
		catch (Exception e) {
			// Any failure, such as a config that cannot be read or parsed, leaves an empty config
			// so that later puts in getAllStaticInfo still have an object. FrameworkHelper is
			// still notified, with an empty config string.
			gameConfigJson_ = new JSONObject();
			FrameworkHelper.onInitSystemInfo(frameJsonStr, "");
			
			e.printStackTrace();
			return;
		}

		if (null != gameConfigJson_) {
			FrameworkHelper.onInitSystemInfo(frameJsonStr, gameConfigJson_.toString());
		}
	}
	
	/**
	 * Must run before getAllStaticInfo, which writes into the config loaded here.
	 */
	public void gatherInfo() {
		// 游戏配置
		getGameConfig();

		// 设备名称
		model_ = android.os.Build.MODEL;
		// 设备品牌
		brand_ = android.os.Build.BRAND;
		// 设备制造商
		manufacture_ = android.os.Build.MANUFACTURER;
		
		// 系统信息
		cpuInfo_ = getCpuInfo();
		// Megabytes from getTotalMemory, widened from long; -1 means /proc/meminfo could not be
		// read.
		totalMemSize_ = getTotalMemory();
		
		isMIUI_ = MIUIUtils.isMIUI();
		isFlyme_ = FlymeUtils.isFlyme();
	}

	// 获取CPU信息
	String getCpuInfo() {
		String cpuInfo = "";
		String line = "";
		
		try {
			// Output lines are trimmed and each one ends with "|", so two lines "a" and "b" give
			// "a|b|". If the process cannot be started, the result is an empty string.
			Process pp = Runtime.getRuntime().exec("cat /proc/cpuinfo");
			InputStreamReader ir = new InputStreamReader(pp.getInputStream());
			LineNumberReader lr = new LineNumberReader(ir);

			while (line != null) {
				line = lr.readLine();
				if (line != null) {
					cpuInfo = cpuInfo + line.trim() + "|"; 
				}
			} 
			lr.close();
			pp.destroy();
		}
		catch (IOException ex) {
			ex.printStackTrace();
		}
		
		return cpuInfo;
	}

	// 获取内存大小，单位M
	public long getTotalMemory() {
		long initial_memory = -1;
		
		try {
			FileReader localFileReader = new FileReader("/proc/meminfo");
			BufferedReader local_bufferedReader = new BufferedReader(localFileReader, 8192);
			String str_firstline = local_bufferedReader.readLine();
			if (null != str_firstline) {
				// The first line is expected to be "MemTotal: <n> kB"; field 1 after splitting on
				// whitespace is the kB count, e.g. 2048000 / 1024 = 2000 MB with integer division.
				initial_memory = Integer.valueOf(str_firstline.split("\\s+")[1]).intValue() / 1024;
			} else {
				// An empty file gives 0, distinct from the -1 returned on an IOException.
				initial_memory = 0;
			}
			local_bufferedReader.close();
			
		}
		catch (IOException e) {
			return -1;
		}

		return initial_memory;
	}
	
	// 获取电话相关信息
	private void getTelephoneInfo() {
		// 电话信息
		TelephonyManager tm = (TelephonyManager) context_
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The SIM operator code goes to CarrierType, which maps its listed five-digit codes and
		// gives UNKNOWN_CARRIER for anything else.
		setCarrierType( CarrierType.toCarrierType(tm.getSimOperator()) );

		deviceId_ = tm.getDeviceId();
		// 读取手机号可能抛出异常
		phoneNumber_ = "0";
		try {
			phoneNumber_ = tm.getLine1Number();
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		WifiManager wifi = (WifiManager) context_.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		macAddress_ = info.getMacAddress();
	}

	// 获取所有的静态信息
	public String getAllStaticInfo() {
		// 电话信息
		getTelephoneInfo();
		
		String strInformation = "";
		
		try {
			// Writes straight into the shared config object, so these keys stay in
			// getGameConfigJson afterwards and "os" is overwritten in lowercase. A null config
			// makes put throw, which is caught below, and the result stays empty.
			gameConfigJson_.put("os", "android");
			gameConfigJson_.put("brand", brand_);
			gameConfigJson_.put("model", model_);
			gameConfigJson_.put("manufacture", manufacture_);
			gameConfigJson_.put("phoneNumber", phoneNumber_);
			gameConfigJson_.put("imei", deviceId_);
			gameConfigJson_.put("carrierType", carrierType_);
			gameConfigJson_.put("macAddress", macAddress_);
			gameConfigJson_.put("cpuInfo", cpuInfo_);
			gameConfigJson_.put("totalMemSize", totalMemSize_);
			gameConfigJson_.put("hasAlritraDB", AlriTra.hasAlritraDB(context_));
			gameConfigJson_.put("isMIUI", isMIUI_);
			gameConfigJson_.put("isFlyme", isFlyme_);
			gameConfigJson_.put("schemeFrom", schemeFrom_);
			gameConfigJson_.put("schemeParams", schemeParams_);
			gameConfigJson_.put("schemeID", schemeID_);
			gameConfigJson_.put("schemeContent", schemeContent_);
			
			strInformation = gameConfigJson_.toString();
			 
			Log.d(TAG, "getAllStaticInfo=" + strInformation);
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		return strInformation;
	}

	
	public boolean isBIOpen() {
		boolean result = FrameworkHelper.isBIOpen();
		Log.d(TAG, "bing isbiopen?  result is " +  result);
		return result;
	}
	
	// 获取动态信息
	public String getRealTimeDynamicInfo() {
		// A new object on each call, so only the five keys below appear; a JSONException stops
		// filling, but the partial object is still returned.
		String result;
		JSONObject json = new JSONObject();

		try {
			json.put("batteryLevel", batteryLevel_);
			json.put("isNetworkConnected", isNetworkConnected());
			json.put("isMobileConnected", isMobileConnected());
			json.put("isWIFIConnected", isWIFIConnected());
			json.put("is2GNetwork", is2GNetwork());
		}
		catch (JSONException e) {
			e.printStackTrace();
		}

		result = json.toString();

		Log.d(TAG, "getRealTimeDynamicInfo result is " +  result);
		return result;	
	}
	
	/**
	 * 网络是否可用
	 * 
	 */
	public boolean isNetworkConnected() {
		ConnectivityManager connect = (ConnectivityManager) context_
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkinfo = null;
		if (connect != null) {
			mNetworkinfo = connect.getActiveNetworkInfo();
			// Counts any active network, Wi-Fi or mobile, as long as it reports available.
			if (mNetworkinfo != null && mNetworkinfo.isAvailable()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断移动网络是否可用
	 */
	public boolean isMobileConnected() {
		ConnectivityManager connect = (ConnectivityManager) context_
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		if (connect != null) {
			NetworkInfo mNetworkInfo = connect
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * 判断当前网络是否为是WiFi网络
	 */
	public boolean isWIFIConnected() {
		ConnectivityManager connect = (ConnectivityManager) context_
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		if (connect != null) {
			NetworkInfo mWiFiNetworkInfo = connect
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// Unlike isMobileConnected, Wi-Fi must also be connected, not merely available.
			if (mWiFiNetworkInfo != null && mWiFiNetworkInfo.isAvailable()
					&& mWiFiNetworkInfo.isConnected()) {
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * 判断是否为2g网络
	 */
	@SuppressLint("NewApi")
	public boolean is2GNetwork() {
		ConnectivityManager mConManager = (ConnectivityManager) context_
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		if (null == mConManager) {
			return false;
		} else {
			NetworkInfo info = mConManager.getActiveNetworkInfo();
			// Checks only the subtype of the active network, against GPRS, EDGE and CDMA.
			if (info != null
					&& (info.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS
							|| info.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE
							|| info.getSubtype() == TelephonyManager.NETWORK_TYPE_CDMA)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 定义电池状态监听回调方法
	 */
	public BroadcastReceiver batteryActionReceiver_ = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Defaults of 0 and 100 give 0% when the extras are missing; e.g. level 45 of scale 50
			// gives 45/50*100 = 90.0.
			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
			float curLevel = level*1f/scale * 100;
			// Goes through getInstance, which is the same object as the enclosing instance because
			// the constructor is private.
			SystemInfo.getInstance().setBatteryLevel(curLevel);
		}
	};
}
