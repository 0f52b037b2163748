/*
 * Robolectric tests of SplashActivity and MainActivity. With no cached ad the splash opens
 * MainActivity at once; with an image copied to the ad SDK's AD_FILE, it shows that image for
 * three seconds, or, when the image is tapped, opens the ad and waits for its result before going
 * on. The main-screen tests need the weather server reachable and answering as asserted.
 */
package com.jaldalin.weather;

import static com.jaldalin.weather.LaunchActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbedor.adsdk.SplashFullScreenAD;
import com.jaldalin.weather.main.activity.MainActivity;
import com.jaldalin.weather.main.activity.SplashActivity;
import com.jaldalin.weather.main.data.HistoryCity;
import com.jaldalin.weather.main.model.WeatherInfo;
import com.jaldalin.weather.passport.model.UserConfig;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashAndMainTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * The static instance may carry over from an earlier test, so each test starts without
	 * weather.
	 */
	@Before
	public void noWeatherYet() {
		WeatherInfo.setInstance(null);
	}

	private Intent assertMainStarted() {
		// Takes and removes the next started activity; with none started, getComponent throws.
		Intent main = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		return main;
	}

	private Activity splashWithAd() throws Exception {
		// Any image file will do, since the ad SDK's getSplashAD only checks that the file exists.
		Files.copy(Paths.get("src/main/res/drawable/w1_w.png"), new File(app.getFilesDir(), SplashFullScreenAD.AD_FILE).toPath());
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertNotNull(((ImageView) splash.findViewById(R.id.imgSplash)).getDrawable());
		return splash;
	}

	@Test
	public void withNoAdOpensMainAtOnceWithTheExtras() {
		Intent intent = new Intent(app, SplashActivity.class).putExtra("itemIndex", "3").putExtra("title", "t");
		Robolectric.buildActivity(SplashActivity.class, intent).setup();
		Intent main = assertMainStarted();
		// The string extra "3" reaches MainActivity as the int 3.
		assertEquals(3, main.getIntExtra("itemIndex", 0));
		assertEquals("t", main.getStringExtra("title"));
	}

	@Test
	public void showsTheAdForThreeSecondsThenOpensMain() throws Exception {
		splashWithAd();
		assertNull(shadowOf(app).getNextStartedActivity());
		// Moves the looper's clock three seconds on, running the delayed task that opens
		// MainActivity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertMainStarted();
	}

	@Test
	public void tappingTheAdOpensItForResultThenMain() throws Exception {
		Activity splash = splashWithAd();
		splash.findViewById(R.id.imgSplash).performClick();
		ShadowActivity.IntentForResult ad = shadowOf(splash).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_VIEW, ad.intent.getAction());
		// The ad intent is also recorded as a plain start, so it is taken here before MainActivity
		// is checked for.
		assertEquals(ad.intent, shadowOf(app).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// While the ad is open, the timer does not open MainActivity.
		assertNull(shadowOf(app).getNextStartedActivity());
		// Any result, even a cancelled one, lets the splash go on to MainActivity.
		shadowOf(splash).receiveResult(ad.intent, Activity.RESULT_CANCELED, null);
		assertMainStarted();
	}

	@Test
	public void mainShowsTheNewestLocatedCitysWeatherAndKeepsIt() throws Exception {
		// No city is saved, so the newest history city is used and then saved.
		HistoryCity.getInstance().add("北京");
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView weather = main.findViewById(R.id.weather_text);
		await(() -> weather.getText().length() > 0);
		// Expects the server's reply for 北京: sky 晴 with skyId 1, range -3~8℃ and PM2.5 56 良.
		assertEquals("北京\n晴 -3~8℃\nPM2.5 56 良", weather.getText().toString());
		assertEquals("北京", UserConfig.getInstance().getCityName());
		assertEquals(1, WeatherInfo.getInstance().getBaseWeather().getSkyId());
	}

	@Test
	public void mainToastsNoNetworkForACityTheServerDoesNotHold() throws Exception {
		// The server has no weather for this name; the failure gives the no-network toast and
		// leaves WeatherInfo unset.
		UserConfig.getInstance().setCityName("火星");
		Robolectric.buildActivity(MainActivity.class).setup();
		await(() -> ShadowToast.shownToastCount() > 0);
		assertEquals(app.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
		assertNull(WeatherInfo.getInstance());
	}
}
