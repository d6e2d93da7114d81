/*
 * Stand-in for the Tapjoy offer-wall SDK, which no registry serves. It connects to nothing and shows
 * no offer wall: it logs each call that the app makes, with the ids and key it was given.
 */
package com.tapjoy;

import android.content.Context;
import android.util.Log;

public final class TapjoyConnect {

	private static TapjoyConnect instance;

	private final String appId;

	private TapjoyConnect(String appId)
	{
		this.appId = appId;
	}

	public static void requestTapjoyConnect(Context context, String appId, String secretKey)
	{
		Log.i("TapjoyConnect", "requestTapjoyConnect " + appId + " " + secretKey);
		instance = new TapjoyConnect(appId);
	}

	public static TapjoyConnect getTapjoyConnectInstance()
	{
		return instance;
	}

	public void showOffersWithCurrencyID(String currencyId, boolean enableCurrencySelector)
	{
		Log.i("TapjoyConnect", "showOffersWithCurrencyID " + currencyId + " " + appId);
	}
}
