/*
 * On each widget update broadcast, starts UpdateWidgetUIService to redraw the widget, without
 * passing the ids along.
 */
package com.jaldalin.weather.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import com.jaldalin.weather.widget.service.UpdateWidgetUIService;

public class WeatherWidgetProvider extends AppWidgetProvider {
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		context.startService(new Intent(context, UpdateWidgetUIService.class));
	}
}
