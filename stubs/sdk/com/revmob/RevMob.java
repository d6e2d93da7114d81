/*
 * Stand-in for the RevMob ad SDK, which no registry serves. It shows no ad: it logs each call that
 * the app makes, with the app id it was started with.
 */
package com.revmob;

import android.app.Activity;
import android.util.Log;

public final class RevMob {

	private final String appId;

	private RevMob(String appId)
	{
		this.appId = appId;
	}

	public static RevMob start(Activity activity, String appId)
	{
		Log.i("RevMob", "start " + appId);
		return new RevMob(appId);
	}

	public void showFullscreen(Activity activity)
	{
		Log.i("RevMob", "showFullscreen " + appId);
	}
}
