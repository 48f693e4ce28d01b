/*
 * Collects key-name strings as public static final fields, covering login, profile, hospital,
 * location, notification, pregnancy, refresh and advertising entries. Many come as a plain key and
 * a y_-prefixed twin, for example HASDAYS holding hasDays beside Y_HASDAYS holding y_hasDays, so
 * both can exist side by side without clashing. No two fields hold the same value; keep it that
 * way when adding a key, since equal strings can't be told apart.
 */
package com.lorretix.app.qiushi.config;

public class ShareKeys {
	public final static String COOKIE = "cookie";
	public final static String HOSPITAL_ID = "hospital_id";
	public final static String HOSPITAL_NAME = "hospital_name";
	public final static String LOCATION_FOR_HOSPITAL = "location_for_hospital";
	public final static String LOCATION_ID = "location_id";
	/**
	 * A Y_ field name doesn't always mean a y_ value: Y_LOCATION, Y_EMAIL, Y_GENDER and Y_NICKNAME
	 * hold the bare words, and so do Y_HEAD, Y_REG_TS and Y_CAN_MODIFY_NICKNAME further down.
	 */
	public final static String Y_LOCATION = "location";
	public final static String Y_EMAIL = "email";
	public final static String Y_GENDER = "gender";
	public final static String Y_NICKNAME = "nickname";
	public final static String IS_CHOICE_HOSPITAL = "isChoiceHospital";
	public final static String APP_ID = "app_id";
	/**
	 * Field names and values are spelled differently here, NOTIFY_ALERM holding notify_alert and
	 * NOTIFY_VIARATE holding notify_vibrate, so search for the value string too when tracing a
	 * key.
	 */
	public final static String NOTIFY_ALERM = "notify_alert";
	public final static String NOTIFY_SOUND = "notify_sound";
	public final static String NOTIFY_VIARATE = "notify_vibrate";
	public final static String NOTIFY_AUTO = "notify_auto";
	public final static  String NOTIFY_TIME = "notify_time";
	public final static  String IS_PREGNANCY = "is_pregnancy";
	public final static  String BIRTHDAY = "birthday";
	public final static  String BIRTHDAY_TIMESTAMP = "birthday_timestamp";
	public final static  String PREGNANCY_TIMESTAMP = "pregnancy_timestamp";
	/**
	 * Three login-string keys differ only in form: Y_LOGIN_STRING holds login_string, ISLOGINSTR
	 * holds isLoginStr and Y_LOGINSTR holds y_loginStr; string matching is case-sensitive, so each
	 * names its own entry.
	 */
	public final static  String Y_LOGIN_STRING = "login_string";
	public final static  String Y_USER_ENCODE_ID = "user_encode_id";
	public final static  String ISLOGINSTR = "isLoginStr";
	public final static  String LAST_CYCLE_TXT_VALUE = "last_cycle_txt_value";
	public final static  String LAST_YUE_TXT_VALUE = "last_yue_txt_value";
	public final static  String Y_PREGNANCY_TIMESTAMP = "y_pregnancy_timestamp";
	public final static  String Y_PREGNANCY_DATE_SELECTED = "y_pregnancy_date_selected";
	public final static String LAST_INPUT_TXT_VALUE = "last_input_txt_value";
	public final static  String Y_COLLECT_REFRESHABLE = "y_collectRefreshable";
	public final static  String Y_POST_REFRESHABLE = "y_postRefreshable";
	public final static  String Y_REPLY_REFRESHABLE = "y_replyRefreshable";
	public final static String GROUP_ID = "group_id";
	public final static String IS_NOTIFY = "is_notify";
	public final static  String WHICH_THIRD = "whichThird";
	public final static  String IS_THIRD = "isThird";
	public final static  String Y_WHICHTHIRD = "y_whichThird";
	public final static  String Y_ISTHIRD = "y_isThird";
	public final static  String HASDAYS = "hasDays";
	public final static  String Y_HASDAYS = "y_hasDays";
	public final static  String MSTATEFORFAV = "mStateForFav";
	public final static  String COLLECT_REFRESHABLE = "collectRefreshable";
	public final static  String POST_REFRESHABLE = "postRefreshable";
	public final static  String REPLY_REFRESHABLE = "replyRefreshable";
	public final static String Y_LOGINSTR = "y_loginStr";
	/**
	 * The plain group writes main_info plus a digit, while the Y_ group adds an underscore before
	 * the digit in the field name only, its values being y_main_info1 to y_main_info4.
	 */
	public final static String MAIN_INFO1 = "main_info1";
	public final static String MAIN_INFO2 = "main_info2";
	public final static String MAIN_INFO3 = "main_info3";
	public final static String MAIN_INFO4 = "main_info4";
	public final static String Y_MAIN_INFO_1 = "y_main_info1";
	public final static String Y_MAIN_INFO_2 = "y_main_info2";
	public final static String Y_MAIN_INFO_3 = "y_main_info3";
	public final static String Y_MAIN_INFO_4 = "y_main_info4";
	public final static String Y_BIRTHDAY = "y_birthday";
	public final static String Y_HEAD = "head";
	public final static String Y_LANT = "lant";
	public final static String Y_LONGT = "longt";
	public final static String Y_BOX_STATE = "y_boxState";
	public final static String Y_MAIN_ADS_IMG_URL = "y_main_ads_img_url";
	public final static String Y_MAIN_ADS_URL = "y_main_ads_url";
	public final static String Y_MAIN_ADS_AD_ID = "y_main_ads_ad_id";
	public final static String Y_MAIN_ADS_MATE_ID = "y_main_ads_mate_id";
	public final static String Y_SEARCH_CLICK_NUM = "y_search_click_num";
	/**
	 * This is the only value here ending in an underscore; joined with a suffix such as 3 it gives
	 * y_keyword_3, which clashes with no other value in the class.
	 */
	public final static String Y_KEYWORD = "y_keyword_";
	public final static  String Y_TOTAL_COUNT = "y_total_count";
	public final static String MAIN_ADS_URL = "main_ads_url";
	public final static String MAIN_ADS_AD_ID = "main_ads_ad_id";
	public final static String MAIN_ADS_MATE_ID = "main_ads_mate_id";
	public final static String IMAGE = "image";
	public final static String Y_IMAGE = "y_image";
	public final static String BABY_BIRTHDAY_TS = "baby_birthday_ts";
	public final static String Y_IS_FIRST_INIT = "y_isFirstInit";
	public static final String Y_IS_WIN = "y_is_win";
	public static final String Y_REG_TS = "reg_ts";
	public static final String IMG_CHANGE_APP_NOTICE = "img_change_app_notice";
	public static final String Y_CAN_MODIFY_NICKNAME = "can_modify_nickname";
	public static final String Y_CYCLE_DAY = "y_cycle_day";
}
