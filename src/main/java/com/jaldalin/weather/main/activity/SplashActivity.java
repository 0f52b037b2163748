package com.jaldalin.weather.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.jaldalin.weather.R;
import com.jalbedor.adsdk.SplashADInfo;
import com.jalbedor.adsdk.SplashFullScreenAD;

import org.springframework.util.StringUtils;

/**
 * Shows a cached full-screen ad for 3 seconds before MainActivity. With no ad, it goes to
 * MainActivity at once.
 */
public class SplashActivity extends Activity {
	boolean isClickedAD = false;

	/**
	 * Forwards extras with the same rule as LaunchActivity.start, which passes itemIndex on as a
	 * string; here it is converted from string to int.
	 */
	public void gotoMain(){
		Intent mainIntent = new Intent(SplashActivity.this,
				MainActivity.class);
		Bundle bun = SplashActivity.this.getIntent().getExtras();
		if (bun != null){
			String str = bun.getString("itemIndex");
			if(StringUtils.hasText(str)){
				mainIntent.putExtra("itemIndex", Integer.parseInt(str));
				mainIntent.putExtra("title", bun.getString("title"));
				mainIntent.putExtra("link", bun.getString("link"));
			}
		}
		
		SplashActivity.this.startActivity(mainIntent);
		SplashActivity.this.finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("tag", "SplashActivity.onCreate() ");
		setContentView(R.layout.splash);
		
		SplashFullScreenAD splashFullScreenAD = new SplashFullScreenAD(this);
		final SplashADInfo splashAD = splashFullScreenAD.getSplashAD();
		if (splashAD == null) {//直接进入
			com.jalbedor.adsdk.Log.i("snmi ad" , "SplashActivity splashAD == null");
			gotoMain();
		}else{
			com.jalbedor.adsdk.Log.i("snmi ad" , "SplashActivity splashAD != null");
			ImageView imgSplash = this.findViewById(R.id.imgSplash);
			// The path is the local file that Ad.savePopAd downloaded before storing the ad.
			imgSplash.setImageBitmap(BitmapFactory.decodeFile(splashAD.picLocalPath));
			imgSplash.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Set before the click call so the delayed task below skips gotoMain.
					isClickedAD = true;
					//这里调用闪屏广告的点击
					splashFullScreenAD.clickSplashAD(splashAD);
				}
			});
			// The show log is sent after 3000 ms even when the ad was clicked. Only the move to
			// MainActivity depends on the click, and on the splash not being left with back.
			new android.os.Handler().postDelayed(
			     new Runnable() {
			         public void run() {
			        	 splashFullScreenAD.sendSplashADShowLog(splashAD);
			        	 if(!isClickedAD && !isFinishing()){
			        		 gotoMain();
			        	 }
			         }
			     }, 3000L);
		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("tag", "requestCode:" + requestCode + ",resultCode:" + resultCode);
		super.onActivityResult(requestCode, resultCode, data);

		// Every result code leads to gotoMain.
		switch (resultCode) {
		case RESULT_OK:
			gotoMain();
			break;
		default:
			
			gotoMain();
			break;
		}

	}

	

}
