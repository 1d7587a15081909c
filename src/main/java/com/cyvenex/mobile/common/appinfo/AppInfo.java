/*
 * Creates one AppInfo on the first getInstance call, built from HoHoApplication.appContext, and
 * works out the version name and debuggable flag once in init. The version name is the installed
 * package's, with a marker removed. If the package's "_config" preferences hold a "version" that
 * compares higher, that stored value is used instead. getMetaData reads manifest metadata fresh on
 * each call and does not touch the cached state.
 */
package com.cyvenex.mobile.common.appinfo;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.cyvenex.mobile.common.log.Logger2;
import com.cyvenex.mobile.framework.HoHoApplication;

public class AppInfo {
	private Context context;

	private static AppInfo instance;

	/**
	 * Creates the instance lazily without locking. The first call needs appContext already set,
	 * because the constructor reads the package manager through it.
	 */
	public static AppInfo getInstance() {
		if (instance == null) {
			instance = new AppInfo(HoHoApplication.appContext);
		}
		return instance;
	}

	private AppInfo(Context ctx) {
		this.context = ctx;
		init();
	}

	// Drops the "ctch1" marker from a version name.
	private String stripMarker(String versionName) {
		if (versionName.contains("ctch1")) {
			return versionName.replace("ctch1", "");
		}
		return versionName;
	}

	private void init() {
		try {
			String packageName = this.context.getPackageName();
			prefs = this.context.getSharedPreferences(
					packageName + "_config", Context.MODE_PRIVATE);
			String v = prefs.getString("version", null);

			versionName = stripMarker(context.getPackageManager().getPackageInfo(packageName,
					0).versionName);

			// A stored version newer than the installed one takes precedence.
			if (!(v == null)&&isNewerVersion(v,versionName)) {
				versionName = v;
			}

			ApplicationInfo appInfo = this.context.getPackageManager()
					.getApplicationInfo(this.context.getPackageName(),
							16384);
			if ((appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
				debuggable = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			Logger2.error("AppInfo", "init: "
					+ (e == null ? "" : e.getMessage()));
		}
	}

	public String getMetaData(Context ctx, String key, String defaultValue) {
		String value = null;

		try {
			PackageManager pm = ctx.getPackageManager();
			ApplicationInfo ai = pm.getApplicationInfo(ctx.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle bundle = ai.metaData;
			Object obj = bundle.get(key);
			value = (obj == null) ? null : obj.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any exception while reading falls back to defaultValue, and so does a key with no entry.
		return (value == null) ? defaultValue : value;
	}


	// Compares dotted numeric versions part by part, up to the length of the first one.
	private boolean isNewerVersion(String old, String niu) {
		boolean newer = false;
		String[] oa = old.split("\\.");
		String[] na = niu.split("\\.");
		try {
			// Only old's parts are compared, so "2.0" against "2.0.1" is not newer. Missing parts
			// of niu count as 0, and any non-numeric part makes the result false.
			for(int i=0; i<oa.length; ++i) {
				int o = Integer.parseInt(oa[i]);
				int n = i < na.length ? Integer.parseInt(na[i]) : 0;
				if (o > n) {
					newer = true;
					break;
				} else if (o < n) {
					newer = false;
					break;
				}
			}
		} catch (NumberFormatException e) {
			return false;
		}
		return newer;
	}

	private SharedPreferences prefs;
	private boolean debuggable;
	private String versionName;

	public boolean isDebuggable() {
		return debuggable;
	}

	public String getVersionName() {
		return versionName;
	}

}
