/*
 * Static helpers shared by the jump and stat code: cached lookups of the host package name, app
 * label and installed Taobao version, string checks for blank, numeric and URL-like text, an MD5
 * hex digest, and the jump entry point. jump picks a jumper from the param's API type and hands
 * control to its dispatch. Cached values sit in static fields that are filled on the first lookup
 * that yields a non-empty value. The stat tracker is stored here, and BaseJumper reads it through
 * getListener after each jump.
 */
package com.taobao.applink.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.applink.callback.ResultCallback;
import com.taobao.applink.error.AppLinkException;
import com.taobao.applink.error.ErrorCode;
import com.taobao.applink.jump.AuthJumper;
import com.taobao.applink.jump.BaseJumper;
import com.taobao.applink.jump.ViewJumper;
import com.taobao.applink.param.TBBaseParam;
import com.taobao.applink.stat.StatTracker;

import java.security.MessageDigest;
import java.util.regex.Pattern;

public class AppLinkHelper {

	/**
	 * Cached after the first lookup; while it is null or empty, the next call asks the context
	 * again.
	 */
	private static String packageName;
	private static String appLabel;
	private static String taobaoVersion;
	public static StatTracker listener;

	public static String getPackageName(Context context) {
		if (TextUtils.isEmpty(packageName)) {
			packageName = context.getPackageName();
		}
		return packageName;

	}

	/**
	 * Returns null for blank input or when hashing fails. Each digest byte becomes two lowercase
	 * hex digits: byte -1 is shifted to 255 and gives "ff", and byte 10 is padded to "0a". The
	 * bytes come from getBytes with the platform default charset.
	 */
	public static String md5(String content) {
		String md5Str = null;
		if (!isBlank(content)) {
			try {
				MessageDigest md = MessageDigest.getInstance("MD5");
				md.update(content.getBytes());
				StringBuffer buf = new StringBuffer();

				byte[] bits = md.digest();
				for (int i = 0; i < bits.length; i++) {
					int a = bits[i];
					if (a < 0) {
						a += 256;
					}
					if (a < 16) {
						buf.append("0");
					}
					buf.append(Integer.toHexString(a));
				}
				md5Str = buf.toString();
			} catch (Throwable e) {
				Log.d("AppLink", e.toString());
			}
		}
		return md5Str;
	}

	/**
	 * API type 1 goes to AuthJumper and type 2 to ViewJumper. Any other type, a null context or
	 * null params raises NULL_POINT before anything launches.
	 */
	public static void jump(Context context, TBBaseParam params, ResultCallback callback) throws AppLinkException {

		if (context == null || params == null) {
			throw new AppLinkException(ErrorCode.NULL_POINT);
		}
		// the API type of the params selects the jumper
		BaseJumper jumper;
		if (params != null) {
			if (params.mTBAPIType == 1) {
				jumper = new AuthJumper();
			} else if (params.mTBAPIType == 2) {
				jumper = new ViewJumper();
			} else {
				jumper = null;
			}
		} else {
			jumper = null;
		}
		if (jumper == null) {
			throw new AppLinkException(ErrorCode.NULL_POINT);
		}
		jumper.dispatch(context, params, callback);
	}

	public static boolean isUrl(String h5url) {
		if (isBlank(h5url)) {
			return false;
		}
		Pattern p = Pattern.compile("^(http://|https://)?((?:[A-Za-z0-9]+-[A-Za-z0-9]+|[A-Za-z0-9]+)\\.)+([A-Za-z]+)[/\\?\\:]?.*$");
		return p.matcher(h5url).matches();
	}

	/**
	 * True for null, empty or all-whitespace text. The loop stops at the first non-whitespace
	 * character and returns false.
	 */
	public static boolean isBlank(String str) {
		boolean ret = false;
		if (str == null || str.length() == 0) {
			ret = true;
		} else {
			for (int i = 0; i < str.length(); i++) {
				if (!Character.isWhitespace(str.charAt(i))) {
					ret = false;
					break;
				}
				ret = true;
			}
		}
		return ret;
	}

	public static boolean isNumeric(String str) {
		if (isBlank(str)) {
			return false;
		}

		// Blank input is already rejected, so the star cannot accept an empty string. "123"
		// passes, while "12a" and "-1" fail.
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}

	/**
	 * If the lookup throws, the failure is logged and null is returned, and the next call tries
	 * again.
	 */
	public static String getAppLabel(Context context) {
		if (TextUtils.isEmpty(appLabel)) {
			try {
				PackageManager pm = context.getPackageManager();
				String pm_name = context.getPackageName();

				PackageInfo pInfo = pm.getPackageInfo(pm_name, 0);
				appLabel = pInfo.applicationInfo.loadLabel(pm).toString();
			} catch (Exception e) {
				Log.d("AppLink", e.toString());
			}
		}
		return appLabel;
	}

	/**
	 * Returns null when the context is null or Taobao is not installed. A version is cached once
	 * one is found.
	 */
	public static String getTaobaoVersion(Context context) {
		if (TextUtils.isEmpty(taobaoVersion) && context != null) {
			try {
				PackageManager pm = context.getPackageManager();
				PackageInfo pInfo = pm.getPackageInfo("com.taobao.taobao",0);
				if (null != pInfo) {
					taobaoVersion = pInfo.versionName;
				}
			} catch (PackageManager.NameNotFoundException e) {
				Log.d("AppLink", e.toString());
			}
		}
		return taobaoVersion;
	}

	public static synchronized void setListener(StatTracker listener) {
		AppLinkHelper.listener = listener;
	}

	public static synchronized StatTracker getListener() {
		return listener;
	}
}
