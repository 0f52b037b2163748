/*
 * Configuration screen for the 2x widget: it reads the widget id from the launching intent and
 * finishes when the id is invalid. Three layouts each pass a color resource (white, black or none)
 * to chooseBackground. The result stays RESULT_CANCELED unless a background is chosen, and the
 * widget host treats that as the widget not being configured.
 */
package com.jaldalin.weather.widget.activity;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.jaldalin.weather.R;
import com.jaldalin.weather.passport.model.UserConfig;
import com.jaldalin.weather.widget.service.UpdateWidgetUIService;

public class WeatherWidgetX2Activity extends Activity {
	/**
	 * Stays 0, which equals AppWidgetManager.INVALID_APPWIDGET_ID, when the intent has no extras.
	 */
	private int mWidgetId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_widget_select_bg_x2);
		// 让result默认赋值为"取消操作的"的结果值
		setResult(RESULT_CANCELED);

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			mWidgetId = extras.getInt(
					AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
		}
		// finish does not end onCreate, so the listeners below are still attached.
		if (mWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID){
			finish();
		}
		
		RelativeLayout whiteLayout = findViewById(R.id.white_layout);
		RelativeLayout blackLayout = findViewById(R.id.black_layout);
		RelativeLayout noneLayout = findViewById(R.id.none_layout);
		
		whiteLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseBackground(R.color.widget_white);
			}
		});
		blackLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseBackground(R.color.widget_black);
			}
		});
		noneLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseBackground(R.color.widget_none);
			}
		});
	}

	/**
	 * Keeps the background for the widget, answers RESULT_OK with the widget id and refreshes it.
	 */
	private void chooseBackground(int colorId) {
		// getColor turns the resource id into a color int, and that int is what UserConfig keeps.
		UserConfig.getInstance().setWidgetBackground(getResources().getColor(colorId));
		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mWidgetId);
		setResult(RESULT_OK, resultValue);
		// The update service starts after the new background is saved, so the redraw uses it.
		startService(new Intent(this, UpdateWidgetUIService.class));
		finish();
	}
}
