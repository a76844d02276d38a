/*
 * Collects the SDK's shared constants in one class that cannot be instantiated: version strings,
 * defaults for provider and slot settings, timeout and HTTP values, the exact key strings used in
 * config JSON, ad type names, test identifiers, an exception code and reward callback keys. Every
 * field is a static final primitive or String with a constant initializer, so Java copies its
 * value into each class that reads it, and a changed value only takes effect in classes that are
 * rebuilt.
 */
package com.ads.tuyooads.utils;

public final class ADBoxConstant {
	// AdBox version
	public static final String ADBOX_FIX_VERSION             = "1.8.1.7";
	/**
	 * Holds the same text as ADBOX_FIX_VERSION, but the two are separate constants, so changing
	 * one leaves the other as it is.
	 */
	public static final String ADBOX_VERSION_1_8_1           = "1.8.1.7";
	public static final String ADBOX_VERSION_1_8_0           = "1.8.0";
	public static final String ADBOX_VERSION_1_7_1           = "1.7.1";
	public static final String ADBOX_VERSION_1_7_0           = "1.7.0";
	public static final String ADBOX_VERSION_1_6_6           = "1.6.6";
	public static final String ADBOX_VERSION_1_6_5           = "1.6.5";
	public static final String ADBOX_VERSION_1_6_4           = "1.6.4";
	public static final String ADBOX_VERSION_1_6_3           = "1.6.3";
	public static final String ADBOX_VERSION_1_6_2           = "1.6.2";
	public static final String ADBOX_VERSION_1_6_1           = "1.6.1";
	public static final String ADBOX_VERSION_1_6_0           = "1.6.0";
	public static final String ADBOX_VERSION_1_5_4           = "1.5.4";
	public static final String ADBOX_VERSION_1_5_3           = "1.5.3";
	public static final String ADBOX_VERSION_1_5_2           = "1.5.2";
	public static final String ADBOX_VERSION_1_5_0           = "1.5.0";

	// Default Parameters
	public static final String ADBOX_COUNTRY                 = "UNKNOWN";
	public static final String ADBOX_PROVIDER                = "UNKNOWN";
	public static final double ADBOX_DEFAULT_EXCHANGERATE    = -1;
	public static final double ADBOX_DEFAULT_FLOORPRICE      = 0;
	public static final int    ADBOX_DEFAULT_LOADPARALLEL    = 0;
	/**
	 * The load-parallel and banner-interval defaults are 0, while the priority default is 1.
	 */
	public static final int    ADBOX_DEFAULT_PRIORITY        = 1;
	public static final int	   ADBOX_DEFAULT_BANNER_INTERVAL_TIME = 0;
	public static final int	   ADBOX_NOT_RELOAD_TIMES        = -1;
	public static final int    ADBOX_RELOAD_TIMES            = 0;
	/**
	 * The three reload values differ only by number: -1 for the not-reload case, 0 for the
	 * starting count and 2 as the maximum.
	 */
	public static final int    ADBOX_RELOAD_MAXTIMES         = 2;
	public static final int    ADBOX_RANDOM_TEST_NUMBER      = 3;
	public static final String ADBOX_BIDDING_NETWORKNAME     = "UNKNOWN";

	// Timeout Parameters
	public static final long   ADBOX_TIMEOUT_INIT            = 6 * 1000;
	/**
	 * Each timeout is written as a count times 1000, e.g. 6 * 1000 = 6000 for init and 60 * 1000 =
	 * 60000 for show. The product is computed in int and then widened to long; 60000 fits easily.
	 */
	public static final long   ADBOX_TIMEOUT_LOAD            = 10 * 1000;
	public static final long   ADBOX_TIMEOUT_SHOW 			 = 60 * 1000;
	public static final long   ADBOX_TIMEOUT_TEST            = 15 * 1000;
	public static final long   ADBOX_TIMEOUT_HBLOAD          = 5 * 1000;

	// Http Parameters
	public static final int    ADBOX_HTTP_CONNECT_TIMEOUT    = 5000;
	/**
	 * Unlike the long timeouts above, these are ints written as plain numbers, and the retry count
	 * and both retry delays all default to 0.
	 */
	public static final int    ADBOX_HTTP_READ_TIMEOUT       = 20000;
	public static final int    ADBOX_HTTP_WRITE_TIMEOUT      = 20000;
	public static final int    ADBOX_HTTP_RETRY_COUNT        = 0;
	public static final int    ADBOX_HTTP_RETRY_DELAY        = 0;
	public static final int    ADBOX_HTTP_RETRY_INCREASE_DELAY= 0;

	// JsonKey Parameters
	public static final String ADBOX_JSONKEY_NAME            = "name";
	/**
	 * JSON object lookups match keys exactly, case included, so each string must equal the
	 * spelling in the config, e.g. "appId" and not "appid", and "hbLoadTimeout" with its mixed
	 * case.
	 */
	public static final String ADBOX_JSONKEY_APPID           = "appId";
	public static final String ADBOX_JSONKEY_APPKEY          = "appKey";
	public static final String ADBOX_JSONKEY_PRIORITY        = "priority";
	public static final String ADBOX_JSONKEY_PARAMS          = "params";
	public static final String ADBOX_JSONKEY_PROVIDER        = "provider";
	public static final String ADBOX_JSONKEY_PROVIDERS       = "providers";
	public static final String ADBOX_JSONKEY_FLOORPRICE      = "floorPrice";
	public static final String ADBOX_JSONKEY_COUNTRYCODE     = "countryCode";
	public static final String ADBOX_JSONKEY_EXCHANGERATE    = "exchangeRate";
	public static final String ADBOX_JSONKEY_HEADERBIDDING   = "headerBidding";
	public static final String ADBOX_JSONKEY_BIDDINGTOKEN    = "biddingToken";
	public static final String ADBOX_JSONKEY_INITTIMEOUT     = "initTimeout";
	public static final String ADBOX_JSONKEY_LOADTIMEOUT     = "loadTimeout";
	public static final String ADBOX_JSONKEY_HBLOADTIMEOUT   = "hbLoadTimeout";
	public static final String ADBOX_JSONKEY_LOADPARALLEL    = "loadParallel";
	public static final String ADBOX_JSONKEY_LAYERS          = "layers";
	public static final String ADBOX_JSONKEY_SLOTID          = "slotId";
	public static final String ADBOX_JSONKEY_CONFIGID        = "configId";
	public static final String ADBOX_JSONKEY_FILTERID        = "filterId";
	public static final String ADBOX_JSONKEY_FILTERPRIORITY  = "filterPriority";
	public static final String ADBOX_JSONKEY_SPLASH          = "splash";
	public static final String ADBOX_JSONKEY_BANNER_INTERVAL_TIME = "bannerIntervalTime";
	// AdBox type
	public static final String ADBOX_ADTYPE_SPLASH           = "splash";
	/**
	 * Like the splash type just above, which holds the same text "splash" as ADBOX_JSONKEY_SPLASH,
	 * these type names are compared as exact strings, e.g. "rewardedVideo".
	 */
	public static final String ADBOX_ADTYPE_INTERSTITIAL     = "interstitial";
	public static final String ADBOX_ADTYPE_REWARDEDVIDEO    = "rewardedVideo";
	public static final String ADBOX_ADTYPE_BANNER           = "banner";
	public static final String ADBOX_ADTYPE_NATIVEFEED       = "nativeFeed";
	
	//ADBox GA config
	public static final String ADBOX_GA_PROJECTID            = "20203";
	/**
	 * Utils.checkAdBoxMode compares the config's client, game and project ids against these three
	 * values, and a match on any one of them brings up the test-parameters warning. The project
	 * and game ids hold the same text.
	 */
	public static final String ADBOX_GA_GAMEID               = "20203";
	public static final String ADBOX_GA_CLIENTID             = "H5_2.0_weixin.weixin.0-hall20203.facebook.fbljxc";
	
	//ADBox exception code
	public static final int    ADBOX_UNKNOWN_EXCEPTION_CODE  = 999999;
	public static final String ADBOX_UNKNOWN_EXCEPTION_MESSAGE = "AdBoxException: UNKNOWN";
	
	//ADBox reward s2s
	// rewardinfo
	public static final String ADBOX_REWARD_S2SKEY_REWARDINFO= "rewardInfo";

	// uuid
	public static final String ADBOX_REWARD_S2SKEY_UUID      = "uuid";

	// ctime
	public static final String ADBOX_REWARD_S2SKEY_CTIME     = "ctime";

	// userid
	public static final String ADBOX_REWARD_S2SKEY_USERID    = "userId";

	// adid
	public static final String ADBOX_REWARD_S2SKEY_ADID      = "adid";
	
	/**
	 * The private constructor, together with the final class, means the class can be neither
	 * instantiated nor subclassed, so its members are only ever read statically.
	 */
	private ADBoxConstant() {}
}
