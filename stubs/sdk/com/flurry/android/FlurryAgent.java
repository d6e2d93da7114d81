/*
 * Stand-in for the Flurry analytics SDK, which no registry serves. It sends nothing: it logs each
 * call that the app makes, with the key it was given.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {

	public static void onStartSession(Context context, String apiKey)
	{
		Log.i("FlurryAgent", "onStartSession " + apiKey);
	}

	public static void onEndSession(Context context)
	{
		Log.i("FlurryAgent", "onEndSession");
	}
}
