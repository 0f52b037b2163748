/*
 * Launch screen: it starts the sharing, analytics, push and feedback libraries, then decides
 * whether to locate the user before moving on. Location runs when there is no user config, no city
 * name, or travel mode is on. On success the coordinates are turned into a city name, which is
 * added to HistoryCity. Both outcomes, and the no-location path, end in jump, which waits 2
 * seconds and calls start to open SplashActivity and finish this screen. onDestroy stops location
 * and cancels the pending timer.
 */
package com.jaldalin.weather.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.jaldalin.weather.R;
import com.jaldalin.weather.core.ApplicationContext;
import com.jaldalin.weather.core.Constants;
import com.jaldalin.weather.core.activity.BaseActivity;
import com.jaldalin.weather.core.exception.WeatherException;
import com.jaldalin.weather.core.location.BDLocation;
import com.jaldalin.weather.main.data.HistoryCity;
import com.jaldalin.weather.main.service.IWeatherDataService;
import com.jaldalin.weather.main.service.impl.WeatherDataService;
import com.jaldalin.weather.passport.model.UserConfig;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.message.PushAgent;

import java.util.Timer;
import java.util.TimerTask;

import org.springframework.util.StringUtils;

public class LaunchActivity extends BaseActivity {
	/**
	 * Senders put a string resource id in msg.what, which becomes the Toast text.
	 */
	private static Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Toast.makeText(ApplicationContext.mContext, msg.what, Toast.LENGTH_SHORT).show();
		}

	};
	private BDLocation location;
	private Timer timer;
	//渠道变量
	private String channel = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("tag", "Launcher.onCreate() ");
		setContentView(R.layout.page_launch);
		//初始化ShareSDK
		ShareSDK.initSDK(this);

		TCAgent.init(this);
		MobclickAgent.updateOnlineConfig(this);
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();

		FeedbackAgent agent = new FeedbackAgent(this);
		agent.sync();
		
		UserConfig userConfig = UserConfig.getInstance();
		channel = ApplicationContext.getChannel();
		//自动定位
		if (userConfig == null || !StringUtils.hasText(userConfig.getCityName()) || userConfig.isTravelMode()) {
			location = new BDLocation(this);
			Toast.makeText(this, R.string.locate_loading, Toast.LENGTH_SHORT).show();
			location.start(new BDLocation.BDLocationCallback() {
				@Override
				public void successCallback(Double latitude, Double longitude, String desc) {
					handler.sendEmptyMessage(R.string.locate_success);
					// If loadCity throws WeatherException, cityName stays null, only the
					// no_network toast is shown, and nothing is added to history.
					IWeatherDataService weatherDataService = new WeatherDataService();
					String cityName = null;
					try {
						cityName = weatherDataService.loadCity(latitude, longitude);
					} catch (WeatherException e) {
						//这里应该提示客户切换网络了
						handler.sendEmptyMessage(R.string.no_network);
					}
					if(StringUtils.hasText(cityName)){
						HistoryCity.getInstance().add(cityName);
					}
					// Both callbacks end in jump, so the launch moves on whether or not location
					// works.
					jump();
				}

				@Override
				public void errorCallback() {
					handler.sendEmptyMessage(R.string.locate_error);
					jump();
				}
			});
		}else{
			jump();
		}
	}
	
	private void jump() {
		Log.i("tag", "Launcher.jump() ");
		// 2秒后跳转到闪屏页
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				start();
			}
		}, 2000L);

	}
	
	
	/**
	 * The itemIndex, title and link extras are forwarded only when itemIndex has text. itemIndex
	 * stays a string; SplashActivity.gotoMain parses it, and Integer.parseInt throws unless it is a
	 * decimal integer string.
	 */
	public void start() {
		Log.i("tag", "Launcher.start() --> to SplashActivity");
		
		Intent intent = new Intent(this, SplashActivity.class);
		Bundle bun = this.getIntent().getExtras();
		if (bun != null){
			String str = bun.getString("itemIndex");
			if(StringUtils.hasText(str)){
				intent.putExtra("itemIndex", str);
				intent.putExtra("title", bun.getString("title"));
				intent.putExtra("link", bun.getString("link"));
			}
		}
		
		startActivity(intent);
		this.finish();

	}

	
	@Override
	protected void onDestroy() {
		// Timer.cancel drops a task that has not run yet, so start does not fire after the
		// activity is destroyed.
		if(location != null){
			location.stop();
		}
		if(timer != null){
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}
	/**
	 * Returns true when channel equals an entry of Constants.SHOUFAS, scanning in order; a null
	 * channel matches nothing.
	 */
	private boolean hasShoufa(String channel) {
		boolean found = false;
		for (String shoufa : Constants.SHOUFAS) {
			if (shoufa.equals(channel)){
				found = true;
				break;
			}
		}
		return found;
	}

	
	
}
