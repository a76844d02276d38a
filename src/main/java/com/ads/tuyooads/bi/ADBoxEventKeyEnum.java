package com.ads.tuyooads.bi;

/**
 * Holds the field names used in BI event parameters; the values are the keys sent, so renaming a
 * constant is safe but changing a string changes what the server receives.
 */
public final class ADBoxEventKeyEnum {
    public static final String MARK = "mark";
    public static final String CTIME = "ctime";
    public static final String ADTYPE = "adType";
    public static final String ADAPTERVERSION = "adapterVersion";
    public static final String ADID = "adid";
    public static final String CHANNEL_APPID = "channelAppId";
    /**
     * ADBOX_VERSION uses snake case while the other keys use camel case; both spellings are part
     * of the reported format.
     */
    public static final String ADBOX_VERSION = "adbox_version";
    public static final String ADBOX_SUBVERSION = "adboxSubVersion";
    public static final String APPVERSIONNAME = "appVersion";
    public static final String APPVERSIONCODE = "appVersionCode";
    public static final String COUNTRY = "country";
    public static final String UUID = "uuid";
    public static final String IMEI = "imei";
    /**
     * The constant is named GOOGLEID but the key sent is "gaid".
     */
    public static final String GOOGLEID = "gaid";
    public static final String IDFA = "idfa";
    public static final String ADBOX_SERVER = "adboxServer";
    public static final String REPEATTIMES = "repeatTimes";
    public static final String PRIORITY = "priority";
    public static final String ERROR_CODE = "errCode";
    public static final String ERROR_MESSAGE = "errMsg";
    public static final String USERID = "userId";
    public static final String PROVIDER = "provider";
    public static final String SLOTID = "slotId";
    public static final String NETWORKNAME = "networkName";
    public static final String PROVIDERS = "providers";
    public static final String SLOTIDS = "slotIds";
    public static final String FLOORPRICE = "floorPrice";
    public static final String BIDDINGPRICE = "biddingPrice";
    public static final String FILTERPRIORITY = "filterPriority";
    public static final String FILTERID = "filterId";
    public static final String CONFIGID = "configId";
    public static final String POLICYID = "policyId";
    public static final String PROVIDERVERSION = "providerVersion";

    /**
     * Private constructor so the class is only a holder of constants.
     */
    private ADBoxEventKeyEnum() {
    }
}
