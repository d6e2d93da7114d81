package me.dradavex.fast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class AppGatherTest {

	private Process server;
	private final BlockingQueue<String> uploads = new LinkedBlockingQueue<String>();

	/** Starts the gather server stand-in, as the README starts it, and waits until it listens. */
	private void startServer() throws Exception
	{
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/server/GatherServer.java")
				.redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
		assertTrue(out.readLine().startsWith("listening"));
		new Thread(() -> out.lines().forEach(uploads::add)).start();
	}

	@After
	public void stopServer() throws Exception
	{
		if(server != null)
			server.destroyForcibly().waitFor();
	}

	private static void network(int type, State state)
	{
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(type, state == null ? null : ShadowNetworkInfo.newInstance(DetailedState.IDLE, type, 0, true, state));
	}

	private static SharedPreferences prefs()
	{
		return RuntimeEnvironment.getApplication().getSharedPreferences("GuideViewer", Context.MODE_PRIVATE);
	}

	/** Launches the app and waits until the upload it started, if any, has ended. */
	private static void launch() throws Exception
	{
		Robolectric.buildActivity(GuideViewer.class).setup();
		for(Thread t : Thread.getAllStackTraces().keySet())
			if(t instanceof AppGather)
				t.join(10000);
	}

	private String upload() throws Exception
	{
		return uploads.poll(5, TimeUnit.SECONDS);
	}

	@Test
	public void uploadsOnFirstLaunchAndMoreThanThreeDaysAfter() throws Exception
	{
		startServer();
		PackageInfo other = new PackageInfo();
		other.packageName = "com.example.other";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(other);
		network(ConnectivityManager.TYPE_MOBILE, null);
		network(ConnectivityManager.TYPE_WIFI, State.CONNECTED);
		launch();
		long saved = prefs().getLong("timestamp", 0);
		assertTrue(saved > 0);
		String sent = upload();
		assertTrue(sent, sent.startsWith("timestamp " + saved + " packages "));
		assertTrue(sent, sent.contains("me.dradavex.fast") && sent.contains("com.example.other"));

		prefs().edit().putLong("timestamp", saved - 259201).commit();
		network(ConnectivityManager.TYPE_WIFI, State.DISCONNECTED);
		network(ConnectivityManager.TYPE_MOBILE, State.CONNECTING);
		launch();
		assertNotNull(upload());
		assertTrue(prefs().getLong("timestamp", 0) >= saved);
	}

	@Test
	public void sendsNothingWithinThreeDaysOrOffline() throws Exception
	{
		startServer();
		network(ConnectivityManager.TYPE_MOBILE, State.CONNECTED);
		long recent = System.currentTimeMillis() / 1000 - 259000;
		prefs().edit().putLong("timestamp", recent).commit();
		launch();
		prefs().edit().putLong("timestamp", 0).commit();
		network(ConnectivityManager.TYPE_MOBILE, State.DISCONNECTED);
		network(ConnectivityManager.TYPE_WIFI, State.DISCONNECTED);
		launch();
		assertNull(uploads.poll(500, TimeUnit.MILLISECONDS));
		assertEquals(0, prefs().getLong("timestamp", 0));
	}

	@Test
	public void keepsTheTimestampUnsavedWithoutServer() throws Exception
	{
		network(ConnectivityManager.TYPE_WIFI, State.CONNECTING);
		launch();
		assertEquals(1, ShadowLog.getLogsForTag("AppGather").size());
		assertEquals(0, prefs().getLong("timestamp", 0));
	}
}
