package me.dradavex.fast;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tapjoy.TapjoyConnect;

/**
 * Loads one web page, bundled or remote, into a WebView. While the page has history, Back goes
 * back a page before the activity sees the key.
 */
@SuppressLint("ValidFragment")
public class MyFragment1 extends Fragment implements View.OnKeyListener {

	private String webname = "";
	private String oriString = "";
	private WebView wv = null;
	private ZoomDensity zoomDensity = null;
	
	private String tapjoy_nonreward_id = "";
	
	/**
	 * The framework recreates fragments with this constructor. It starts at the bundled tab1 page
	 * until onCreate restores the saved one.
	 */
	public MyFragment1()
	{
		webname = "file:///android_asset/candy/tab1.html";
		oriString = "candy/tab1.html";
	}
	
	public MyFragment1(String web)
	{
		if(web.startsWith("http"))
		{
			webname = web;  //web is http://
		}
		else
		{
			webname = "file:///android_asset/" + web;  //web is local address
		}
		oriString = web;
	}
	
	public void set_nonreward_id(String id)
	{
		tapjoy_nonreward_id = id;
	}
	
	public String getOriString()
	{
		return oriString;
	}
	
	WebView getWebView()
	{
		return wv;
	}
	
	@Override
 	public boolean onKey(View v, int keyCode, KeyEvent event) {
 		boolean ret = false;
 		if (event.getAction() == KeyEvent.ACTION_DOWN
 				&& keyCode == KeyEvent.KEYCODE_BACK && wv.canGoBack()) {
 			wv.goBack();
 			ret = true;
 		}
 		return ret;
 	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if(savedInstanceState != null)
		{
			webname = savedInstanceState.getString("webname");
			oriString = savedInstanceState.getString("oriString");
			tapjoy_nonreward_id = savedInstanceState.getString("nonreward_id");
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putString("webname", webname);
		outState.putString("oriString", oriString);
		outState.putString("nonreward_id", tapjoy_nonreward_id);
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Without a container there is nothing to show, so no view is built.
		if(container == null)
			return null;
		
		int display_density = this.getResources().getDisplayMetrics().densityDpi;
		
		zoomDensity = ZoomDensity.MEDIUM;
		// Maps low, medium and high density to close, medium and far zoom. Any other density keeps
		// medium.
		switch(display_density){
		case DisplayMetrics.DENSITY_LOW:
			zoomDensity = ZoomDensity.CLOSE;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			zoomDensity = ZoomDensity.MEDIUM;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			zoomDensity = ZoomDensity.FAR;
			break;
		}
				
        wv = new WebView(container.getContext());
        wv.loadUrl(webname);
        
        WebSettings ws = wv.getSettings(); 
    	ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    	ws.setDefaultZoom(zoomDensity);
    	// Network images stay blocked until onPageFinished, so the text shows first.
    	ws.setBlockNetworkImage(true);
    	ws.setJavaScriptEnabled(true);
    	
    	
    	wv.setWebViewClient(webClient);
    	wv.setOnKeyListener(this);
    	    	
		return wv;
	}
	
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Saves the current page so a view rebuilt after paging away reopens there and not at the
		// start page.
		webname = wv.getUrl();
	}
  
 	private WebViewClient webClient = new WebViewClient() {
 		@Override
 		public boolean shouldOverrideUrlLoading(WebView view, String url) {
 	
 			boolean ret = true;
 			// Returning true stops the WebView from loading the link. YouTube and Play links open
 			// in another app, and "_tapjoy_" links show the Tapjoy offer wall.
 			if (url.contains("www.youtube")||url.contains("play.google.com")) {
 				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
 			} else if(url.contains("_tapjoy_")) {
 				TapjoyConnect.getTapjoyConnectInstance().showOffersWithCurrencyID(tapjoy_nonreward_id, false);
 			} else {
 				view.loadUrl(url);
 				ret = false;
 			}
 	
 			return ret;
 		}
 		
 		@Override
 		public void onPageFinished(WebView view, String url){			
 			wv.getSettings().setBlockNetworkImage(false);
 		}
 	};
}
