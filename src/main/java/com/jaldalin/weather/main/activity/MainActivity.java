/*
 * On create, picks the city: the saved one, or the newest history city when none is saved or
 * travel mode is on, and saves that choice. The weather is then loaded on a background thread, and
 * either the formatted text or a no-network toast is posted back to the UI thread. WeatherInfo's
 * shared instance is set before the text is posted, so other readers such as the widget see the
 * same data.
 */
package com.jaldalin.weather.main.activity;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldalin.weather.R;
import com.jaldalin.weather.core.activity.BaseActivity;
import com.jaldalin.weather.core.exception.WeatherException;
import com.jaldalin.weather.main.data.HistoryCity;
import com.jaldalin.weather.main.model.WeatherInfo;
import com.jaldalin.weather.main.service.IWeatherDataService;
import com.jaldalin.weather.main.service.impl.WeatherDataService;
import com.jaldalin.weather.passport.model.UserConfig;

import java.util.List;

import org.springframework.util.StringUtils;

/**
 * Shows the current city's weather: UserConfig's city, or the newest located one when there is
 * none or travel mode is on. The weather is kept as WeatherInfo for the widget.
 */
public class MainActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		final TextView weatherText = findViewById(R.id.weather_text);

		UserConfig userConfig = UserConfig.getInstance();
		List<String> cities = HistoryCity.getInstance().getCities();
		String cityName = userConfig.getCityName();
		// Example: saved 北京, travel mode on, history [上海, 北京] gives 上海; with travel mode off it
		// stays 北京. An empty history always keeps the saved city.
		if ((!StringUtils.hasText(cityName) || userConfig.isTravelMode()) && !cities.isEmpty()) {
			cityName = cities.get(0);
		}
		// No saved city and no history: the screen stays blank and no request is made.
		if (!StringUtils.hasText(cityName)) {
			return;
		}
		// Saving the choice makes it the saved city for later launches and for the widget.
		userConfig.setCityName(cityName);
		final String city = cityName;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The request does network I/O, which Android does not allow on the main thread.
				IWeatherDataService weatherDataService = new WeatherDataService();
				try {
					final WeatherInfo weatherInfo = weatherDataService.loadWeather(city);
					WeatherInfo.setInstance(weatherInfo);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// main_weather takes city, sky, temperature range and PM2.5, e.g. 北京,
							// 晴, -3~8℃ and 56 良.
							weatherText.setText(getString(R.string.main_weather, city,
									weatherInfo.getBaseWeather().getSky(), weatherInfo.getTmpRange(), weatherInfo.getPM2()));
						}
					});
				} catch (WeatherException e) {
					// A network failure and an unreadable reply both end in this toast; the text
					// stays empty.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(MainActivity.this, R.string.no_network, Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}
}
