/*
 * Runs for every request built by the shared RestAdapter and reads static fields set elsewhere, so
 * a new token applies to the next request.
 */
package com.veltaren.android.client.helper;

import retrofit.RequestInterceptor;

/**
 * Adds the bearer token and the visit and visitor tokens, each only while it is set.
 */
public class UdemyAPIRequestInterceptor implements RequestInterceptor {
    public static String visitToken;
    public static String visitorToken;
    /**
     * Not read here; the application compares it with the clock to decide whether a new visit is
     * needed.
     */
    public static long visitLastRefreshTime;

    @Override
    public void intercept(RequestFacade request) {
        if (UdemyAPIConstants.bearerToken != null) {
            request.addHeader("Authorization", "Bearer " + UdemyAPIConstants.bearerToken);
        }
        if (visitToken != null) {
            request.addHeader("X-Visit-Token", visitToken);
        }
        if (visitorToken != null) {
            request.addHeader("X-Visitor-Token", visitorToken);
        }
    }
}
