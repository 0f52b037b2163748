/*
 * Robolectric tests of the home-screen widget. WeatherWidgetX2Activity stores the chosen
 * background in UserConfig and starts UpdateWidgetUIService, and the service fills the widget's
 * views from UserConfig and WeatherInfo's shared instance. WeatherInfo is built from local JSON,
 * so no server is needed. The tests also check that time ticks redraw the widget without growing
 * its RemoteViews.
 */
package com.jaldalin.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Parcel;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.jaldalin.weather.main.activity.LaunchActivity;
import com.jaldalin.weather.main.model.WeatherInfo;
import com.jaldalin.weather.passport.model.UserConfig;
import com.jaldalin.weather.widget.WeatherWidgetProvider;
import com.jaldalin.weather.widget.activity.WeatherWidgetX2Activity;
import com.jaldalin.weather.widget.service.UpdateWidgetUIService;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

	@Before
	public void noWeatherYet() {
		WeatherInfo.setInstance(null);
	}

	/**
	 * Builds the server's JSON shape; only sky and skyId vary.
	 */
	private static WeatherInfo weather(String sky, int skyId) throws Exception {
		return new WeatherInfo(new JSONObject("{\"sky\":\"" + sky + "\",\"skyId\":" + skyId
				+ ",\"tmpRange\":\"-3~8℃\",\"pm2\":\"56 良\"}"));
	}

	private static String text(View widget, int id) {
		return ((TextView) widget.findViewById(id)).getText().toString();
	}

	/**
	 * Size of the views once parcelled; an unchanged size after a tick shows the service did not
	 * keep piling actions onto the same RemoteViews.
	 */
	private static int size(RemoteViews views) {
		Parcel parcel = Parcel.obtain();
		views.writeToParcel(parcel, 0);
		return parcel.dataSize();
	}

	@Test
	public void withNoWidgetIdConfigureFinishesCancelled() {
		Activity configure = Robolectric.buildActivity(WeatherWidgetX2Activity.class).setup().get();
		// Without EXTRA_APPWIDGET_ID the screen finishes at once, cancelled.
		assertTrue(configure.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(configure).getResultCode());
	}

	@Test
	public void choosingBlackAnswersOkWithTheIdAndRefreshesTheWidget() {
		Intent intent = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7);
		Activity configure = Robolectric.buildActivity(WeatherWidgetX2Activity.class, intent).setup().get();
		// black_layout chooses black, stored as opaque 0xFF000000.
		configure.findViewById(R.id.black_layout).performClick();
		assertTrue(configure.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(configure).getResultCode());
		assertEquals(7, shadowOf(configure).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
		assertEquals(UpdateWidgetUIService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(0xFF000000, UserConfig.getInstance().getWidgetBackground());
	}

	@Test
	public void fillsThePlacedWidgetAndRefreshesItOnTimeTicks() throws Exception {
		int id = widgets.createWidget(WeatherWidgetProvider.class, R.layout.widget_layout);
		// Placing the widget already starts the service through WeatherWidgetProvider.onUpdate.
		assertEquals(UpdateWidgetUIService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		UserConfig.getInstance().setCityName("北京");
		UserConfig.getInstance().setWidgetBackground(0xFF000000);
		WeatherInfo.setInstance(weather("晴", 1));
		// City, background and weather are set first, since the service reads them when it starts.
		UpdateWidgetUIService service = Robolectric.buildService(UpdateWidgetUIService.class).create().startCommand(0, 1).get();
		int size = size(service.remoteViews);

		View widget = widgets.getViewFor(id);
		Calendar cal = Calendar.getInstance();
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so minus one indexes this array; a
		// Wednesday, 4, gives 周三.
		String[] weeks = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
		assertEquals("晴 -3~8℃", text(widget, R.id.widget_date_top));
		// The PM2.5 text "56 良" is shown as "56良", and the date as month/day, e.g. 03/07.
		assertEquals("北京 PM2.5 56良 " + weeks[cal.get(Calendar.DAY_OF_WEEK) - 1] + " " + DateFormat.format("MM/dd", cal),
				text(widget, R.id.widget_date_buttom));
		assertNotNull(((ImageView) widget.findViewById(R.id.sky_image)).getDrawable());
		assertEquals(0xFF000000, ((ColorDrawable) widget.findViewById(R.id.widget_layout).getBackground()).getColor());
		widget.findViewById(R.id.widget_layout).performClick();
		// Tapping the widget opens LaunchActivity.
		assertEquals(LaunchActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		WeatherInfo.setInstance(weather("雪", 5));
		// The tick redraws the widget with the weather set just before.
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("雪 -3~8℃", text(widgets.getViewFor(id), R.id.widget_date_top));
		assertEquals(size, size(service.remoteViews));

		// With no weather, a time change leaves the last text in place rather than clearing it.
		WeatherInfo.setInstance(null);
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("雪 -3~8℃", text(widgets.getViewFor(id), R.id.widget_date_top));
	}
}
