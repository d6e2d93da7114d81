package me.dradavex.fast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.util.Log;

/**
 * Sends the names of the installed packages, with the launch timestamp, to the gather server in one
 * plain-text POST: the timestamp on the first line, then a package name a line. The timestamp is
 * saved, for isUpload to read, only when the server answers 200.
 */
public class AppGather extends Thread {

	private Context context;
	private long timestamp;

	public AppGather(Context context, long timestamp)
	{
		this.context = context;
		this.timestamp = timestamp;
	}

	@Override
	public void run()
	{
		StringBuilder body = new StringBuilder().append(timestamp);
		for(PackageInfo info : context.getPackageManager().getInstalledPackages(0))
			body.append('\n').append(info.packageName);

		try {
			HttpURLConnection con = (HttpURLConnection) new URL(
					context.getString(R.string.gather_url)).openConnection();
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
			con.setDoOutput(true);
			OutputStream out = con.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();

			if(con.getResponseCode() == HttpURLConnection.HTTP_OK)
			{
				SharedPreferences.Editor editor = context.getSharedPreferences(
						context.getString(R.string.app_name), Context.MODE_PRIVATE).edit();
				editor.putLong("timestamp", timestamp);
				editor.commit();
			}
			con.disconnect();
		} catch (IOException e) {
			// Nothing is saved, so the next start tries again.
			Log.w("AppGather", "upload failed: " + e);
		}
	}
}
