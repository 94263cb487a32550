// Stand-in for the Apsalar analytics SDK, which no registry serves: it only logs each event
// under the tag "Apsalar" and sends nothing.
package com.apsalar.sdk;

import android.util.Log;

import org.json.JSONObject;

public class Apsalar {

    public static void event(String name, JSONObject data) {
        Log.i("Apsalar", name + " " + data);
    }
}
