/*
 * Holds app-wide values: fixed keys, file paths and message key names. It also holds mutable
 * static fields that other classes write and read as shared state for the user, location and
 * service request. Being plain statics, these values last for the life of the process and start
 * again from the defaults shown here after a restart.
 */
package com.sytaro.zhaietong.Moudle;

import android.os.Environment;

import java.io.File;

public class Constant {

	public static  final  int CROPPIC = 1000;
	public static int SCREEN_WIDTH;
	public static int SCREEN_HEIGHT;
	public static final String API_KEY = "YOUR_API_KEY";
	public static String USER_ID = "";
	public static String APP_ID ="YOUR_WECHAT_APP_ID";
	public static String USER_TOKEN ="";
	public static String app_wx_parent_key = "YOUR_WECHAT_PARTNER_KEY";
	public static String MCH_ID = "YOUR_MCH_ID";


	public static String USER_ADDRESS_DETAIL ="";
	public static String USER_LONGITUDE ="";
	public static String USER_LATITUDE ="";
	public static String USER_SERVICE_TYPE = "1";
	/**
	 * Service start and end times are text in year-month-day hour:minute form, not parsed dates.
	 */
	public static String USER_SERVICE_START_TIME = "2015-11-23 11:20";
	public static String USER_SERVICE_END_TIME = "2015-11-23 13:50";
	//设备类型：1安卓，2苹果
	public static String USER_DEVICE_TYPE = "1";
	public static String USER_DESIRE_ID ="";
	//	任务价格
	public static String USER_TASK_PRICE ="";
	public static String USER_REGISTED_ID ="";
	public static String CHANNELID ="";
	public static class ShowMsgActivity {
		public static final String STitle = "showmsg_title";
		public static final String SMessage = "showmsg_message";
		public static final String BAThumbData = "showmsg_thumb_data";
	}
	public static int PEOPLENUM = 0;




	//存放路径
	public static final String SD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

	/** 临时存储二维码图片的路径 **/
	public static final String BASE_PATH = SD_PATH + "/qrcode.jpg";
	/** 图片缓存路径 **/
	public static final String BASE_IMAGE_CACHE = SD_PATH + "/cache/images/";
    /**
     * Uses the same external storage root as SD_PATH and the paths built from it, all fixed once
     * when the class loads.
     */
    public static final String PICTURE_TMP_PATH = Environment.getExternalStorageDirectory().getPath() + File.separator + "zhaietongVideo";
	public static double CURRENT_LONGITUDE=0 ;
	public static double CURRENT_LATITUDE=0;
	public static String  CURRENT_ADDRESS="";
	public static String  CURRENT_DISTANCE="";

	//存放录音路径
	public static final  String  VOICE_PATH = Constant.SD_PATH + "/audiorecordtest.amr";
	/**
	 * VOICE_PATH above is the file Base64MediaUtils.getVideo writes decoded data into; VOICE_TIME
	 * is a long starting at 0.
	 */
	public static long VOICE_TIME =0;


	public static String  USER_TOTAL="0";
}
