package com.umeng.fb;

import android.content.Context;

/**
 * Stand-in for the feedback SDK, which can't be had here: only the calls the app makes, doing nothing.
 */
public class FeedbackAgent {
	public FeedbackAgent(Context context) {
	}

	/**
	 * Sends and fetches nothing, unlike the SDK.
	 */
	public void sync() {
	}
}
