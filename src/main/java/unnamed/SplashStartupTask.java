/*
 * Runnable that, while the splash activity is visible, restores the login state from the
 * "UserInfo" preferences and picks the next step. With a stored bearer token, it sets the static
 * API token and the logged-in email, then starts a user-info fetch task. Without a token, it
 * clears both and either proceeds without login or goes to login.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltaren.android.SplashActivity;
import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.helper.UdemyAPIConstants;

public class SplashStartupTask implements Runnable {
  final SplashActivity activity;

  public SplashStartupTask(SplashActivity activity) {
    this.activity = activity;
  }

  @Override public void run() {
    // If the activity is not visible, the run does nothing.
    if (activity.isVisible()) {
      final SharedPreferences sharedPreferences =
          UdemyApplication.getInstance().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
      if (sharedPreferences.contains("com.veltaren.android.sa.freePrepForHtml5Game.user.bearer_token")) {
        UdemyAPIConstants.bearerToken =
            sharedPreferences.getString("com.veltaren.android.sa.freePrepForHtml5Game.user.bearer_token", null);
        activity.application.mLoggedUserEmail =
            sharedPreferences.getString("com.veltaren.android.sa.freePrepForHtml5Game.user.logged_in_user_email", null);

        new UserInfoFetchTask(this, activity).execute();
      } else {
        // Both are reset so no leftover value remains when no token is stored.
        UdemyAPIConstants.bearerToken = null;
        activity.application.mLoggedUserEmail = null;
        // Going on without login needs all three: a deep link, the "deeplink_needs_logged_in_user"
        // flag false or missing, and isUfbApp false.
        if (activity.hasDeepLink &&
            !sharedPreferences.getBoolean("deeplink_needs_logged_in_user", false)
            && !activity.application.isUfbApp()) { // deep link that works without a logged-in user
          SplashActivity.proceedWithoutLogin(activity);
        } else {
          SplashActivity.proceedToLogin(activity);
        }
      }
    }
  }
}
