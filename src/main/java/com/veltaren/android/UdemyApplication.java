/*
 * Runs once per process. It stores itself and a new object graph in static fields that other
 * classes read through getInstance and getObjectGraph. It then loads the stored visit token,
 * visitor token and last refresh time into the request interceptor's static fields before any job
 * is queued. The remaining methods are small helpers over the private UserInfo preferences,
 * resource flags and the Wi-Fi connection info.
 */
package com.veltaren.android;

import android.app.Application;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import com.apsalar.sdk.Apsalar;
import com.veltaren.android.client.helper.UdemyAPIRequestInterceptor;
import com.veltaren.android.dao.model.User;
import com.veltaren.android.job.JobExecuter;
import com.veltaren.android.job.SetupVisitJob;

import dagger.ObjectGraph;

import org.json.JSONObject;

/**
 * Builds the object graph and restores the visit; a new visit is set up when none is stored or
 * it is older than 30 minutes.
 */
public class UdemyApplication extends Application {
    private static UdemyApplication instance;
    private static ObjectGraph objectGraph;

    public String mLoggedUserEmail;
    public User mCurrentUser;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, because static helpers such as Utils.isJobTimeoutReached read preferences
        // through getInstance.
        instance = this;
        objectGraph = ObjectGraph.create(new UdemyModule(this));
        UdemyAPIRequestInterceptor.visitToken = getStringFromSharedPref("com.veltaren.android.sa.freePrepForHtml5Game.visit");
        UdemyAPIRequestInterceptor.visitorToken = getStringFromSharedPref("com.veltaren.android.sa.freePrepForHtml5Game.visitor");
        UdemyAPIRequestInterceptor.visitLastRefreshTime = SetupVisitJob.getVisitRefreshTimer(this);
        // A missing visit token, or a refresh older than 30 minutes (1,800,000 ms), queues a new
        // visit setup. For example, a refresh 31 minutes ago gives 1,860,000 ms, which is over the
        // limit.
        if (UdemyAPIRequestInterceptor.visitToken == null
                || System.currentTimeMillis() - UdemyAPIRequestInterceptor.visitLastRefreshTime > 30 * 60 * 1000L) {
            objectGraph.get(JobExecuter.class).addJob(new SetupVisitJob());
        }
    }

    public static UdemyApplication getInstance() {
        return instance;
    }

    public static ObjectGraph getObjectGraph() {
        return objectGraph;
    }

    public static User getCurrentUser(UdemyApplication application) {
        return application.mCurrentUser;
    }

    public static void sendDeviceRegistration(UdemyApplication application, String registrationEvent, JSONObject deviceInfo) {
        Apsalar.event(registrationEvent, deviceInfo);
    }

    public boolean isMainApp() {
        return getResources().getBoolean(R.bool.is_main_app);
    }

    public boolean isUfbApp() {
        return getResources().getBoolean(R.bool.is_ufb_app);
    }

    public NetworkAddresses getNetworkInfo() {
        // Reads the current Wi-Fi connection info and turns its integer IP address into dotted
        // text with Formatter.formatIpAddress.
        WifiInfo info = ((WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE)).getConnectionInfo();
        return new NetworkAddresses(info.getMacAddress(), Formatter.formatIpAddress(info.getIpAddress()));
    }

    private SharedPreferences userInfo() {
        return getSharedPreferences("UserInfo", MODE_PRIVATE);
    }

    public String getStringFromSharedPref(String key) {
        // Returns null when the key is absent, which onCreate treats as no stored visit.
        return userInfo().getString(key, null);
    }

    public void addToSharedPref(String key, String value) {
        userInfo().edit().putString(key, value).commit();
    }

    public void removeFromSharedPref(String key) {
        userInfo().edit().remove(key).commit();
    }

    public static class NetworkAddresses {
        private final String macAddress;
        private final String ipAddress;

        NetworkAddresses(String macAddress, String ipAddress) {
            this.macAddress = macAddress;
            this.ipAddress = ipAddress;
        }

        public String getMacAddress() {
            return macAddress;
        }

        public String getIpAddress() {
            return ipAddress;
        }
    }
}
