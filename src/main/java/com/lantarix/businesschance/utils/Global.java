/*
 * Keeps app-wide mutable state in static fields: login session, device and version strings,
 * location, and image lists shared between screens.
 */
package com.lantarix.businesschance.utils;

import com.lantarix.businesschance.model.ImageData;
import com.lantarix.businesschance.model.Simage;
import com.lantarix.businesschance.model.User;

import java.util.ArrayList;
import java.util.List;

public class Global {
	public static List<Simage> SelectedImage = new ArrayList<Simage>();
	public static List<ImageData> BigPictureShowList;
	public static User user;
	/**
	 * Api.createUrl appends session parameters only when this is true and user is non-null.
	 */
	public static boolean isLogin;
	public static String TOKEN;
	public static String DEVICE_ID;
	public static String VERSION_INFO;
	public static String VERSION_CODE;
	public static String APP_CHANNEL;
	public static boolean IS_PIC_CROP = false; // 默认图片不裁剪
	public static boolean IS_NETWORK_CONTECT = false;
	public static boolean LOCATION_TAG = false;
	public static String LNG_LAT;
	public static boolean LOCATION_SUCCESS_TAG = false; // 定位成功返回true
}
