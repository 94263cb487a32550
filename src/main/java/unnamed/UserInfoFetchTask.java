/*
 * Checks a saved login when the splash screen starts. It fetches the current user off the UI
 * thread and returns either the user or the Throwable it caught, and onPostExecute then routes on
 * that result's type on the UI thread. A user is stored on the application, identified to
 * analytics, queued for a fraud check and let through. A 401 erases the saved token and email and
 * opens login. Any other result, including a RetrofitError without a response, another status such
 * as 500 or a non-Retrofit failure, proceeds as if still logged in.
 */
package unnamed;

import android.os.AsyncTask;

import com.veltaren.android.SplashActivity;
import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.client.helper.UdemyAPIConstants;
import com.veltaren.android.dao.model.User;
import com.veltaren.android.helper.AnalyticsHelper;
import com.veltaren.android.job.GetFraudUserJob;
import com.veltaren.android.job.JobExecuter;

import javax.inject.Inject;

import retrofit.RetrofitError;

public class UserInfoFetchTask extends AsyncTask<Void, Void, Object> {
  final SplashStartupTask startupTask;
  final SplashActivity activity;
  /**
   * Null until the constructor's inject call, so the task must only be executed after construction
   * finishes.
   */
  @Inject UdemyAPI.UdemyAPIClient apiClient;
  @Inject JobExecuter jobExecuter;

  public UserInfoFetchTask(SplashStartupTask startupTask, SplashActivity activity) {
    this.startupTask = startupTask;
    this.activity = activity;
    UdemyApplication.getObjectGraph().inject(this);
  }

  /**
   * Every failure is returned as the result rather than thrown, so onPostExecute can tell a User,
   * a 401 and all other failures apart by type alone.
   */
  @Override protected Object doInBackground(Void... params) {
    try {
      return apiClient.getCurrentUser();
    } catch (Throwable t) {
      return t;
    }
  }

  @Override protected void onPostExecute(Object result) {
    if (result instanceof User) {
      User user = (User) result;
      activity.application.mCurrentUser = user;
      AnalyticsHelper.identifyUser(activity.application.mLoggedUserEmail, user);
      // Only the user's id goes into the job; its outcome arrives later, independent of the
      // navigation below.
      jobExecuter.addJob(new GetFraudUserJob(user.getId()));
      SplashActivity.proceedWithoutLogin(activity);
    } else if (result instanceof RetrofitError && ((RetrofitError) result).getResponse() != null
        && ((RetrofitError) result).getResponse().getStatus() == 401) {
      // The saved token is refused: forget the login.
      activity.application.removeFromSharedPref("com.veltaren.android.sa.freePrepForHtml5Game.user.bearer_token");
      // Both preference entries and the static token are cleared before leaving, so neither a
      // later splash start nor an in-flight request still carries the refused token.
      activity.application.removeFromSharedPref("com.veltaren.android.sa.freePrepForHtml5Game.user.logged_in_user_email");
      UdemyAPIConstants.bearerToken = null;
      SplashActivity.proceedToLogin(activity);
    } else {
      // Offline: the saved login still counts.
      SplashActivity.proceedWithoutLogin(activity);
    }
  }
}
