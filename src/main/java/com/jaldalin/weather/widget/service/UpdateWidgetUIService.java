/*
 * Keeps every home-screen widget of WeatherWidgetProvider showing weather text, a sky icon, a
 * background color and a tap target that opens LaunchActivity. onCreate registers a receiver for
 * minute ticks and clock changes, and each such broadcast and each start command calls updateUI.
 * updateUI reads the WeatherInfo and UserConfig singletons, builds fresh views and pushes them to
 * all of the provider's widget ids. setSkyImage reads the weatherInfo field, so it must run after
 * updateUI has set that field.
 */
package com.jaldalin.weather.widget.service;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.RemoteViews;

import com.jaldalin.weather.R;
import com.jaldalin.weather.core.utils.StringUtil;
import com.jaldalin.weather.main.activity.LaunchActivity;
import com.jaldalin.weather.main.model.WeatherInfo;
import com.jaldalin.weather.passport.model.UserConfig;
import com.jaldalin.weather.widget.WeatherWidgetProvider;

import java.util.Calendar;

import org.springframework.util.StringUtils;

public class UpdateWidgetUIService extends Service {
	public RemoteViews remoteViews;
	public AppWidgetManager appWidgetManager;
	/**
	 * Holds the info read on the last refresh, so setSkyImage can use it without fetching it
	 * again.
	 */
	private WeatherInfo weatherInfo;
	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null means the service can only be started, not bound.
		return null;
	}

	/**
	 * Runs on the main thread, refreshing the widget once a minute and whenever the clock is
	 * changed.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e("time received", "--receive--"+intent.getAction());
			updateUI();
			
		}
	};
	
	@Override
	public void onCreate() {
		super.onCreate();
		Log.e("service", "--service created--");
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_TIME_TICK);
		intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
		// ACTION_TIME_TICK reaches only receivers registered in code, which is why the receiver is
		// registered here rather than in the manifest.
		registerReceiver(broadcastReceiver, intentFilter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.e("service", "--service started--");
		updateUI();
		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The receiver must be unregistered here, or the destroyed service's context would leak
		// it.
		unregisterReceiver(broadcastReceiver);
	}
	/**
	 * 显示时间
	 */
	private void updateUI() {
		// The views are new on every tick, so their actions don't pile up; the manager is reused.
		remoteViews = new RemoteViews(getPackageName(), R.layout.widget_layout);
		if(appWidgetManager==null) {
			appWidgetManager = AppWidgetManager.getInstance(this);
		}
		// Any exception, such as a lookup returning id 0, is logged and skips this refresh, leaving
		// the widget unchanged.
		try{
			String cityName = UserConfig.getInstance().getCityName();
			weatherInfo = WeatherInfo.getInstance();
			if(weatherInfo != null) {
				Calendar cal = Calendar.getInstance();
				remoteViews.setTextViewText(R.id.widget_date_top, 
						getResources().getString(R.string.weather_widget_date_top
						, StringUtils.hasText(weatherInfo.getBaseWeather().getSky()) ?
								weatherInfo.getBaseWeather().getSky() : ""
						, weatherInfo.getTmpRange()));
				// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so on a Tuesday this looks
				// up the string resource "week3".
				int weekid = getResources().getIdentifier("week"+(cal.get(Calendar.DAY_OF_WEEK) != 0 ? 
						cal.get(Calendar.DAY_OF_WEEK) : 7),
						"string", getPackageName());
				String week = getResources().getString(weekid);
				// Fills in the city, the PM2 text with blanks stripped, the weekday name and the
				// month and day, such as "03/07".
				remoteViews.setTextViewText(R.id.widget_date_buttom,getResources().getString(R.string.weather_widget_date_buttom
						,StringUtils.hasText(cityName) ? cityName : "",
						StringUtils.hasText(weatherInfo.getPM2()) ? StringUtil.replaceBlank(weatherInfo.getPM2()) : "",
						week, DateFormat.format("MM/dd", cal.getTime())));
				setSkyImage();
				remoteViews.setInt(R.id.widget_layout, "setBackgroundColor", UserConfig.getInstance().getWidgetBackground());
				
				Intent fullIntent = new Intent(this,LaunchActivity.class);
				// Request code 0 with no flags means each refresh yields a PendingIntent matching
				// the same one for this intent.
				PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, fullIntent, 0);
				remoteViews.setOnClickPendingIntent(R.id.widget_layout, pendingIntent);
				ComponentName componentName = new ComponentName(this,WeatherWidgetProvider.class);
				// All placed widgets receive the same views; if none are placed, the id array is
				// empty.
				appWidgetManager.updateAppWidget(appWidgetManager.getAppWidgetIds(componentName), remoteViews);
			}
		}catch (Exception e) {
			Log.e("service", "--update failed--", e);
		}
		
	}

	private void setSkyImage() {
		// Builds the drawable name from the sky id, so sky id 3 looks up "w3_w".
		int imageResource = getResources().getIdentifier("w"+weatherInfo.getBaseWeather().getSkyId()
				+"_w","drawable", getPackageName());
		remoteViews.setImageViewResource(R.id.sky_image, imageResource);
	}
}
