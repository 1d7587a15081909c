/*
 * Persists licensing state for a native certificate check in one private SharedPreferences file,
 * and fetches fresh license bytes over HTTP. Byte payloads (init, instance and license data) are
 * kept as Base64 strings, and dates are kept as longs in seconds. init must run before the date
 * getters mean anything: it records the install date and, when the init data differs from what was
 * stored, drops the instance and license data that belonged to the old init data. reset wipes
 * every key, including the last connection date, and then runs init again.
 */
package com.evtatec.atk.core.certificate;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

public class CertificateCallbackAndroid implements ICertificatePlatformCallback
{
  private static final String TAG = "CertificateCallback";

  private final static boolean DBG = false;

  private static final String PREFS_NAME = "f4ef8bac9f1875bc2e2c2762c31bb1f949c04848";

  private static final String KEY_LICENSE_DATA = "f976b2fb18f45aa807fc681736e44a554f4e0b98";
  private static final String KEY_LAST_CONNECTION_DATE = "s4gezc8h9q6rcqykg4zcs69ugebcxyut99mg47d9";
  private static final String KEY_INIT_DATA = "ebaed9907ac2053a6c934518a2213b42c9508908";
  private static final String KEY_INSTALL_DATE = "4d8be95b0232d243bf67e13f764634b4b75cd6cf";
  private static final String KEY_INSTANCE_DATA = "9c1a5a3db7d550a39a98b80c46e6081580b226e3";

  /**
   * Application context, so the object does not hold an Activity; every preference and package
   * lookup goes through it.
   */
  private final Context mApplicationContext;

  public CertificateCallbackAndroid(final Context context)
  {
    this.mApplicationContext = context == null ? null : context.getApplicationContext();

    // Relaxes StrictMode for the thread running this constructor, so blocking disk and network
    // calls made later on that thread, such as requestLicenseData, are not flagged.
    StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
            .permitAll().build());
  }

  @Override
  public byte[] getInstanceData()
  {
    // Reverses storeInstanceData, which writes the bytes as Base64 with the same DEFAULT flags.
    return Base64.decode(
            this.mApplicationContext.getSharedPreferences(PREFS_NAME, 0)
                    .getString(KEY_INSTANCE_DATA, ""),
            Base64.DEFAULT);
  }

  @Override
  public byte[] getLicenseData()
  {
    return Base64.decode(
            this.mApplicationContext.getSharedPreferences(PREFS_NAME, 0)
                    .getString(KEY_LICENSE_DATA, ""),
            Base64.DEFAULT);
  }

  @Override
  public byte[] requestLicenseData(String url)
  {
    // Stays empty unless a 200 response body is read in full, so a missing permission, another
    // status code or any IOException all yield a zero-length array rather than null.
    byte[] result = {};

    if (!checkInternetPermission(this.mApplicationContext))
    {
      Log.e(TAG, "Need to add the android.permission.INTERNET");
    }
    else
    {
      try
      {
        HttpURLConnection connection = (HttpURLConnection) new URL(url)
                .openConnection();

        connection.addRequestProperty("Accept",
                "application/vnd.myscript.atk.certificate");

        connection.connect();

        InputStream inputStream = null;
        try
        {
          int responseCode = connection.getResponseCode();
          if (responseCode != 200)
          {
            Log.e(TAG, "requestLicenseData(): code=" + responseCode);
          }
          else
          {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

            inputStream = connection.getInputStream();

            byte[] buf = new byte[2048];

            int size;
            // Copies the body in 2048-byte chunks until read reports end of stream; a 5000-byte
            // body takes three reads of 2048, 2048 and 904 bytes.
            while ((size = inputStream.read(buf)) > 0)
            {
              byteArrayOutputStream.write(buf, 0, size);
            }

            result = byteArrayOutputStream.toByteArray();
          }
        }
        finally
        {
          // Closing the stream and disconnecting run even when reading fails; a close error is
          // dropped because the body, if any, is already copied.
          if (inputStream != null)
          {
            try
            {
              inputStream.close();
            }
            catch (IOException e)
            {
              // ignore it
            }
          }

          if (connection != null)
          {
            connection.disconnect();
          }
        }
      }
      catch (IOException ex)
      {
        // ignore it, an empty result is returned
      }
    }

    return result;
  }

  @Override
  public String getDeviceId()
  {
    return Settings.Secure.getString(this.mApplicationContext.getContentResolver(), Settings.Secure.ANDROID_ID);
  }

  @Override
  public String getAppName()
  {
    return this.mApplicationContext.getPackageName();
  }

  @Override
  public long getDate()
  {
    // Install date in seconds as written by init, or 0 when init has never stored one.
    return this.mApplicationContext.getSharedPreferences(PREFS_NAME, 0).getLong(KEY_INSTALL_DATE, 0);
  }

  @Override
  public long getLastSuccessfulConnectionDate()
  {
    // Seconds from storeLastSuccessfulConnectionDate, or -1 when no connection has been recorded,
    // which lets callers tell "never" from a real time.
    return this.mApplicationContext.getSharedPreferences(PREFS_NAME, 0).getLong(KEY_LAST_CONNECTION_DATE, -1);
  }

  @Override
  public void init(byte[] initData)
  {
    SharedPreferences preferences = this.mApplicationContext.getSharedPreferences(PREFS_NAME, 0);

    byte[] oldInitData = Base64.decode(preferences.getString(KEY_INIT_DATA, ""), Base64.DEFAULT);

    // Only a change in init data rewrites state, so repeated init calls with the same bytes keep
    // the stored license data, instance data and install date.
    boolean dataChanged = !Arrays.equals(oldInitData, initData);
    if (dataChanged)
    {
      SharedPreferences.Editor editor = preferences.edit();

      editor.putString(KEY_INIT_DATA, Base64.encodeToString(initData, Base64.DEFAULT));
      // Instance and license data belong to the previous init data, so they are dropped and must
      // be stored again.
      editor.remove(KEY_INSTANCE_DATA);
      editor.remove(KEY_LICENSE_DATA);

      long currentTime = System.currentTimeMillis();
      long installDate;
      try
      {
        PackageInfo packageInfo = this.mApplicationContext.getPackageManager().getPackageInfo(getAppName(), 0);
        installDate = packageInfo.firstInstallTime;

        // Clamps the package's first install time so the stored date is never later than now.
        if (installDate >= currentTime)
        {
          installDate = currentTime;
        }
      }
      catch (PackageManager.NameNotFoundException ignore)
      {
        // Falls back to the current time if the package lookup fails.
        installDate = currentTime;
      }

      // Milliseconds become whole seconds by truncation: 5,999 ms is stored as 5.
      editor.putLong(KEY_INSTALL_DATE, installDate / 1000);

      editor.apply();
    }
  }

  @Override
  public void reset(byte[] initData)
  {
    SharedPreferences preferences = this.mApplicationContext.getSharedPreferences(PREFS_NAME, 0);
    SharedPreferences.Editor editor = preferences.edit();

    // All five keys are cleared first; apply updates the in-memory preferences at once, so the
    // init call below compares against the cleared state rather than the old init data.
    editor.remove(KEY_INSTALL_DATE);
    editor.remove(KEY_LAST_CONNECTION_DATE);
    editor.remove(KEY_INIT_DATA);
    editor.remove(KEY_LICENSE_DATA);
    editor.remove(KEY_INSTANCE_DATA);
    editor.apply();

    init(initData);
  }

  @Override
  public void storeLicenseData(byte[] data)
  {
    SharedPreferences.Editor editor = this.mApplicationContext.getSharedPreferences(PREFS_NAME, 0).edit();
    editor.putString(KEY_LICENSE_DATA, Base64.encodeToString(data, Base64.DEFAULT));
    editor.apply();
  }

  @Override
  public void storeLastSuccessfulConnectionDate()
  {
    SharedPreferences.Editor editor = this.mApplicationContext.getSharedPreferences(PREFS_NAME, 0).edit();
    // Stored in seconds, matching the install date.
    editor.putLong(KEY_LAST_CONNECTION_DATE, System.currentTimeMillis() / 1000);
    editor.apply();
  }

  @Override
  public void storeInstanceData(byte[] data)
  {
    SharedPreferences.Editor editor = this.mApplicationContext.getSharedPreferences(PREFS_NAME, 0).edit();
    editor.putString(KEY_INSTANCE_DATA, Base64.encodeToString(data, Base64.DEFAULT));
    editor.apply();
  }

  private static boolean checkInternetPermission(Context context)
  {
    // Checks INTERNET for the app itself or its caller; without it requestLicenseData logs an
    // error and returns no data.
    return PackageManager.PERMISSION_GRANTED == context.checkCallingOrSelfPermission(
            "android.permission.INTERNET");
  }
}
