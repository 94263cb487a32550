/*
 * Holds the bearer token that the request interceptor reads for each request.
 */
package com.veltaren.android.client.helper;

public class UdemyAPIConstants {
    // Sent as "Authorization: Bearer <token>" while set; null when nobody is logged in.
    public static String bearerToken;
}
