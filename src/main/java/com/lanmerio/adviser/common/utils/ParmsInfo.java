/*
 * Holds shared constants: string keys for request and response fields and intent extras, plus
 * numeric codes and defaults.
 */
package com.lanmerio.adviser.common.utils;

public class ParmsInfo {
	
	public static final String TITLE ="title";
	/**
	 * The constant name and its value differ: SIGN holds "description".
	 */
	public static final String SIGN ="description";
	public static final String IMAGE ="image";
	public static final String TOTAL ="total";
	public static final String ERRNO ="errno";
	public static final String MSG ="msg";
	public static final String DATA ="data";
	public static final String POINT ="point";
	public static final String SCALE ="scale";
	public static final String GOLD ="gold";
	public static final String START ="start";
	/**
	 * count is the one lower-case key name; its value is "count".
	 */
	public static final String count ="count";
	public static final String PHONE ="phone";
	public static final String UID ="uid";
	public static final String ID ="id";
	public static final String LOCATION ="location";
	public static final String CODE ="code";
	public static final String IDS ="ids";
	public static final String PROFESSION ="profession";
	public static final String BASE64 ="base64";
	public static final String TYPE ="type";
	public static final String CITY ="city";
	public static final String KEYWORD ="keyword";
	public static final String CHANNEL ="channel";
	public static final String SOURCE ="source";
	public static final String SECRET ="secret";
	public static final String CHANNELVALUE ="CHANNELVALUE";
	/**
	 * From here on several constants repeat text: REGION and REGIONVALUE are both "gegion",
	 * RIDVALUE equals RID, SOURCEVALUE equals SOURCE and SECRETVALUE equals SECRET.
	 */
	public static final String REGION ="gegion";
	public static final String USER_NAME ="user_name";
	public static final String RID ="rid";
	public static final String REGIONVALUE ="gegion";
	public static final String RIDVALUE ="rid";
	public static final String SOURCEVALUE ="source";
	public static final String SECRETVALUE ="secret";
	//BOY==1    male      FEMALE==0
	public static final int BOY = 1;
	public static final int Girl = 0;
	public static final int countNum = 5;
	public static final int startNum = 1;
	public static final int SCALEVALE = 1;
	public static final double TYPEVALUE = 0.5;
	/**
	 * SUCCESS and FAIL hold 1 and 0, the same numbers as BOY and Girl, so a value alone cannot
	 * tell the two pairs apart.
	 */
	public static final int SUCCESS = 1;
	public static final int FAIL = 0;
	public static final int WHAT_LOGIN_SUCCESS = 100;
	/**
	 * Each INTENT_ key holds its own name as its string value.
	 */
	public static final String INTENT_USER = "INTENT_USER";
	public static final String INTENT_ACTIVITY = "INTENT_ACTIVITY";
	public static final String INTENT_UPDATELIVE = "INTENT_UPDATELIVE";
	public static final String INTENT_LIVEBEAN = "INTENT_LIVEBEAN";
	public static final int STREAM_ID = 13213213;

}
