package com.weldario.mark.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/** App-wide helpers: context, preferences, network, dates, text and files. */
public class CommUtils {

    private static final String PREFS = "weldario";
    /** Clicks closer together than this count as one. */
    private static final long CLICK_INTERVAL = 500;

    private static Context context;
    private static long lastClickTime;

    /** Called once by the application before anything else. */
    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    /** The device's ANDROID_ID; a device without one gets an id made once and kept. */
    public static String getDeviceId() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null || id.isEmpty()) {
            id = getPreference("deviceId");
            if (id.isEmpty()) {
                id = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
                savePreference("deviceId", id);
            }
        }
        return id;
    }

    private static SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The stored string, or "" when there is none. */
    public static String getPreference(String key) {
        return prefs().getString(key, "");
    }

    public static boolean getPreferenceBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public static void savePreference(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void savePreferenceBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /** The app's versionName. */
    public static String getVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean hasInternet() {
        return isNetAvailable(context);
    }

    public static boolean isNetAvailable(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean hasSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** False for a click that follows the previous one within CLICK_INTERVAL ms. */
    public static boolean isCheckClickTime() {
        long now = SystemClock.elapsedRealtime();
        boolean ok = now - lastClickTime >= CLICK_INTERVAL;
        lastClickTime = now;
        return ok;
    }

    public static void showToast(String msg) {
        ToastUtil.makeText(context, msg);
    }

    /** Hides the soft keyboard that the given field opened. */
    public static void hintKbTwo(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /** Lower-case hex MD5 of the text's UTF-8 bytes. */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** True when the text holds a Chinese character. */
    public static boolean isHasChar(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (Character.UnicodeScript.of(text.codePointAt(i)) == Character.UnicodeScript.HAN) {
                return true;
            }
        }
        return false;
    }

    /** True when the QQ client is installed. */
    public static boolean isQQClientAvailable(Context ctx) {
        try {
            ctx.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** A time in ms since the epoch, in the given pattern. */
    public static String paserTimeToYMD(long time, String pattern) {
        return DateToString(new Date(time), pattern);
    }

    /** The title, or when it is empty the first line of the text. */
    public static String getDateTitle(String title, String describe) {
        if (title != null && !title.trim().isEmpty()) {
            return title.trim();
        }
        return describe == null ? "" : describe.trim().split("\n", 2)[0];
    }

    /** The date in the text, or null when it does not fit the pattern. */
    public static Date stringToDate(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String DateToString(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * Copies the files of an assets folder, and its sub-folders, into destPath; an existing file
     * is replaced only when overwrite is set.
     */
    public static void copyFiles2Assets(Context ctx, String assetDir, String destPath, boolean overwrite) {
        try {
            String[] names = ctx.getAssets().list(assetDir);
            new File(destPath).mkdirs();
            for (String name : names) {
                String asset = assetDir + "/" + name;
                File dest = new File(destPath, name);
                String[] children = ctx.getAssets().list(asset);
                if (children != null && children.length > 0) {
                    copyFiles2Assets(ctx, asset, dest.getPath(), overwrite);
                } else if (overwrite || !dest.exists()) {
                    // a name may hold folders (Robolectric's assets list nested files)
                    dest.getParentFile().mkdirs();
                    try (InputStream in = ctx.getAssets().open(asset); OutputStream out = new FileOutputStream(dest)) {
                        FileUtils.copy(in, out);
                    }
                }
            }
        } catch (IOException e) {
            CommLog.e("copyFiles2Assets", e.toString());
        }
    }

    /** The height the view wants when nothing limits it. */
    public static int getMeasureHeight(View view) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return view.getMeasuredHeight();
    }

    /** The html made safe inside a single-quoted JavaScript string of a javascript: URL. */
    public static String formatHtml(String html) {
        if (html == null) {
            return "";
        }
        return html.replace("\\", "\\\\").replace("'", "\\'").replace("%", "\\x25")
                .replace("\r", "\\r").replace("\n", "\\n")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }

    /** The theme's html made safe the same way as formatHtml. */
    public static String formatThemeHtml(String html) {
        return formatHtml(html);
    }
}
