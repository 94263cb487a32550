/*
 * Holds the campaign parameter names, which match the query names of the visit call.
 */
package com.veltaren.android.helper;

public class Constants {
    // The campaign keys that SetupVisitJob sends once and then removes.
    public static final String[] UTM_CONSTANTS_ARRAY = {"utm_id", "utm_source", "utm_term", "utm_medium",
            "utm_content", "utm_name", "utm_matchtype"};
}
