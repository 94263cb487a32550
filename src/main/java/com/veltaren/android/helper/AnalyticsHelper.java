package com.veltaren.android.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.apsalar.sdk.Apsalar;
import com.veltaren.android.UdemyApplication;
import com.veltaren.android.dao.model.User;

import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * Builds analytics payloads: a flat device and app description, and a user-identify event.
 */
public class AnalyticsHelper {

    // Collects device and app parameters for analytics
    static public JSONObject getDeviceParameters(String user_id) {
        // Any failure while filling this object makes the method return null rather than a partial
        // object, so callers must handle null.
        JSONObject params = new JSONObject();

        try {
            // get the user id
            if (user_id == null)
                params.put("user_id", "");
            else
                params.put("user_id", user_id);

            String deviceId = Settings.Secure
                    .getString(UdemyApplication.getInstance()
                            .getApplicationContext().getContentResolver(),
                            Settings.Secure.ANDROID_ID);
            // With org.json, putting a null value removes the key, so "udid", "mac" and
            // "ip_address" can be absent rather than empty.
            params.put("udid", deviceId);

            // The token is read up front but only added at the end, and only when it is not blank.
            String device_token = UdemyApplication.getInstance()
                    .getSharedPreferences("UserInfo", Context.MODE_PRIVATE)
                    .getString("com.veltaren.android.sa.freePrepForHtml5Game.device_token", null);

            // get the application name
            String applicationName = "(unknown)";
            PackageManager pm = UdemyApplication.getInstance()
                    .getPackageManager();
            ApplicationInfo ai = null;
            // A failed lookup is swallowed so that the label falls back to "(unknown)" instead of
            // aborting the whole payload.
            try {
                ai = pm.getApplicationInfo(
                        UdemyApplication.getInstance().getPackageName(), 0);
            } catch (final Exception e) { }
            applicationName = (String) (ai != null ? pm.getApplicationLabel(ai)
                    : "(unknown)");
            params.put("app_name", applicationName);

            // get the packagename from the active context
            String packageName = UdemyApplication.getInstance()
                    .getPackageName();
            params.put("appid", packageName);

            // get the network addresses
            String macAddress = UdemyApplication.getInstance()
                    .getNetworkInfo().getMacAddress();
            String ipAddress = UdemyApplication.getInstance()
                    .getNetworkInfo().getIpAddress();

            // get the mac address
            params.put("mac", macAddress);
            params.put("ip_address", ipAddress);

            // get the device
            params.put("device", Build.MODEL);

            // get the system version
            String systemVersion = Build.VERSION.RELEASE;
            params.put("system_version", systemVersion);

            // get the app version
            String appVersion = UdemyApplication.getInstance()
                    .getPackageManager()
                    .getPackageInfo(
                            UdemyApplication.getInstance().getPackageName(), 0).versionName;
            params.put("app_version", appVersion);

            // get the system name
            params.put("system_name", "Android OS");

            // get the details of the country and language
            params.put("country", Locale.getDefault().getCountry());
            params.put("lang", Locale.getDefault().getLanguage());

            // get the time details
            params.put("timezone", TimeZone.getDefault().getDisplayName());

            // Raw offset in milliseconds, ignoring daylight saving; for example, UTC+2 gives
            // 7200000.
            params.put("gmtoffset", TimeZone.getDefault().getRawOffset());

            // get the advertisement identifier (a_id)
            String a_id = "";
            // a_id, v_id and ate are always constant here; the keys are still written so every
            // payload has the same shape.
            params.put("a_id", a_id);

            // get the vendor identifier (v_id)
            String v_id = "";

            params.put("v_id", v_id);

            // get the tracking limited
            String ate = "0";

            params.put("ate", ate);

            // deviceToken is the only optional key; all others are always written.
            if (StringUtils.isNotBlank(device_token)) {
                params.put("deviceToken", device_token);
            }

        } catch (Throwable e) {
            L.e(e);
            params = null;
        }

        return params;
    }

    /**
     * Associates the specified username with the given user
     *
     * @param username the e-mail address sent with the event
     */
    public static void identifyUser(String username, User user) {
        // This is a silent no-op without a user or outside the main app. A null user id throws on
        // unboxing, is caught, and no event is sent.
        if (user != null && UdemyApplication.getInstance().isMainApp()) {
            try {
                JSONObject data = new JSONObject();
                data.put("email", username);
                data.put("userId", user.getId().longValue());
                Apsalar.event("user_identify", data);
            } catch (Throwable e) {
                L.e(e);
            }
        }
    }
}
