/*
 * Static helpers used across the app: a SharedPreferences wrapper over one private file,
 * soft-keyboard and window-flag helpers, dp-to-pixel conversion, builders for login and device
 * request objects, locale switching, and text parsing and validation for links, commands, phone
 * numbers, passwords and names. Many public methods are aliases that forward to a single
 * implementation, so a change in behaviour belongs in the target method. The preference, device
 * and locale helpers read HHApplication.appContext, so it must be set before their first call. The
 * only mutable static state is the server language prefix, written by setAppLanguage or
 * setServerPrefix and read by getServerPrefix.
 */
package com.cyvenex.hoho.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.cyvenex.hoho.app.HHApplication;

import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import hoho.cif.common.service.facade.model.DeviceInfo;
import hoho.cif.common.service.facade.model.LoginInfo;

/**
 * Soft keyboard show/hide, the app's key-value preference store (backing UserPrefs), id
 * generation, login/device parameter builders, dp/px and text validators.
 */
public final class KeyboardUtils {

    /**
     * Every getter and setter below reads and writes this one private preferences file, so keys
     * from different callers share one namespace.
     */
    private static final String PREFS_NAME = "hoho_prefs";
    /** The direct-send prefix of the speaker input: the rest is sent as plain text. */
    private static final String DIRECT_PREFIX = "//";
    /** A special command: "/cmd argument". */
    private static final Pattern COMMAND = Pattern.compile("^/(\\w+)\\s+(.*)$", Pattern.DOTALL);
    private static final Pattern URL = Pattern.compile(
            "((https?|ftp)://|www\\.)[\\w\\-]+(\\.[\\w\\-]+)+([\\w\\-.,@?^=%&:/~+#]*[\\w\\-@?^=%&/~+#])?",
            Pattern.CASE_INSENSITIVE);

    /**
     * Starts empty and changes only through setServerPrefix, which setAppLanguage also calls with
     * the language part of its code.
     */
    private static String serverPrefix = "";

    private KeyboardUtils() {
    }

    // ------------------------------------------------------------ preferences

    private static SharedPreferences prefs() {
        // Fetched again on every call rather than cached. Writes use apply(), so they reach memory
        // at once and disk asynchronously.
        return HHApplication.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        // A missing key gives "" rather than null, so callers cannot tell an unset key from one
        // stored as empty.
        return prefs().getString(key, "");
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key) {
        // A missing key reads as 0.
        return prefs().getInt(key, 0);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    // ------------------------------------------------------------ keyboard

    private static InputMethodManager imm(View view) {
        return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void showKeyboard(View view) {
        if (view == null) {
            return;
        }
        // Focus is requested first because the input method shows for the focused view; otherwise
        // showSoftInput may do nothing.
        view.requestFocus();
        InputMethodManager manager = imm(view);
        if (manager != null) {
            manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void showSoftInput(View view) {
        showKeyboard(view);
    }

    public static void showSoftKeyboard(View view) {
        showKeyboard(view);
    }

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager manager = imm(view);
        if (manager != null) {
            // Hides by the view's window token, so any view in the same window will do, not only
            // the focused field.
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideSoftInput(View view) {
        hideKeyboard(view);
    }

    public static void hideSoftKeyboard(View view) {
        hideKeyboard(view);
    }

    /** Keeps the screen on and the window from resizing while a recording is locked. */
    public static void setLocked(Activity activity, boolean locked) {
        setRecording(activity, locked);
    }

    public static void setRecording(Activity activity, boolean recording) {
        if (activity == null) {
            return;
        }
        // Only the keep-screen-on flag is toggled. Calls with the same value repeat the add or
        // clear with no further effect.
        if (recording) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // A null text is stored as an empty clip instead of being passed on.
            clipboard.setPrimaryClip(ClipData.newPlainText("hoho", text == null ? "" : text));
        }
    }

    // ------------------------------------------------------------ dp / px

    public static int dp2px(Context context, float dp) {
        // A null context falls back to the system resources, which carry the display metrics but
        // none of the app's own configuration.
        Resources resources = context == null ? Resources.getSystem() : context.getResources();
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values. At
        // density 2.625, 3dp gives 7.875 + 0.5 = 8.375, which becomes 8.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics()) + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int toPixels(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int toPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    // ------------------------------------------------------------ ids and request parameters

    /** A new client-side message id. */
    public static String generateMessageId() {
        // A random UUID with its four hyphens removed, giving 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String generateId() {
        return generateMessageId();
    }

    /** Login parameters: the account (or figure) and phone number as mobile, the password or code. */
    public static LoginInfo buildLoginInfo(String account, String mobile, String password) {
        LoginInfo info = new LoginInfo();
        // The mobile field falls back to account only when mobile is null or empty; account is
        // otherwise unused.
        info.setMobile(TextUtils.isEmpty(mobile) ? account : mobile);
        info.setPassword(password);
        return info;
    }

    public static LoginInfo buildAutoLoginParams(String account, String mobile, String password) {
        return buildLoginInfo(account, mobile, password);
    }

    /** This device as the server records it. */
    public static DeviceInfo createDeviceInfo() {
        DeviceInfo info = new DeviceInfo();
        // The id comes from UserPrefs, so it is whatever that store holds for this install.
        info.setDeviceId(UserPrefs.getDeviceId());
        info.setDeviceBrand(Build.BRAND);
        info.setDeviceModel(Build.MODEL);
        info.setSystemType("Android");
        info.setSystemVersion(Build.VERSION.RELEASE);
        info.setHohoVersion(DeviceInfoUtil.getVersionName(HHApplication.appContext));
        // One timestamp serves as both creation and last-used time, so each new DeviceInfo looks
        // freshly created.
        long now = System.currentTimeMillis();
        info.setCreateDate(now);
        info.setLastUsedDate(now);
        return info;
    }

    public static DeviceInfo getDeviceInfo() {
        return createDeviceInfo();
    }

    public static DeviceInfo getBaseDeviceInfo() {
        return createDeviceInfo();
    }

    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // Any metadata type is turned into text with String.valueOf, so an integer entry comes
            // back as its decimal digits.
            if (info.metaData != null && info.metaData.get(key) != null) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException ignore) {
        }
        // Returned both when the key is absent and when the package lookup fails.
        return "";
    }

    /** Switches the app's locale, e.g. "zh" or "en". */
    public static void setAppLanguage(String code) {
        if (TextUtils.isEmpty(code)) {
            return;
        }
        // Only the part before the first '/' is kept, so "en/US" gives the language "en". That
        // part also becomes the server prefix.
        String language = code.contains("/") ? code.substring(0, code.indexOf('/')) : code;
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = HHApplication.appContext.getResources();
        // The current configuration is copied and changed, so only the locale differs from it.
        // Resources already inflated keep their old text.
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        setServerPrefix(language);
    }

    /** The language prefix the server's pages are asked in. */
    public static void setServerPrefix(String prefix) {
        serverPrefix = prefix == null ? "" : prefix;
    }

    public static String getServerPrefix() {
        return serverPrefix;
    }

    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    // ------------------------------------------------------------ text

    public static Matcher getUrlMatcher(String text) {
        // A null text is matched as "", so callers can run find() without a null check.
        return URL.matcher(text == null ? "" : text);
    }

    public static boolean isUrl(String text) {
        // The trimmed text must be a link as a whole; a link inside a sentence does not count.
        return text != null && URL.matcher(text.trim()).matches();
    }

    /** The first link in the text, else the text itself. */
    public static String extractUrl(String text) {
        Matcher matcher = getUrlMatcher(text);
        // With no link the input is returned unchanged, including null.
        return matcher.find() ? matcher.group() : text;
    }

    public static String parseUrl(String text) {
        return extractUrl(text);
    }

    /** Adds the scheme to a link typed without one. */
    public static String formatUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String trimmed = url.trim();
        return trimmed.matches("(?i)^[a-z][a-z0-9+.-]*://.*") ? trimmed : "http://" + trimmed;
    }

    public static String getHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String host = Uri.parse(formatUrl(url)).getHost();
        return host == null ? "" : host;
    }

    /** The registered domain of the link's host (its last two labels). */
    public static String getDomain(String url) {
        String host = getHost(url);
        String[] parts = host.split("\\.");
        // Keeps the last two labels, so "a.b.c.d" gives "c.d"; a host of one or two labels, or "",
        // comes back whole.
        return parts.length <= 2 ? host : parts[parts.length - 2] + "." + parts[parts.length - 1];
    }

    /** The last path segment. */
    public static String getFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String clean = path;
        // The query string is cut off before the last '/' is searched, so a slash inside the query
        // cannot end the name.
        int query = clean.indexOf('?');
        if (query >= 0) {
            clean = clean.substring(0, query);
        }
        // With no '/' at all, lastIndexOf gives -1 and the whole string is kept. A trailing '/'
        // gives "".
        return clean.substring(clean.lastIndexOf('/') + 1);
    }

    /** The file name without its extension. */
    public static String getNameFromPath(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        // The dot must be past index 0, so a name like ".config" is kept whole rather than
        // becoming "".
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public static boolean isDirectSend(String text) {
        return text != null && text.startsWith(DIRECT_PREFIX);
    }

    public static String stripDirectPrefix(String text) {
        // "// hi " becomes "hi". Text without the prefix is returned as it was, without trimming.
        return isDirectSend(text) ? text.substring(DIRECT_PREFIX.length()).trim() : text;
    }

    public static boolean isSpecialCommand(String text) {
        // The command word must be followed by whitespace, so "/cmd" on its own does not match.
        // DOTALL lets the argument span several lines.
        return text != null && COMMAND.matcher(text).matches();
    }

    public static String extractCommandArgument(String text) {
        Matcher matcher = COMMAND.matcher(text == null ? "" : text);
        // "/say   hello" gives "hello". Text that is not a command, null included, comes back
        // unchanged.
        return matcher.matches() ? matcher.group(2).trim() : text;
    }

    /** The text with each occurrence of keyword coloured. */
    public static CharSequence highlightKeyword(String text, String keyword) {
        if (text == null) {
            return "";
        }
        SpannableString spannable = new SpannableString(text);
        if (!TextUtils.isEmpty(keyword)) {
            // Both strings are lowercased so the search ignores case while the span positions
            // still index the original text.
            String lower = text.toLowerCase(Locale.ROOT);
            String key = keyword.toLowerCase(Locale.ROOT);
            int index = lower.indexOf(key);
            while (index >= 0) {
                // Each match gets its own span object, because one span instance can be attached
                // to a Spannable only once.
                spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6600")), index, index + key.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The search resumes after the match, so matches never overlap: "aaa" with keyword
                // "aa" colours only the first two letters.
                index = lower.indexOf(key, index + key.length());
            }
        }
        return spannable;
    }

    /** 138 0013 8000 style. */
    public static String formatPhoneNumber(String phone) {
        if (phone == null) {
            return "";
        }
        String digits = phone.replaceAll("\\s", "");
        // Only an 11-digit string is grouped; any other length comes back with its whitespace
        // removed and no spaces added.
        if (digits.length() != 11) {
            return digits;
        }
        // Groups 3, 4 and 4 digits: "12345678901" becomes "123 4567 8901".
        return digits.substring(0, 3) + " " + digits.substring(3, 7) + " " + digits.substring(7);
    }

    public static String formatPhone(String phone) {
        return formatPhoneNumber(phone);
    }

    /** Replaces the middle `count` characters with '*'. */
    public static String maskString(String text, int count) {
        // A text no longer than count comes back unmasked, as does null.
        if (text == null || text.length() <= count) {
            return text;
        }
        // The mask is centred, rounding left. For 11 characters and count 4, start is (11 - 4) / 2
        // = 3, so indexes 3 to 6 become '*'.
        int start = (text.length() - count) / 2;
        StringBuilder builder = new StringBuilder(text);
        for (int i = start; i < start + count; i++) {
            builder.setCharAt(i, '*');
        }
        return builder.toString();
    }

    public static String maskPhone(String phone, int count) {
        return maskString(phone, count);
    }

    public static boolean isMobileNumber(String text) {
        // Exactly 11 digits, the first of them 1. Spaces or a country code make it fail.
        return text != null && text.matches("^1\\d{10}$");
    }

    public static boolean isValidMobile(String text) {
        return isMobileNumber(text);
    }

    /** 6 to 20 letters or digits, with at least one of each. */
    public static boolean isPasswordValid(String password) {
        // The two lookaheads require at least one digit and one letter; the main class then allows
        // only ASCII letters and digits.
        return password != null && password.matches("^(?=.*[0-9])(?=.*[A-Za-z])[0-9A-Za-z]{6,20}$");
    }

    public static boolean isPasswordLegal(String password) {
        return isPasswordValid(password);
    }

    /** 1 to 20 characters, no control characters. */
    public static boolean isValidName(String name) {
        return name != null && name.length() >= 1 && name.length() <= 20 && !name.matches(".*\\p{Cntrl}.*");
    }

    /** Non-blank and without characters the search cannot take. */
    public static boolean isValidText(String text) {
        // Rejects %, _, backslash and both quote characters as well as blank text.
        return text != null && text.trim().length() > 0 && !text.matches(".*[%_\\\\'\"].*");
    }

    public static boolean isLocationValid(double longitude, double latitude) {
        return longitude >= -180 && longitude <= 180 && latitude >= -90 && latitude <= 90
                && !(longitude == 0 && latitude == 0);
    }

    public static int toInt(String text) {
        try {
            // Every non-digit is removed first, so "a1b2" gives 12. An empty result, or one that
            // overflows an int, throws and so gives 0.
            return Integer.parseInt(text == null ? "" : text.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
