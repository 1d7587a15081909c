/*
 * Sends one stat record on a background thread. It builds a form-style string from the tracker's
 * app key and IMEI, the host package name, the current time in milliseconds and the event type,
 * then POSTs it to the given URL. The response and any errors are only logged, and the task
 * returns null. The package name comes from AppLinkHelper's cache, filled from AppContextHolder's
 * context.
 */
package com.taobao.applink.stat;

import android.os.AsyncTask;
import android.util.Log;

import com.taobao.applink.core.AppLinkHelper;
import com.taobao.applink.util.AppContextHolder;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

final class FlushTask extends AsyncTask<Void, Void, Void> {
	private String url;
	private String type;
	private StatTracker params;
	
	FlushTask(StatTracker params,String url,String type){
		super();
		this.params = params;
		this.url = url;
		this.type = type;
	}

	@Override
	protected Void doInBackground(Void... params) {
		return upload();
	}

	private Void upload() {
		HttpURLConnection conn = null;

		StringBuffer content = new StringBuffer();
		long t = System.currentTimeMillis();
		// The body looks like "logtype=2&wappkey=K&packagename=P&os=android&imei=I&t=123&type=0",
		// with the type appended last.
		content.append("logtype=").append("2").append("&wappkey=")
				.append(this.params.appKey).append("&packagename=")
				.append(AppLinkHelper.getPackageName(AppContextHolder.getContext()))
				.append("&os=").append("android&").append("imei=")
				.append(this.params.imei).append("&t=").append(t)
				.append("&type=");
		content.append(this.type);
		
		Log.d("flush content",content.toString());

		try {
			URL u = new URL(this.url);
			conn = (HttpURLConnection) u.openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			
			OutputStream os = conn.getOutputStream();
			// The whole body is URL-encoded in one piece, so its separators are sent as %26 and
			// %3D.
			String encodeContent = URLEncoder.encode(content.toString(), "UTF-8");
			os.write(encodeContent.getBytes());
			os.flush();
			os.close();

			BufferedReader in = new BufferedReader(new InputStreamReader(
					conn.getInputStream()));
			String inputLine;
			String responseStr = "";
			// Each response line is prefixed with a newline, so the logged text begins with "\n".
			while ((inputLine = in.readLine()) != null) {
				responseStr+="\n"+inputLine;
			}
			
			Log.d("flush response",responseStr);
		} catch (Throwable e) {
			Log.d("flush exception",e.getStackTrace().toString());
		} finally {
			// The connection is disconnected in finally, on both the success path and the failure
			// path.
			if(conn!=null){
				conn.disconnect();
			}
		}

		return null;
	}
}
