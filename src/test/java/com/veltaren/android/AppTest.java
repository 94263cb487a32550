/*
 * Base of the app tests, run under Robolectric. Before each test it reloads the served API data,
 * which also empties its visits, and clears the static bearer token, so nothing a test adds or
 * logs in carries into the next. The helpers reach the application and its UserInfo preferences,
 * pump the main looper until a condition holds, follow the activity an activity starts, and read
 * analytics events back from the log.
 */
package com.veltaren.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.veltaren.android.client.helper.UdemyAPIConstants;
import com.veltaren.api.ApiServer;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** Runs the app with the API stand-in serving stubs/api-data.json afresh for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Prefix of the app's preference keys; KEY + "user.bearer_token" is the same key
     * UserInfoFetchTask removes on a 401.
     */
    static final String KEY = "com.veltaren.android.sa.freePrepForHtml5Game.";

    @Before
    public void resetApi() throws Exception {
        ApiServer.start();
        // The token is static, so a token set by one test would otherwise reach the next test's
        // requests.
        UdemyAPIConstants.bearerToken = null;
    }

    static UdemyApplication app() {
        return (UdemyApplication) RuntimeEnvironment.getApplication();
    }

    static SharedPreferences userInfo() {
        // Mode 0 is Context.MODE_PRIVATE.
        return app().getSharedPreferences("UserInfo", 0);
    }

    /** Runs the main looper until the condition holds; fails after about ten seconds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Each round advances the looper clock by 100 ms and sleeps 25 ms of real time so
        // background threads can answer; 400 rounds give about 400 × 25 ms = 10 s before the
        // assertion fails.
        for (int i = 0; !condition.call(); i++) {
            assertTrue("timed out", i < 400);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
    }

    /** Opens the activity that the given one starts next. */
    static Activity next(Activity activity) throws Exception {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // getNextStartedActivity consumes the intent that peek only looked at. The same intent
        // builds the new activity, so its extras and data carry over.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    /** The data of the last analytics event of that name, or null. */
    static JSONObject sent(String event) throws Exception {
        JSONObject data = null;
        // Messages have the form "name json". Matching on name plus a space keeps "user_identify"
        // from matching a longer event name. A later match replaces an earlier one, and with no
        // match the result is null.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Apsalar")) {
            if (item.msg.startsWith(event + " ")) {
                data = new JSONObject(item.msg.substring(event.length() + 1));
            }
        }
        return data;
    }
}
