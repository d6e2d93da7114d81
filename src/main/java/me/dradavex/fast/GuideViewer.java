package me.dradavex.fast;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.flurry.android.FlurryAgent;
import com.revmob.RevMob;
import com.tapjoy.TapjoyConnect;

/**
 * Hosts the tab pager and starts the ad and analytics services. The Back key asks before closing.
 */
public class GuideViewer extends FragmentActivity {

	/*ad*/
	private String revmob_id = "YOUR_REVMOB_APP_ID";
	private RevMob revmob;
	/**
	 * Keeps the fullscreen ad to once per activity instance, because onStart runs again each time
	 * the activity returns to the foreground.
	 */
	private boolean b_revmob_showed = false;
	
	private String flurry_id = "YOUR_FLURRY_API_KEY";
	
	private String tapjoy_id = "YOUR_TAPJOY_APP_ID";
	private String tapjoy_key = "YOUR_TAPJOY_SECRET_KEY";
	private String tapjoy_nonreward_id = "YOUR_TAPJOY_NONREWARD_ID";
	/*end ad*/

	private MyFragment1[] fragments;
	private String[] mNames;
	private String[] mIndex;
	
	private long timestamp = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			is_exit();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	private void is_exit(){

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Exit?");
		builder.setTitle("Prompt");
		builder.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						GuideViewer.this.finish();
					}
				});
		
		builder.setNegativeButton("No",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		
		builder.create().show();
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		
		FlurryAgent.onStartSession(this, flurry_id);
		
		// The revmob field is set in onCreate, which always runs before the first onStart.
		if(!b_revmob_showed)
		{
			revmob.showFullscreen(this);
			b_revmob_showed = true;
		}
	}
	
	@Override
	public void onStop()
	{
		super.onStop();		
		// Ends the Flurry session opened in onStart, so every start has a matching end.
		FlurryAgent.onEndSession(this);	
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.tabview);
        ViewPager vp = findViewById(R.id.viewPager);
        mNames = getResources().getStringArray(R.array.tab_title);
        mIndex = getResources().getStringArray(R.array.web_index);
        
        // One page per tab title. web_index must have at least as many entries as tab_title, or
        // the loop below runs past mIndex.
        fragments = new MyFragment1[mNames.length];
        
        for(int i = 0; i < mNames.length; i++)
        {
        	fragments[i] = new MyFragment1(mIndex[i]);
        	
        	//set the non-reward id
        	fragments[i].set_nonreward_id(tapjoy_nonreward_id);
        }
        
        vp.setAdapter(new myPagerAdapter(getSupportFragmentManager(), fragments, mNames));
        
        //set revmob id
        revmob = RevMob.start(this, revmob_id);
        
        //set tapjoy id
        TapjoyConnect.requestTapjoyConnect(getApplicationContext(), tapjoy_id, tapjoy_key);
        
        // The flag is stored in shared preferences, so the shortcut is added once per install
        // rather than once per launch.
        if(isFirstLoad())
        {
        	this.addShortcutToDesktop();
        	this.markLoaded();        	
        }
        
        // Only starts gathering when mobile or wifi is connected or connecting. The timestamp
        // passed in is the one isUpload just set.
        if(this.checkNetwork() && this.isUpload()){
        	AppGather ag = new AppGather(this, timestamp);
        	ag.start();
        }
        
        
	}
	
	private boolean isUpload(){
		
		SharedPreferences pref = this.getSharedPreferences(
				this.getString(R.string.app_name), MODE_PRIVATE);
		
		boolean bUpload = true;
		
		timestamp = System.currentTimeMillis()/1000;
		long save_time = pref.getLong("timestamp", 0);
		// Uploads when no timestamp has been saved yet.
		if(save_time == 0)
			bUpload = true;
		else if((timestamp - save_time) > 259200)
			bUpload = true;
		else
			bUpload  = false;
		
		return bUpload;
	}
	
	private boolean checkNetwork(){
		
		boolean bNetwork = false;
		
		ConnectivityManager conMan = (ConnectivityManager) this
		.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A device without a network type gets null.
		NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		State mobile = mobileInfo == null ? null : mobileInfo.getState();
		State wifi = wifiInfo == null ? null : wifiInfo.getState();
		
		if (mobile == NetworkInfo.State.CONNECTED
				|| mobile == NetworkInfo.State.CONNECTING) 
			bNetwork = true;
		else if (wifi == NetworkInfo.State.CONNECTED
				|| wifi == NetworkInfo.State.CONNECTING) 
			bNetwork = true;
		else 
			bNetwork = false;
		
		return bNetwork;
	}
	
	private void addShortcutToDesktop(){
		Intent shortcut = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		// 赋值属性
		shortcut.putExtra("duplicate", false);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				this.getString(R.string.app_name));
		Parcelable iconResource = Intent.ShortcutIconResource.fromContext(this,
				R.drawable.ic_launcher);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
		// 指定当前的Activity为快捷方式启动的对象
		Intent intent = new Intent(this, this.getClass())
				.setAction(Intent.ACTION_MAIN);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
		// 发送广播
		this.sendBroadcast(shortcut);
	}
	
	private boolean isFirstLoad(){
		
		SharedPreferences pref = this.getSharedPreferences(
				this.getString(R.string.app_name), MODE_PRIVATE);
		boolean isFirst = pref.getBoolean("isFirst", true);
		return isFirst;
	}
	
	private void markLoaded(){
		
		SharedPreferences pref = this.getSharedPreferences(
				this.getString(R.string.app_name), MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("isFirst", false);
		editor.commit();
	}
	
	//Fragment Adapter Interface
	class myPagerAdapter extends FragmentPagerAdapter {

		private MyFragment1[] fragmentList;
		private String[] titleList;

		public myPagerAdapter(FragmentManager fm,
				MyFragment1[] fragmentList, String[] titleList) {
			super(fm);
			this.fragmentList = fragmentList;
			this.titleList = titleList;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			// Returns null for a null or empty list. Otherwise the position must be below the
			// array length.
			if (fragmentList != null && fragmentList.length != 0)
				fragment = fragmentList[position];
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			String pageTitle = "";
			// A missing title shows as an empty string rather than throwing.
			if (titleList.length > position) {
				pageTitle = titleList[position];
			}
			return pageTitle;
		}

		@Override
		public int getCount() {
			return fragmentList == null ? 0 : fragmentList.length;
		}
	}
}
