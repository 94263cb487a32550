/*
 * Records whether the launch intent carried data, then posts SplashStartupTask with a 500 ms
 * delay, passing this activity. The task can read the public fields and the visible flag that
 * onResume and onPause keep. Both static helpers start the next screen and finish this one.
 */
package com.veltaren.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import unnamed.SplashStartupTask;

/**
 * The launcher: shortly after it starts, SplashStartupTask routes to the login or the main screen.
 */
public class SplashActivity extends Activity {
    public UdemyApplication application;
    public boolean hasDeepLink;
    private boolean visible;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (UdemyApplication) getApplication();
        hasDeepLink = getIntent().getData() != null;
        new Handler().postDelayed(new SplashStartupTask(this), 500);
    }

    @Override
    protected void onResume() {
        super.onResume();
        visible = true;
    }

    @Override
    protected void onPause() {
        visible = false;
        super.onPause();
    }

    public boolean isVisible() {
        return visible;
    }

    public static void proceedToLogin(SplashActivity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
        activity.finish();
    }

    public static void proceedWithoutLogin(SplashActivity activity) {
        // Passes the launch intent's data on to MainActivity so a deep link survives the hop; with
        // no data, setData receives null.
        activity.startActivity(new Intent(activity, MainActivity.class).setData(activity.getIntent().getData()));
        activity.finish();
    }
}
