/*
 * Static helpers that read the app's package version, convert between dp and px, report screen
 * size and network state, start an APK install, check an app op and build a device identifier.
 * Most helpers reach the application through HHApplication.getInstance(), so that instance must be
 * set before they are called; the others take a Context. getHhUniqueID joins telephony, settings,
 * Wi-Fi and Bluetooth values with a digit string made from Build field lengths, hashes the result
 * with MD5, and stores the parts and the hex digest in UserPrefs as it goes.
 */
package com.cyvenex.hoho.utils;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;

import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.mobile.common.appinfo.ConnectionManager2;
import com.cyvenex.mobile.common.log.Logger2;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.List;

public class DeviceInfoUtil {

    /**
     * 获取versionCode
     *
     * @return int
     */
    public static int getVersionCode() {
        int versionCode;
        // 获取版本号
        try {
            // GET_CONFIGURATIONS is only a flag here, and just versionCode is read from the
            // returned PackageInfo. If the package lookup fails, the method returns -1, so callers
            // should treat a negative value as unknown.
            versionCode = HHApplication.getInstance().getPackageManager().
                    getPackageInfo(HHApplication.instance.getPackageName(),
                            PackageManager.GET_CONFIGURATIONS).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.error("DeviceInfoUtil","getVersionCode fail,"+e);
            versionCode = -1;
        }
        return versionCode;
    }

    //获取版本号
    public static String getFormattedVersionName() {
        String verName = "";
        try {
            // Prefixing with the empty string turns a null versionName into the text "null"
            // instead of leaving verName null, so the split below cannot throw.
            verName = verName +
                    HHApplication.getInstance().getPackageManager().getPackageInfo(HHApplication.getInstance().getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Dots become underscores: "2.3.1" splits into three parts and is joined back as "2_3_1".
        // A name with no dot comes back unchanged, and a failed lookup yields an empty string.
        String[] split = verName.split("\\.");
        String result = "";
        for (int i = 0; i < split.length; i++) {
            if (i == split.length - 1) {
                result += split[i];
            } else {
                result += split[i] + "_";
            }
        }
        return result;
    }

    /**
     * 获取版本名
     *
     * @param context 当前上下文
     * @return String 版本名
     */
    public static String getVersionName(Context context) {
        String verName = "";
        try {
            // Unlike getFormattedVersionName, this uses the given context's package and returns
            // the raw versionName, or an empty string if the lookup fails.
            verName = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;

    }


    /***
     * 安装apk
     */
    public static void installApk(Context context, File appFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the install screen start from a context that is not an activity, such as
        // the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Uri.fromFile gives a file: URI for the path, typed as an Android package so the system
        // installer handles it.
        intent.setDataAndType(Uri.fromFile(appFile), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dp2px(float dpValue) {
        final float scale = HHApplication.getInstance().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.75 is 27.5 +
        // 0.5 = 28px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dp(float pxValue) {
        final float scale = HHApplication.getInstance().getResources().getDisplayMetrics().density;
        // The same rounding in reverse: 28px at density 2.75 is about 10.18 + 0.5, truncated to
        // 10dp.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }


    /**
     * 网络是否可用
     */
    public static boolean isNetAvailable(Context context) {
        boolean result = false;
        try {
            // The service is looked up through the application context rather than the context
            // that was passed in.
            ConnectivityManager cManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cManager != null) {
                NetworkInfo info = cManager.getActiveNetworkInfo();
                // True only when there is an active network that is available and connected or
                // connecting; any exception leaves the result false.
                result = info != null && info.isAvailable() && info.isConnectedOrConnecting();
            }
        } catch (Exception e) {
            Logger2.errorWithStack("DeviceInfoUtil", "isNetAvailable error !", e);
        }

        return result;
    }


    private static String getWifiMacAddress() {
        try {
            // Only the interface named wlan0 (in any case) is read. An empty string comes back if
            // that interface is absent, has no hardware address, or if enumeration throws.
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (!intf.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }
                byte[] addr = intf.getHardwareAddress();
                if (addr == null) return "";
                StringBuilder buf = new StringBuilder();
                for (byte b : addr) {
                    // Each byte becomes two uppercase hex digits and a colon, and the trailing
                    // colon is removed below, so six bytes give twelve digits separated by five
                    // colons.
                    buf.append(String.format("%02X:", b));
                }
                if (buf.length() > 0) {
                    buf.deleteCharAt(buf.length() - 1);
                }
                return buf.toString();
            }
        } catch (Exception e) {
            Logger2.errorWithStack("DeviceInfoUtil", "getWifiMacAddress error!", e);
        }

        return "";
    }

    /**
     * Returns a 32-character uppercase hex MD5 of the joined identifiers and saves it with
     * UserPrefs.setAndroidSerialId. Any exception, for example a null TelephonyManager or a
     * refused phone-state permission, goes to the catch, which uses ConnectionManager2's device id
     * instead.
     */
    static String getHhUniqueID(Context ctx) {
        String uniqueID = "";
        try {
            // Starts with the fixed prefix "35" and appends the last decimal digit of the length
            // of each of thirteen Build fields. A six-character BRAND adds 6, and a
            // twelve-character MODEL adds 2.
            String deviceId = "35";
            deviceId += Build.BOARD.length() % 10;
            deviceId += Build.BRAND.length() % 10;
            deviceId += Build.CPU_ABI.length() % 10;
            deviceId += Build.DEVICE.length() % 10;
            deviceId += Build.DISPLAY.length() % 10;
            deviceId += Build.HOST.length() % 10;
            deviceId += Build.ID.length() % 10;
            deviceId += Build.MANUFACTURER.length() % 10;
            deviceId += Build.MODEL.length() % 10;
            deviceId += Build.PRODUCT.length() % 10;
            deviceId += Build.TAGS.length() % 10;
            deviceId += Build.TYPE.length() % 10;
            deviceId += Build.USER.length() % 10;
            TelephonyManager phonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = phonyManager.getDeviceId();
            // The IMEI, MAC and Bluetooth address are saved to UserPrefs as soon as they are read,
            // so these stores remain even if a later step throws.
            UserPrefs.setAndroidImei(imei);
            String androidID = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
            Logger2.error("DeviceInfoUtil", "initHhAndroidID: androidID = " + androidID + ", imei = "+imei);
            String macAddress = getWifiMacAddress();
            UserPrefs.setAndroidMac(macAddress);
            // 添加蓝牙地址唯一性
            String bluetoothAddress = "";
            // Without a Bluetooth adapter the address stays empty, and the stored Bluetooth MAC is
            // not written.
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter != null) {
                bluetoothAddress = bluetoothAdapter.getAddress();
                UserPrefs.setAndroidBtMac(bluetoothAddress);
            }
            // Null parts join as the text "null", so a missing IMEI or ANDROID_ID still leaves a
            // string to hash.
            String longID = imei + deviceId + androidID + macAddress + bluetoothAddress;

            Logger2.error("DeviceInfoUtil", "initHhAndroidID longID = " + longID);

            // compute hhUniqueID
            MessageDigest m;
            m = MessageDigest.getInstance("MD5");
            m.update(longID.getBytes(), 0, longID.length());
            // get md5 bytes
            byte p_md5Data[] = m.digest();
            // create a hex string
            for (byte md5Byte : p_md5Data) {
                // Masking with 0xFF reads the byte as unsigned, and values up to 0xF get a leading
                // zero, so each byte adds exactly two digits: 0x0A gives "0a", which becomes "0A"
                // after upper-casing.
                int b = (0xFF & md5Byte);
                // if it is a single digit, make sure it have 0 in front (proper padding)
                if (b <= 0xF) {
                    uniqueID += "0";
                }
                // add number to string
                uniqueID += Integer.toHexString(b);
            }

            uniqueID = uniqueID.toUpperCase();

            UserPrefs.setAndroidSerialId(uniqueID);

            Logger2.error("DeviceInfoUtil", "initHhAndroidID hhUniqueID = " + uniqueID);
        } catch (Exception e) {
            Logger2.errorWithStack("DeviceInfoUtil", "initHhAndroidID fail!", e);
            // In the fallback, the same ConnectionManager2 device id is both stored and returned.
            UserPrefs.setAndroidSerialId(ConnectionManager2.getInstance().getDeviceId());
            uniqueID = ConnectionManager2.getInstance().getDeviceId();
        }
        return uniqueID;
    }

    /**
     * Calls AppOpsManager's checkOp(int, int, String) by reflection for the calling uid and this
     * package, and returns the mode it reports. Below KitKat, or if the reflective call fails, it
     * returns -1. Outside an incoming binder call, Binder.getCallingUid() is this process's own
     * uid.
     */
    public static int checkAppOp(Context context, int op) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final Object systemService = context.getSystemService(Context.APP_OPS_SERVICE);
            final Class<?> clazz = systemService.getClass();
            try {
                final Method method = clazz.getDeclaredMethod("checkOp", int.class, int.class, String.class);
                return (Integer) method.invoke(systemService, op, Binder.getCallingUid(),
                        context.getPackageName());
            } catch (NoSuchMethodException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Returns an empty string if READ_PHONE_STATE is not granted or there is no TelephonyManager;
     * otherwise it returns whatever getSubscriberId gives, which can be null.
     */
    static String getSubscriberId(Context mContext) {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }

        String subscriberId = "";
        if (tm != null) {
            subscriberId = tm.getSubscriberId();
        }

        return subscriberId;
    }

    /**
     * 是否是大屏幕，平板、Tv等
     */
    public static boolean isLargeScreen(Context context) {
        int screenLayout = context.getResources().getConfiguration().screenLayout;
        // The size bits are compared as an ordered value, so LARGE and XLARGE count as large,
        // while SMALL and NORMAL do not.
        return (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
