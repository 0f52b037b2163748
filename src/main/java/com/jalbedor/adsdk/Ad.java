/*
 * Caches two kinds of pop-up ad, FitSize and FullScreen, as strings in the default
 * SharedPreferences, and asks the server for a new one whenever a cached ad is empty. initial
 * starts the notification service and registers the alarm receiver. It then reads each cached ad
 * through getPopAd and calls requestPopAD for any type whose key field is blank or the text
 * "null". requestPopAD builds a JSON of app and device details, encrypts and hex-encodes it on a
 * background thread, and posts it to the ad URL. It passes the reply to savePopAd, which writes
 * the fields under the key constants; clearPopAd blanks the same keys.
 */
package com.jalbedor.adsdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;

import com.jalbedor.adsdk.PopAd.PopAdType;
import com.jalbedor.adsdk.notification.PullNotificationService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class Ad {
	
	/**
	 * Keys for the cached FullScreen ad; every value, numbers included, is kept as a string.
	 */
	final static String FULLSCREEN_PAGE_KEY = "fullscreen_page_Key";
	final static String FULLSCREEN_DISPLAYURL_KEY = "fullscreen_display_key";
	final static String FULLSCREEN_IMGSRCORIGINAL_KEY = "fullscreen_imgsrcoriginal_key";
	final static String FULLSCREEN_IMGNEW_KEY = "fullscreen_imgnew_key";
	final static String FULLSCREEN_LINK_KEY = "fullscreen_link_key";
	final static String FULLSCREEN_CLICKURL_KEY = "fullscreen_click_key";
	
	/**
	 * Keys for the cached FitSize ad; width and height are written with String.valueOf and read
	 * back with Integer.valueOf.
	 */
	final static String FITSIZE_PAGE_KEY = "fitsize_page_key";
	final static String FITSIZE_WIDTH_KEY = "fitsize_width_key";
	final static String FITSIZE_HEIGHT_KEY = "fitsize_height_key";
	final static String FITSIZE_PVID_KEY = "fitsize_pvid";
	final static String FULLSCREEN_PVID_KEY = "fullscreen_pvid";
	
	
	/***
	 * 请求广告
	 * @param context
	 * @param adType
	 * @param isHtml true、false
	 */
	private static void requestPopAD(final Context context,final PopAdType adType,boolean isHtml){
		// locationID is APP_KEY plus "_2" for FitSize or "_1" for FullScreen, so an APP_KEY of
		// "abc" gives "abc_2"; any other type sends no locationID.
		final JSONObject json = new JSONObject();
		try {
			if(adType.equals(PopAdType.FitSize)){
				json.put("locationID", Util.APP_KEY+"_2");
			}else if(adType.equals(PopAdType.FullScreen)){
				json.put("locationID",Util.APP_KEY+"_1");
			}
			if (!TextUtils.isEmpty(Util.expandDataOne))
			{
				json.put("expandDataOne", Util.expandDataOne);
			}
			if (!TextUtils.isEmpty(Util.expandDataTwo)) 
			{
				json.put("expandDataTwo", Util.expandDataTwo);
			}
			json.put("packagename", Util.getPackageName(context));
			json.put("vCode", Util.getClientVersionCode(context));
			json.put("vName", Util.getClientVersionDescription(context));
			json.put("MAC", Util.getMACAddress(context));
			json.put("IMEI", Util.getIMEI(context));
			json.put("IMSI", Util.getIMSI(context));
			json.put("brand", Util.getDeviceBrand());
			json.put("model", Util.getDeviceModel());
			json.put("manufacturer", Util.getDeviceManufacturer());
			json.put("androidVersion", Util.getVersionString());
			json.put("language", Util.getClientLanguage());
			json.put("resolution", Util.getClientResolution(context));
			json.put("density", Util.getClientDensity(context));
			json.put("netWork", Util.getConnectionType(context));

			// When APP_KEY is still null, Util.updatePublisherID runs first and appKey takes
			// whatever value it leaves in Util.APP_KEY.
			if (Util.APP_KEY != null) {
				json.put("appKey", Util.APP_KEY);
			} else {
				Util.updatePublisherID(context);
				json.put("appKey", Util.APP_KEY);
			}
			json.put("sdkVersion", 13);
			// initial asks for FitSize with html 1 and FullScreen with html 0.
			if(isHtml){
				json.put("html", 1);
			}else{
				json.put("html", 0);
			}
			// The JSON is complete before the thread starts; encryption, the request and saving
			// run off the caller's thread. Any failure there is only printed, so nothing is saved
			// and the next initial asks again.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// The request body is the UTF-8 JSON text, encrypted by
						// Util.encryptInternal and then turned into a hex string.
						byte[] result = Util.encryptInternal("YOUR_KEY", json
								.toString().getBytes("utf-8"));
						String resultString = Util.toHexString(result);

						URLListContent urls = URLUtils.getURLList(context,
								System.currentTimeMillis());
						
						String response = LogUtils.sendRequestJson(context,urls.popadurl, resultString);
						//解析响应
						savePopAd(context,adType, response);
						
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
	}
	
	public static void initial(Context context){
		try
		{
			// The service and alarm receiver are set up before the cache check, so they run even
			// when both ads are already cached.
			Intent iAppMonitor = new Intent(context, PullNotificationService.class) ;
    	   	context.startService(iAppMonitor) ;
    	   	
    	   	//	广播监听主线程要求定时器的 Intent 请求
    	   	Util.registerAlarmBroadcastReceiver(context);
    	   	//判断是否要请求广告
    	   	PopAdObject popAdObject_fitSize = getPopAd(context,PopAdType.FitSize);
    	   	PopAdObject popAdObject_fullScreen = getPopAd(context,PopAdType.FullScreen);
    	   	// A FitSize ad counts as missing when its page is blank or the literal text "null".
    	   	if(TextUtils.isEmpty(popAdObject_fitSize.page.trim()) || popAdObject_fitSize.page.trim().equals("null")){
    	   		//请求广告
    	   		requestPopAD(context,PopAdType.FitSize,true);
    	   		
    	   	}
    	   	// FullScreen is judged by link, which savePopAd writes only after the image download
    	   	// succeeds, so a failed download leads to a new request.
    	   	if(TextUtils.isEmpty(popAdObject_fullScreen.link.trim()) || popAdObject_fullScreen.link.trim().equals("null")){
    	   		//请求广告
    	   		requestPopAD(context,PopAdType.FullScreen,false);
    	   		
    	   	}
		}
		catch (Exception e)
		{
				
		}
	}

	/**
	 * 初始化广告平台
	 * @param context
	 * @param isAutoShowOpenAds 未使用
	 * @param publisherId 开发者在后台申请的Id
	 */
	public static void initial(Context context,boolean isAutoShowOpenAds,String publisherId){
		// Sets the Util statics that the one-argument initial and requestPopAD read;
		// isAutoShowOpenAds is never read.
		Util.serviceContext = context;
		Util.Is9V = true;
		Util.APP_KEY = publisherId;
		initial(context);
	}
	
	/***
	 * 清除广告数据
	 * @param context
	 * @param adType
	 */
	static void clearPopAd(Context context,PopAdType adType){
		try
		{
			// Keys are overwritten with "" rather than removed, so getPopAd then reads empty
			// fields and initial treats the ad as missing.
			if(adType.equals(PopAdType.FitSize)){
				saveValue(context,FITSIZE_PAGE_KEY, "");
				saveValue(context,FITSIZE_WIDTH_KEY, "");
				saveValue(context,FITSIZE_HEIGHT_KEY, "");
				saveValue(context,FITSIZE_PVID_KEY, "");
			}else if(adType.equals(PopAdType.FullScreen)){
				saveValue(context,FULLSCREEN_PVID_KEY, "");
				saveValue(context,FULLSCREEN_PAGE_KEY, "");
				saveValue(context,FULLSCREEN_IMGSRCORIGINAL_KEY, "");
				saveValue(context,FULLSCREEN_IMGNEW_KEY, "");
				saveValue(context,FULLSCREEN_LINK_KEY, "");
				saveValue(context,FULLSCREEN_DISPLAYURL_KEY, "");
				saveValue(context,FULLSCREEN_CLICKURL_KEY, "");
			}
		}
		catch (Exception e)
		{
			
		}
		
	}
	
	/***
	 * 保存广告数据
	 * @param context
	 * @param adType
	 * @param json
	 */
	static void savePopAd(Context context,PopAdType adType,String json){
		try
		{
			// When parsePopAd returns null, nothing is written and the previous ad stays cached.
			PopAdObject popAdObject  = PopAd.parsePopAd(json);
			if(popAdObject != null){
				if(adType.equals(PopAdType.FitSize)){
					saveValue(context,FITSIZE_PVID_KEY, popAdObject.pvid);
					saveValue(context,FITSIZE_PAGE_KEY, popAdObject.page);
					saveValue(context,FITSIZE_WIDTH_KEY, String.valueOf(popAdObject.width));
					saveValue(context,FITSIZE_HEIGHT_KEY, String.valueOf(popAdObject.height));
				}else if(adType.equals(PopAdType.FullScreen)){
					saveValue(context,FULLSCREEN_PVID_KEY, popAdObject.pvid);
					saveValue(context,FULLSCREEN_PAGE_KEY, popAdObject.page);
					//在保存前就下载好图片
					String fileName = Util.downloadImageByUrl(context, popAdObject.picSrcOriginal);
					if(fileName.trim().length() > 0){
						saveValue(context,FULLSCREEN_IMGSRCORIGINAL_KEY, popAdObject.picSrcOriginal);
						saveValue(context,FULLSCREEN_IMGNEW_KEY, fileName);
						saveValue(context,FULLSCREEN_LINK_KEY, popAdObject.link);
						saveValue(context,FULLSCREEN_DISPLAYURL_KEY, popAdObject.displayReportUrl);
						saveValue(context,FULLSCREEN_CLICKURL_KEY, popAdObject.clickReportUrl);
					}
				}
			}
		}
		catch (Exception e)
		{
			
		}
		
	}
	
	/**
	 * 获取广告数据
	 * @param context
	 * @param adType
	 * @return
	 */
	static PopAdObject getPopAd(Context context,PopAdType adType){
		// Stays null when adType matches neither type, or when an exception is thrown before an
		// object is created.
		PopAdObject popAdObject = null;
		try
		{
			if (adType.equals(PopAdType.FullScreen)) {
				popAdObject = new PopAdObject();
				popAdObject.pvid = getValue(context,FULLSCREEN_PVID_KEY);
				popAdObject.adType = adType;
				popAdObject.page = getValue(context,FULLSCREEN_PAGE_KEY);
				popAdObject.picSrcOriginal = getValue(context,FULLSCREEN_IMGSRCORIGINAL_KEY);
				popAdObject.picLocalPath = getValue(context,FULLSCREEN_IMGNEW_KEY);
				popAdObject.link = getValue(context,FULLSCREEN_LINK_KEY);
				popAdObject.displayReportUrl = getValue(context,FULLSCREEN_DISPLAYURL_KEY);
				popAdObject.clickReportUrl = getValue(context,FULLSCREEN_CLICKURL_KEY);
			}else if(adType.equals(PopAdType.FitSize)){
				popAdObject = new PopAdObject();
				popAdObject.pvid = getValue(context,FITSIZE_PVID_KEY);
				popAdObject.adType = adType;
				popAdObject.page = getValue(context,FITSIZE_PAGE_KEY);
				// Width and height are parsed only when page is non-blank. A blank or non-numeric
				// stored size throws, is caught, and the object is returned with its size fields
				// not set.
				if (popAdObject.page.trim().length() != 0) {
					popAdObject.width = Integer.valueOf(getValue(context,FITSIZE_WIDTH_KEY));
					popAdObject.height = Integer.valueOf(getValue(context,FITSIZE_HEIGHT_KEY));
				}
			}

		}
		catch (Exception e)
		{
			
		}
		return popAdObject;
	}
	
	
	/**
	 * 保存字符串到缓存中
	 * @param context
	 * @param key
	 * @param value
	 */
	private static void saveValue(Context context,String key, String value) {
		// Each call commits on its own, so saving one ad is several separate writes, and a failure
		// part way through leaves a mix of old and new values; exceptions are swallowed.
		try {
			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(key, value);
			editor.commit();
		}
		catch (Exception e){
		}
	}

	/**
	 * 从缓存中获取key对应的字符串
	 * @param context
	 * @param key
	 * @return value
	 */
	private static String getValue(Context context,String key){
		// A missing key or any exception gives "".
		String s = "";
		try {	SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);	s = sp.getString(key, "");} catch (Exception e){}
		return s;
	}

	/**
	 * 指定Img路径转换到base64
	 * @param imgPath
	 * @return
	 */
	public static String imgToBase64(String imgPath) {
		// The format follows the file extension: .jpg gives JPEG, .png and .gif give PNG, anything
		// else gives JPEG, always at quality 100. A null path or an undecodable file makes
		// endsWith or compress throw, which is caught, and null is returned.
		Bitmap bitmap = null;
		if (imgPath != null && imgPath.length() > 0) {
			bitmap = readBitmap(imgPath);
		}
		ByteArrayOutputStream out = null;
		try {
			out = new ByteArrayOutputStream();
			if (imgPath.endsWith(".jpg")) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} else if (imgPath.endsWith(".png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} else if (imgPath.endsWith(".gif")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} else {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			}

			// Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
			// written bytes.
			out.flush();
			out.close();

			byte[] imgBytes = out.toByteArray();
			return Base64.encodeToString(imgBytes, Base64.DEFAULT);
		} catch (Exception e) {
			return null;
		} finally {
			// The second flush and close in finally also have no effect on this stream.
			try {
				out.flush();
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * BitmapFactory.decodeFile returns null when the file cannot be decoded; a thrown exception
	 * also yields null.
	 */
	private static Bitmap readBitmap(String imgPath) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeFile(imgPath);
		} catch (Exception e) {

		}
		return bitmap;
	}
}
