/*
 * Builds the map of device and app facts that HttpRequester posts as JSON. It holds the OS and its
 * version, brand, model, Android ID, screen size in pixels and package name, plus the version name
 * when the package lookup succeeds. The three-argument overload starts from that map and adds the
 * app and user ids.
 */
package ad.reward.net;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.Map;

public class RequestParams {

    /**
     * The device and app facts the ad server wants.
     */
    public static Map<String, Object> build(Context context) {
        Map<String, Object> params = new HashMap<>();
        // Screen width and height are physical pixels, taken from the current resources' display
        // metrics.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        params.put("os", "android");
        params.put("osVersion", Build.VERSION.RELEASE);
        params.put("brand", Build.BRAND);
        params.put("model", Build.MODEL);
        // The Android ID is read from Settings.Secure on every call; nothing is cached.
        params.put("androidId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        params.put("screenWidth", metrics.widthPixels);
        params.put("screenHeight", metrics.heightPixels);
        params.put("packageName", context.getPackageName());
        try {
            // When the package lookup fails, the versionName key is left out rather than set to an
            // empty value.
            params.put("versionName", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // not installed under this name: leave it out
        }
        return params;
    }

    public static Map<String, Object> build(String appId, String userId, Context context) {
        // Each call builds a fresh map, so the ids are added to this request's map only. appId and
        // userId are put last, after the device facts.
        Map<String, Object> params = build(context);
        params.put("appId", appId);
        params.put("userId", userId);
        return params;
    }
}
