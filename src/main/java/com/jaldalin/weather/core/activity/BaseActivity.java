/*
 * A plain Activity with nothing added, which MainActivity extends.
 */
package com.jaldalin.weather.core.activity;

import android.app.Activity;

public class BaseActivity extends Activity {
}
