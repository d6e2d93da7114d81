package me.dradavex.fast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.KeyEvent;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GuideViewerTest {

	private static GuideViewer launch()
	{
		return Robolectric.buildActivity(GuideViewer.class).setup().get();
	}

	private static ViewPager pager(GuideViewer activity)
	{
		return activity.findViewById(R.id.viewPager);
	}

	private static MyFragment1 page(GuideViewer activity, int position)
	{
		return (MyFragment1) activity.getSupportFragmentManager().findFragmentByTag(
				"android:switcher:" + R.id.viewPager + ":" + position);
	}

	/** Shows a page that the activity did not make, in the activity's content frame. */
	private static WebView show(GuideViewer activity, MyFragment1 fragment)
	{
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		return fragment.getWebView();
	}

	private static long logged(String tag, String message)
	{
		return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.equals(message)).count();
	}

	@Test
	public void opensOnePagePerTabTitle()
	{
		GuideViewer activity = launch();
		PagerAdapter adapter = pager(activity).getAdapter();
		assertEquals(3, adapter.getCount());
		assertEquals("Tab 2", adapter.getPageTitle(1));
		assertEquals("", adapter.getPageTitle(3));
		assertEquals("file:///android_asset/candy/tab1.html", shadowOf(page(activity, 0).getWebView()).getLastLoadedUrl());
		WebView remote = show(activity, new MyFragment1("http://localhost/guide.html"));
		assertEquals("http://localhost/guide.html", shadowOf(remote).getLastLoadedUrl());
	}

	@Test
	public void setsUpEachWebViewFromTheScreenDensity()
	{
		String[] qualifiers = { "ldpi", "mdpi", "hdpi", "xhdpi" };
		ZoomDensity[] zooms = { ZoomDensity.CLOSE, ZoomDensity.MEDIUM, ZoomDensity.FAR, ZoomDensity.MEDIUM };
		for(int i = 0; i < qualifiers.length; i++)
		{
			RuntimeEnvironment.setQualifiers(qualifiers[i]);
			WebView wv = page(launch(), 0).getWebView();
			assertEquals(qualifiers[i], zooms[i], wv.getSettings().getDefaultZoom());
			assertTrue(wv.getSettings().getJavaScriptEnabled());
			assertTrue(wv.getSettings().getBlockNetworkImage());
			shadowOf(wv).getWebViewClient().onPageFinished(wv, "file:///android_asset/candy/tab1.html");
			assertFalse(wv.getSettings().getBlockNetworkImage());
		}
	}

	@Test
	public void routesLinksByAddress()
	{
		GuideViewer activity = launch();
		WebView wv = page(activity, 0).getWebView();
		WebViewClient client = shadowOf(wv).getWebViewClient();
		for(String url : new String[] { "https://www.youtube.com/watch?v=guide", "https://play.google.com/store/apps/details?id=me.dradavex.fast" })
		{
			assertTrue(client.shouldOverrideUrlLoading(wv, url));
			Intent started = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, started.getAction());
			assertEquals(url, started.getDataString());
			assertEquals("file:///android_asset/candy/tab1.html", shadowOf(wv).getLastLoadedUrl());
		}
		assertTrue(client.shouldOverrideUrlLoading(wv, "http://localhost/_tapjoy_"));
		assertEquals(1, logged("TapjoyConnect", "showOffersWithCurrencyID YOUR_TAPJOY_NONREWARD_ID YOUR_TAPJOY_APP_ID"));
		assertFalse(client.shouldOverrideUrlLoading(wv, "file:///android_asset/candy/tab2.html"));
		assertEquals("file:///android_asset/candy/tab2.html", shadowOf(wv).getLastLoadedUrl());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void backGoesBackInThePageThenAsksToExit()
	{
		GuideViewer activity = launch();
		MyFragment1 page = page(activity, 0);
		WebView wv = page.getWebView();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		shadowOf(wv).pushEntryToHistory("file:///android_asset/candy/tab1.html");
		shadowOf(wv).pushEntryToHistory("file:///android_asset/candy/tab2.html");
		assertTrue(page.onKey(wv, KeyEvent.KEYCODE_BACK, back));
		assertEquals(1, shadowOf(wv).getGoBackInvocations());
		assertFalse(page.onKey(wv, KeyEvent.KEYCODE_BACK, back));

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 1));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Exit?", shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void startsAdsAndAnalyticsSessions()
	{
		ActivityController<GuideViewer> controller = Robolectric.buildActivity(GuideViewer.class).setup();
		assertEquals(1, logged("RevMob", "start YOUR_REVMOB_APP_ID"));
		assertEquals(1, logged("TapjoyConnect", "requestTapjoyConnect YOUR_TAPJOY_APP_ID YOUR_TAPJOY_SECRET_KEY"));
		controller.pause().stop().restart().resume().pause().stop();
		assertEquals(1, logged("RevMob", "showFullscreen YOUR_REVMOB_APP_ID"));
		assertEquals(2, logged("FlurryAgent", "onStartSession YOUR_FLURRY_API_KEY"));
		assertEquals(2, logged("FlurryAgent", "onEndSession"));
		Robolectric.buildActivity(GuideViewer.class).setup();
		assertEquals(2, logged("RevMob", "showFullscreen YOUR_REVMOB_APP_ID"));
	}

	@Test
	public void addsTheShortcutOncePerInstall()
	{
		GuideViewer activity = launch();
		launch();
		Intent shortcut = null;
		int sent = 0;
		for(Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			if(intent.getAction().equals("com.android.launcher.action.INSTALL_SHORTCUT"))
			{
				shortcut = intent;
				sent++;
			}
		assertEquals(1, sent);
		assertEquals("GuideViewer", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent.ShortcutIconResource icon = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
		assertEquals(activity.getResources().getResourceName(R.drawable.ic_launcher), icon.resourceName);
		Intent back = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(GuideViewer.class.getName(), back.getComponent().getClassName());
		assertEquals(Intent.ACTION_MAIN, back.getAction());
	}

	@Test
	public void reopensADroppedPageWhereItWas()
	{
		GuideViewer activity = launch();
		MyFragment1 first = page(activity, 0);
		WebView wv = first.getWebView();
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "file:///android_asset/candy/tab3.html");
		pager(activity).setCurrentItem(2, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(first.getView());
		pager(activity).setCurrentItem(0, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertNotSame(wv, first.getWebView());
		assertEquals("file:///android_asset/candy/tab3.html", shadowOf(first.getWebView()).getLastLoadedUrl());

		WebView rebuilt = page(Robolectric.buildActivity(GuideViewer.class).setup().recreate().get(), 1).getWebView();
		assertEquals("file:///android_asset/candy/tab2.html", shadowOf(rebuilt).getLastLoadedUrl());
		shadowOf(rebuilt).getWebViewClient().shouldOverrideUrlLoading(rebuilt, "http://localhost/_tapjoy_");
		assertEquals(1, logged("TapjoyConnect", "showOffersWithCurrencyID YOUR_TAPJOY_NONREWARD_ID YOUR_TAPJOY_APP_ID"));
	}
}
