/*
 * Robolectric tests of the launch flow: LaunchActivity locates the device unless a city is saved,
 * resolves the city through the weather server, records it in the history and opens SplashActivity
 * with its extras. Fixes are fed through the shadow LocationManager. Because the lookup runs off
 * the main thread, await keeps running the main looper until the next activity shows up. Both
 * failure paths, no provider and an unreachable server, must still reach the splash screen.
 */
package com.jaldalin.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.jaldalin.weather.core.ApplicationContext;
import com.jaldalin.weather.main.activity.LaunchActivity;
import com.jaldalin.weather.main.activity.SplashActivity;
import com.jaldalin.weather.main.data.HistoryCity;
import com.jaldalin.weather.passport.model.UserConfig;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The shadow of the app's real service, so simulateLocation reaches the listener BDLocation
	 * registered.
	 */
	private final ShadowLocationManager locationManager = shadowOf(app.getSystemService(LocationManager.class));

	/** Runs the main looper until the condition holds. */
	static void await(BooleanSupplier condition) throws InterruptedException {
		// Checks up to 201 times with 25 ms sleeps, about five seconds, running posted main-thread
		// work each round so runOnUiThread calls from background threads land; fails if the
		// condition never holds.
		boolean met = condition.getAsBoolean();
		for (int i = 0; i < 200 && !met; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
			met = condition.getAsBoolean();
		}
		assertTrue(met);
	}

	private Intent awaitSplash() throws InterruptedException {
		Intent[] started = new Intent[1];
		// getNextStartedActivity removes what it returns, so the array keeps the intent from the
		// call that found it.
		await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(SplashActivity.class.getName(), started[0].getComponent().getClassName());
		return started[0];
	}

	private void locate(double latitude, double longitude) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		locationManager.simulateLocation(fix);
	}

	@Test
	public void locatesTheCityAndOpensSplashWithTheExtras() throws Exception {
		Intent launch = new Intent(app, LaunchActivity.class).putExtra("itemIndex", "3")
				.putExtra("title", "t").putExtra("link", "l");
		Robolectric.buildActivity(LaunchActivity.class, launch).setup();
		// The loading toast shows during setup, before any fix arrives.
		assertEquals(app.getString(R.string.locate_loading), ShadowToast.getTextOfLatestToast());
		locate(31.3, 121.4);

		Intent splash = awaitSplash();
		assertTrue(ShadowToast.showedToast(app.getString(R.string.locate_success)));
		// Needs the weather server reachable and answering 上海 for 31.3, 121.4.
		assertEquals(Arrays.asList("上海"), HistoryCity.getInstance().getCities());
		// Extras stay strings here; SplashActivity is what turns itemIndex into an int.
		assertEquals("3", splash.getStringExtra("itemIndex"));
		assertEquals("t", splash.getStringExtra("title"));
		assertEquals("l", splash.getStringExtra("link"));
	}

	@Test
	public void withACitySetOpensSplashWithoutLocating() throws Exception {
		UserConfig.getInstance().setCityName("北京");
		Robolectric.buildActivity(LaunchActivity.class).setup();
		// A saved city means no listener is ever registered.
		assertTrue(locationManager.getLocationUpdateListeners().isEmpty());
		awaitSplash();
	}

	@Test
	public void withNoProviderToastsLocateErrorAndStillOpensSplash() throws Exception {
		// With location off, BDLocation should find no enabled provider and call errorCallback at
		// once.
		locationManager.setLocationEnabled(false);
		Robolectric.buildActivity(LaunchActivity.class).setup();
		awaitSplash();
		assertEquals(app.getString(R.string.locate_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withTheServerUnreachableToastsNoNetworkAndStillOpensSplash() throws Exception {
		Resources resources = app.getResources();
		// Replacing the global context makes WeatherDataService build its URLs on a local port
		// that refuses connections, so every request fails fast; all other strings still come from
		// the real resources.
		ApplicationContext.mContext = new ContextWrapper(app) {
			@Override
			public Resources getResources() {
				return new Resources(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration()) {
					@Override
					public String getString(int id) {
						return id == R.string.weather_server ? "http://127.0.0.1:1" : super.getString(id);
					}
				};
			}
		};
		Robolectric.buildActivity(LaunchActivity.class).setup();
		locate(39.9, 116.4);
		awaitSplash();
		assertEquals(app.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
		// The failed lookup adds nothing to the history.
		assertTrue(HistoryCity.getInstance().getCities().isEmpty());
	}

	@Test
	public void historyKeepsCitiesNewestFirstWithoutRepeats() {
		HistoryCity.getInstance().add("北京");
		HistoryCity.getInstance().add("上海");
		// Re-adding 北京 moves it to the front instead of storing it twice.
		HistoryCity.getInstance().add("北京");
		assertEquals(Arrays.asList("北京", "上海"), HistoryCity.getInstance().getCities());
	}
}
