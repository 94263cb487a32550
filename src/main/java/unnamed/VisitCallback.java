/*
 * Retrofit callback for the visit setup job. On success, it casts the body to a Visit and acts
 * only when the visit hash is non-blank. It then stores the hash as the static visit token and in
 * shared preferences, and updates the visit refresh timer. It stores the visitor hash and country
 * id in the same way when each is present and non-blank. Failures are only logged.
 */
package unnamed;

import com.veltaren.android.client.helper.UdemyAPIRequestInterceptor;
import com.veltaren.android.dao.model.Visit;
import com.veltaren.android.helper.L;
import com.veltaren.android.job.SetupVisitJob;

import org.apache.commons.lang3.StringUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class VisitCallback implements Callback {
  final SetupVisitJob job;

  public VisitCallback(SetupVisitJob job) {
    this.job = job;
  }

  @Override public void success(Object o, Response response) {
    // The cast throws ClassCastException if the body is not a Visit.
    handleVisit((Visit) o, response);
  }

  public void handleVisit(Visit visit, Response response) {
    // isNotBlank rejects null, empty and whitespace-only hashes, so such a response leaves every
    // token and preference unchanged.
    if (visit != null && StringUtils.isNotBlank(visit.getHash())) {
      // Visit token received.
      UdemyAPIRequestInterceptor.visitToken = visit.getHash();
      job.application.addToSharedPref("com.veltaren.android.sa.freePrepForHtml5Game.visit",
          UdemyAPIRequestInterceptor.visitToken);

      // Schedule the refresh timer.
      SetupVisitJob.updateVisitRefreshTimer(job.application);

      // Visitor token received
      if (visit.getVisitor() != null && StringUtils.isNotBlank(visit.getVisitor().getHash())) {
        // The visitor and country are read only inside the visit-hash branch, so they are ignored
        // when the visit hash is blank.
        UdemyAPIRequestInterceptor.visitorToken = visit.getVisitor().getHash();
        job.application.addToSharedPref("com.veltaren.android.sa.freePrepForHtml5Game.visitor",
            UdemyAPIRequestInterceptor.visitorToken);
      }

      // Country received
      if (visit.getCountry() != null && StringUtils.isNotBlank(visit.getCountry().getId())) {
        job.application.addToSharedPref("com.veltaren.android.sa.freePrepForHtml5Game.country",
            visit.getCountry().getId());
      }
    }
  }

  @Override public void failure(RetrofitError error) {
    L.e(error);
  }
}
