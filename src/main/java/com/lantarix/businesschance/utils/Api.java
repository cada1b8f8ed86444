/*
 * Builds every server endpoint from one base address, which the server.url system property can
 * override, and appends the logged-in session's query parameters to a URL. Static fields
 * initialise in textual order, so DOMAIN_URL and WAP_URL must stay above the endpoints that
 * concatenate them. The endpoints are computed once at class load, so reassigning DOMAIN_URL or
 * WAP_URL later does not change them. Both prefixes currently resolve to the same HOST_URL +
 * "api/" path.
 */
package com.lantarix.businesschance.utils;

public class Api {

	// server URL, set with -Dserver.url=http://host:port/
	public static final String HOST_URL = System.getProperty("server.url", "http://203.0.113.10/");
	public static String DOMAIN_URL = HOST_URL + "api/";
	/**
	 * Compared with the status string of parsed responses, as in the version check, where a match
	 * is translated into Constants.RESPONSE_OK.
	 */
	public static String SUCCESS = "0";
    public static final int FAIL_CODE = 40000;

	public static String COMMON_FILE_UPLOAD = DOMAIN_URL + "appImageController";
	public static String USER_LOGIN = DOMAIN_URL + "auth/login";
	public static String USER_REGISTER = DOMAIN_URL + "auth/signup";
	public static String GET_MESSAGE_CODE = DOMAIN_URL + "public/sendSmsCode";
	public static String MESSAGE_UNREAD_COUNT = DOMAIN_URL + "info/index";
	public static String OFFICE_UNREAD_COUNT = DOMAIN_URL + "office/index";
	public static String CRM_UNREAD_COUNT = DOMAIN_URL + "crm/index";
	public static String APP_VERSION_UPDATE = DOMAIN_URL + "set/update";
	public static String SYSTEM_MESSAGE = DOMAIN_URL + "set/note";
	public static String GET_CUSTOMER_LIST = DOMAIN_URL + "customer/index";
	public static String GET_SALES_STAGE_LIST = DOMAIN_URL + "chance/status";
	public static String CREATE_BUSINESS_CHANCE = DOMAIN_URL + "chance/create";
	public static String SELECT_COMPANY_BY_CODE = DOMAIN_URL + "company/name";
	public static String DO_APPLY_COMPANY = DOMAIN_URL + "company/apply";
	
	//Wap URL
	public static String WAP_URL = HOST_URL + "api/";
	public static String WAP_SEARCH_PAGE = WAP_URL + "search/index";
	public static String WAP_CIRCLE_INDEX = WAP_URL + "circle/index";
	public static String WAP_OFFICE_INDEX = WAP_URL + "office/index";
	public static String WAP_MESSAGE_PLAN = WAP_URL + "plan/index";
	public static String WAP_MESSAGE_NOTICE = WAP_URL + "bulletin/index";
	public static String WAP_MESSAGE_ABOUT = WAP_URL + "notice/index";
	public static String WAP_OFFICE_REPORT = WAP_URL + "report/index";
	public static String WAP_OFFICE_SIGN = WAP_URL + "signin/index";
	public static String WAP_OFFICE_LABEL = WAP_URL + "note/index";
	public static String WAP_OFFICE_TASK = WAP_URL + "schedule/index";
	public static String WAP_OFFICE_LINKMAN = WAP_URL + "contact/index";
	public static String WAP_OFFICE_WRITE_REPORT = WAP_URL + "report/create";
	public static String WAP_OFFICE_WRITE_MEMO = WAP_URL + "note/create";
	public static String WAP_OFFICE_WRITE_DAY= WAP_URL + "schedule/create";
	public static String WAP_CRM_SALES_TASK = WAP_URL + "sale/index";
	public static String WAP_CRM_SALES_CHANCE = WAP_URL + "chance/index";
	public static String WAP_CRM_ANALSIS = WAP_URL + "funnel/index";
	public static String WAP_CRM_SALES_RANGE = WAP_URL + "rank/index";
	public static String WAP_CRM_SALES_CLUE = WAP_URL + "clue/index";
	public static String WAP_CRM_CUSTOMER = WAP_URL + "customer/index";
	public static String WAP_CRM_SALES_MATERIAL = WAP_URL + "document/index";
	public static String WAP_CRM_ADD_CHANGE = WAP_URL + "chance/create";
	public static String WAP_CRM_ADD_CLUE = WAP_URL + "clue/create";
	public static String WAP_CRM_ADD_CUSTOMER = WAP_URL + "customer/create";
	public static String WAP_CRM_CUSTOMER_DETAIL = WAP_URL + "customer/view";
	public static String WAP_FORGET_PASSWORD = WAP_URL + "auth/lose";
	public static String WAP_USER_INDEX = WAP_URL + "user/index";
	public static String WAP_USER_PUBLISH_CHANCE = WAP_URL + "circle/me";
	public static String WAP_USER_PUBLISH_STATUS = WAP_URL + "work/me";
	public static String WAP_USER_PUBLISH_COMPLAIN = WAP_URL + "complain/me";
	public static String WAP_USER_MY_COLLECT = WAP_URL + "favorite/index";
	public static String WAP_SETTING_CONNECT_US = WAP_URL + "set/contact";
	public static String WAP_SETTING_FEEDBACK = WAP_URL + "set/feedback";
	public static String WAP_SHARE_CHANCE = WAP_URL + "circle/create";
	public static String WAP_WORK_DYNAMIC = WAP_URL + "work/create";
	public static String WAP_ANONYMOUS_COMPLAINT = WAP_URL + "complain/create";
	public static String WAP_PLAN_TASK = WAP_URL + "task/index";
	public static String WAP_WRITE_TASK = WAP_URL + "task/create";
	public static String WAP_AGREEMENT_INDEX = WAP_URL + "auth/agreement";
	


	/**
	 * Adds token, mobile, version, system and lng_lat only when Global.isLogin is true and
	 * Global.user is set; otherwise the URL is returned unchanged. The separator depends on an
	 * existing query: "base/set/note" becomes "base/set/note?token=T&mobile=M&..." while
	 * "base/x?id=5" gets "&token=T..." appended. Null globals are concatenated as the text "null".
	 */
	public static String createUrl(String url){
		// log the base url only, without the token
		LogUtil.e(url);
		if(Global.isLogin && Global.user!=null){
			if(url.contains("?")){
				url = url + "&token=" + Global.TOKEN + "&mobile=" + Global.user.getMobile() + "&version=" + Global.VERSION_INFO + "&system=android" + "&lng_lat=" + Global.LNG_LAT;
			}else{
				url = url + "?token=" + Global.TOKEN+ "&mobile=" + Global.user.getMobile() + "&version=" + Global.VERSION_INFO + "&system=android" + "&lng_lat=" + Global.LNG_LAT;
			}
		}
		return url;
	}
	
	
}
