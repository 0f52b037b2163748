/*
 * Drives the whole app on Robolectric as a text-only run. It copies an optional ad file, launches,
 * feeds a fix from the lat and lon system properties, then walks each started screen until
 * MainActivity shows weather, printing every screen's text and each toast. It then places a
 * widget, opens its configure screen, clicks the background named by the bg property, runs the
 * update service and prints the widget's text and colour. step serves as the clock: it sleeps and
 * advances system time by 10 ms, then drains the main looper.
 */
package com.jaldalin.weather;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbedor.adsdk.SplashFullScreenAD;
import com.jaldalin.weather.main.activity.LaunchActivity;
import com.jaldalin.weather.main.activity.MainActivity;
import com.jaldalin.weather.widget.WeatherWidgetProvider;
import com.jaldalin.weather.widget.activity.WeatherWidgetX2Activity;
import com.jaldalin.weather.widget.service.UpdateWidgetUIService;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/**
 * The device and the launcher, for the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowLooper looper = shadowOf(Looper.getMainLooper());
	/**
	 * How many toasts are already printed, so each new one prints once.
	 */
	private int toasts;
	/**
	 * Counts steps over the whole run; 3000 steps of 10 ms cap it at about 30 s of simulated time.
	 */
	private int steps;

	@Test
	public void start() throws Exception {
		// -Dad names an image to cache as the splash ad; without it the splash moves on at once.
		if (System.getProperty("ad") != null) {
			Files.copy(Paths.get(System.getProperty("ad")), new File(app.getFilesDir(), SplashFullScreenAD.AD_FILE).toPath());
		}
		Activity screen = open(new Intent(app, LaunchActivity.class));
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		// lat and lon must be set, or parseDouble throws NullPointerException.
		fix.setLatitude(Double.parseDouble(System.getProperty("lat")));
		fix.setLongitude(Double.parseDouble(System.getProperty("lon")));
		shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
		// Each pass waits for the current screen to start another, prints it, then builds the next
		// from its intent, walking LaunchActivity, SplashActivity and MainActivity in order.
		while (!(screen instanceof MainActivity)) {
			Intent next;
			while ((next = shadowOf(app).getNextStartedActivity()) == null) {
				step();
			}
			show(screen);
			screen = open(next);
		}
		TextView weather = screen.findViewById(R.id.weather_text);
		// Up to 500 steps, about 5 s, for the weather text; if it stays empty the screen is
		// printed anyway.
		for (int i = 0; i < 500 && weather.getText().length() == 0; i++) {
			step();
		}
		show(screen);

		AppWidgetManager manager = AppWidgetManager.getInstance(app);
		// Placing the widget sends the update that starts UpdateWidgetUIService, as WidgetTest
		// checks.
		int id = shadowOf(manager).createWidget(WeatherWidgetProvider.class, R.layout.widget_layout);
		Activity configure = open(new Intent(app, WeatherWidgetX2Activity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
		show(configure);
		// bg is a layout id prefix, e.g. black finds black_layout.
		configure.findViewById(app.getResources().getIdentifier(System.getProperty("bg") + "_layout", "id", app.getPackageName())).performClick();
		List<Intent> services = shadowOf(app).getAllStartedServices();
		// Robolectric only records started services, so the last one, started by the click, is run
		// by hand.
		Robolectric.buildService(UpdateWidgetUIService.class, services.get(services.size() - 1)).create().startCommand(0, 1);
		View widget = shadowOf(manager).getViewFor(id).findViewById(R.id.widget_layout);
		show("widget", widget);
		// Prints ARGB as eight hex digits, e.g. 0xFF000000 gives #FF000000.
		System.out.printf("widget: background #%08X%n", ((ColorDrawable) widget.getBackground()).getColor());
	}

	private Activity open(Intent intent) throws Exception {
		// Builds whichever activity the intent names, so the walk needs no list of screens.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		System.out.println("open " + type.getSimpleName());
		// setup runs create, start and resume, so toasts shown meanwhile are printed right after.
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		toasts();
		return activity;
	}

	private void step() throws InterruptedException {
		if (++steps > 3000) {
			throw new IllegalStateException("the app stopped moving");
		}
		Thread.sleep(10);
		ShadowSystemClock.advanceBy(Duration.ofMillis(10));
		// Runs tasks one at a time with a toast check after each, so a toast from one task is
		// printed before the next task runs.
		while (!looper.isIdle()) {
			looper.runOneTask();
			toasts();
		}
	}

	private void toasts() {
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	private static void show(Activity activity) {
		show(activity.getClass().getSimpleName(), activity.findViewById(android.R.id.content));
	}

	/**
	 * Walks the view tree depth first: text views print their text on one line, image views print
	 * only when they hold a drawable, and other views print nothing.
	 */
	private static void show(String screen, View view) {
		if (view instanceof TextView) {
			System.out.println(screen + ": " + ((TextView) view).getText().toString().replace('\n', ' '));
		} else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
			System.out.println(screen + ": [image]");
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				show(screen, ((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
