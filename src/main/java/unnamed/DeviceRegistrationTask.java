/*
 * Runnable that builds a device-parameters object, tagged with the current user's id when one is
 * known, and adds the device token to it. It saves that token in the "UserInfo" preferences and
 * then sends a registration for the given event. Any throwable along the way is logged and
 * swallowed, so a failure skips the remaining steps.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.helper.AnalyticsHelper;
import com.veltaren.android.helper.L;

import org.json.JSONObject;

public class DeviceRegistrationTask implements Runnable {
  final UdemyApplication application;
  final String deviceToken;
  final String registrationEvent;

  public DeviceRegistrationTask(UdemyApplication application, String deviceToken,
      String registrationEvent) {
    this.application = application;
    this.deviceToken = deviceToken;
    this.registrationEvent = registrationEvent;
  }

  @Override public void run() {
    try {
      // The user id is passed only when a current user and its id are both non-null; otherwise
      // null is passed.
      JSONObject deviceInfo = AnalyticsHelper.getDeviceParameters(
          ((UdemyApplication.getCurrentUser(application) == null)
                  || (UdemyApplication.getCurrentUser(application).getId() == null)) ? null
              : UdemyApplication.getCurrentUser(application).getId().toString());
      deviceInfo.put("deviceToken", deviceToken);

      SharedPreferences.Editor editor =
          application.getSharedPreferences("UserInfo",
              Context.MODE_PRIVATE).edit();
      // commit() writes synchronously, so the token is stored before the registration is sent.
      editor.putString("com.veltaren.android.sa.freePrepForHtml5Game.device_token", deviceToken).commit();

      UdemyApplication.sendDeviceRegistration(application, registrationEvent, deviceInfo);
    } catch (Throwable t) {
      L.e(t);
    }
  }
}
