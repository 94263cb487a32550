/*
 * Starts a fresh visit with the server. When queued, it records the refresh time and clears the
 * stored visit and the interceptor's visit token. When run, it reads the saved UTM campaign
 * values, deletes them, and requests a new visit hash whose result is handled by a VisitCallback
 * holding this job. The refresh time is kept both in a static interceptor field and in the
 * UserInfo preferences.
 */
package com.veltaren.android.job;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.client.helper.UdemyAPIRequestInterceptor;
import com.veltaren.android.helper.Constants;
import com.veltaren.android.helper.L;

import javax.inject.Inject;

import unnamed.VisitCallback;

public class SetupVisitJob extends UdemyBaseJob {

    @Inject
    UdemyAPI.UdemyAPIClient apiClient;

    @Inject
    public UdemyApplication application;

    /**
     * Filled by loadUtmParams in onRun just before the visit request; they are null until then.
     */
    String utmId = null;
    String utmSource = null;
    String utmTerm = null;
    String utmMedium = null;
    String utmContent = null;
    String utmName = null;
    String utmMatchtype = null;

    public SetupVisitJob() {
        super(true, Priority.USER_FACING);
    }

    @Override
    public void onAdded() {
        // onAdded runs when the job is queued, before onRun, so the old visit and token are
        // already gone when the new request is made.
        updateVisitRefreshTimer(application);
        application.removeFromSharedPref("com.veltaren.android.sa.freePrepForHtml5Game.visit");
        UdemyAPIRequestInterceptor.visitToken = null;
    }

    @Override
    public void onRun() {
        try {
            loadUtmParams();
            // Loading must come first: removal deletes the keys listed in UTM_CONSTANTS_ARRAY, and
            // the fields keep the values for the request, so campaign data is sent with one visit.
            removeUtmParams();
            apiClient.getVisitHash(utmId, utmSource, utmTerm, utmMedium, utmMatchtype, utmContent, utmName, new VisitCallback(this));
        } catch (Throwable throwable) {
            L.e(throwable);
        }
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Never retried; errors in onRun are already logged and swallowed.
        return false;
    }

    public static void updateVisitRefreshTimer(Context context) {
        long now = System.currentTimeMillis();
        UdemyAPIRequestInterceptor.visitLastRefreshTime = now;

        SharedPreferences sp = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor spEditor = sp.edit();
        spEditor.putLong("com.veltaren.android.sa.freePrepForHtml5Game.visit_refresh_timer", now);
        spEditor.commit();
    }

    public static long getVisitRefreshTimer(Context context) {
        SharedPreferences sp = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        // Returns 0 when no refresh has been recorded.
        return sp.getLong("com.veltaren.android.sa.freePrepForHtml5Game.visit_refresh_timer", 0);
    }

    private void loadUtmParams() {
        utmId = application.getStringFromSharedPref("utm_id");
        utmSource = application.getStringFromSharedPref("utm_source");
        utmTerm = application.getStringFromSharedPref("utm_term");
        utmMedium = application.getStringFromSharedPref("utm_medium");
        utmContent = application.getStringFromSharedPref("utm_content");
        utmName = application.getStringFromSharedPref("utm_name");
        utmMatchtype = application.getStringFromSharedPref("utm_matchtype");
    }

    private void removeUtmParams() {
        for (int i=0; i<Constants.UTM_CONSTANTS_ARRAY.length;i++) {
            application.removeFromSharedPref(Constants.UTM_CONSTANTS_ARRAY[i]);
        }
    }


}
