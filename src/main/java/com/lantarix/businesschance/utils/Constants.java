/*
 * Holds shared numeric result codes, list and file limits, and user-facing prompt strings; network
 * callbacks return these codes, and RESPONSE_OK is the value treated as success.
 */
package com.lantarix.businesschance.utils;

/**
 * 各种常量
 */
public class Constants {
	public static final int PAGESIZE = 10;
	public static final int TIMEOUT = 101;//网络连接超时
	public static final int S_EXCEPTION = 500;//Servlet异常
	public static final int NO_RESPONSE = 400;//网络连接成功，但没有响应数据
	public static final int NO_NETWORK = 102;//网络没有连接
	public static final int NULLPARAMEXCEPTION = 103;//服务端空指针异常
	public static final int RESPONESE_EXCEPTION = 160;//后台错误，没数据返回
	public static final int SERVER_EXCEPTION = 5001;//服务器异常
	public static final int ERROR = 0;//错误
	public static final int START = 1;//开始
	/**
	 * Distinct from Api.SUCCESS: the server status "0" is translated into this code before
	 * afterTask sees it.
	 */
	public static final int RESPONSE_OK = 2000;//服务端正常返回状态
	public static final int RELOGIN = 4001;//重新登录
	public static final int LOSEPARAM = 4005;//Api参数缺失
	public static final int NULLPARAM = 4006;//Api参数为空
	public static final String UNLOGIN_INFO = "您还没有登录或者登录过期，请重新登录！";	//未登录提示信息
	public static boolean DEBUG = true;
	public static String LOADING_TXT = "正在加载中...";	//正在加载文字
	public static String UPLOADING_TXT = "正在上传文件...";	//正在上传文件
	public static String LOGIN_TXT = "正在登录...";	//正在登录
	public static String REGISTER_TXT = "正在注册...";	//正在注册
	public static String NET_REQUEST_TXT = "正在请求网络...";
	public static final int STATAS_OK = 200;
	/**
	 * 1000 * 60 = 60000 milliseconds.
	 */
	public static final int TIMER = 1000 * 60;
	public static final int DELFIESNUM = 30;
	public static final int MAXFIESNUM = 80;
	/**
	 * 6 * 1024 * 1024 = 6291456 bytes; the L suffix makes the product a long.
	 */
	public static final Long MAXFIESZISE = 6 * 1024 * 1024L;
	public static final String PASSWORD = "passWord";
}
