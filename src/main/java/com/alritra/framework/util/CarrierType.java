package com.alritra.framework.util;

public class CarrierType {
	static final int	UNKNOWN_CARRIER		= 0;
	static final int	CHINA_MOBILE		= 1;
	static final int	CHINA_UNICOM		= 2;
	static final int	CHINA_TELECOM		= 3;

	static final String	UNKNOWN_CARRIER_NAME= "未知运营商";
	static final String	CHINA_MOBILE_NAME	= "中国移动";
	static final String	CHINA_UNICOM_NAME	= "中国联通";
	static final String	CHINA_TELECOM_NAME	= "中国电信";
	
	/**
	 * Matches the whole argument against five-digit operator codes, so a full IMSI never matches
	 * and yields UNKNOWN_CARRIER; the caller passes the SIM operator code. Invalid input per
	 * Validator also yields UNKNOWN_CARRIER.
	 */
	public static int toCarrierType(String strIMSI) {
		if (!Validator.isValidString(strIMSI)) {
			return UNKNOWN_CARRIER;
		}
		
		if (strIMSI.equals("46000") || strIMSI.equals("46002") || strIMSI.equals("46007")
				|| strIMSI.equals("46020")) {
			return CHINA_MOBILE;
		} else if (strIMSI.equals("46001") || strIMSI.equals("46006")) {
			return CHINA_UNICOM;
		} else if (strIMSI.equals("46003") || strIMSI.equals("46005") || strIMSI.equals("46011")) {
			return CHINA_TELECOM;
		} else {
			return UNKNOWN_CARRIER;
		}
	}
	
	/**
	 * Any value outside 1..3 maps to the unknown-carrier name, so this never returns null.
	 */
	public static String toString(int carrierType) {
		String carrierString;

		switch (carrierType) {
			case CHINA_MOBILE: 
				carrierString = CHINA_MOBILE_NAME;
				break;
			case CHINA_UNICOM: 
				carrierString = CHINA_UNICOM_NAME;
				break;
			case CHINA_TELECOM: 
				carrierString = CHINA_TELECOM_NAME;
				break;
			case UNKNOWN_CARRIER:
			default:
				carrierString = UNKNOWN_CARRIER_NAME;
				break;
		}

		return carrierString;
	}
}
