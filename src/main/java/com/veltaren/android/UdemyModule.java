/*
 * Tells Dagger how the object graph builds shared services. Singleton providers build once per
 * graph, so both API clients share one RestAdapter and send every request through the same
 * interceptor and endpoint.
 */
package com.veltaren.android;

import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.client.UdemyAPI20;
import com.veltaren.android.client.helper.UdemyAPIRequestInterceptor;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.helper.EnrollPaidCourseHelper;
import com.veltaren.android.job.GetCourse;
import com.veltaren.android.job.GetFraudUserJob;
import com.veltaren.android.job.JobExecuter;
import com.veltaren.android.job.SetupVisitJob;
import com.veltaren.android.job.UpdateMyCourses;

import dagger.Module;
import dagger.Provides;

import de.greenrobot.event.EventBus;

import javax.inject.Singleton;

import retrofit.RestAdapter;

import unnamed.UserInfoFetchTask;

/**
 * Every class handed to ObjectGraph.inject must be listed here, including the jobs that
 * JobExecuter injects, or Dagger rejects the injection.
 */
@Module(injects = {JobExecuter.class, CourseModel.class, SetupVisitJob.class, GetFraudUserJob.class,
        UpdateMyCourses.class, GetCourse.class, EnrollPaidCourseHelper.class, UserInfoFetchTask.class,
        LoginActivity.class, MainActivity.class})
public class UdemyModule {
    private final UdemyApplication application;

    public UdemyModule(UdemyApplication application) {
        this.application = application;
    }

    @Provides
    UdemyApplication provideApplication() {
        return application;
    }

    @Provides
    EventBus provideEventBus() {
        // Not marked singleton, but EventBus.getDefault returns one shared bus, so posters and
        // subscribing activities meet on the same instance.
        return EventBus.getDefault();
    }

    @Provides
    @Singleton
    RestAdapter provideRestAdapter() {
        return new RestAdapter.Builder().setEndpoint(application.getString(R.string.api_url))
                .setRequestInterceptor(new UdemyAPIRequestInterceptor()).build();
    }

    @Provides
    @Singleton
    UdemyAPI.UdemyAPIClient provideApiClient(RestAdapter restAdapter) {
        return restAdapter.create(UdemyAPI.UdemyAPIClient.class);
    }

    @Provides
    @Singleton
    UdemyAPI20.UdemyAPI20Client provideApiClient20(RestAdapter restAdapter) {
        return restAdapter.create(UdemyAPI20.UdemyAPI20Client.class);
    }

    @Provides
    @Singleton
    JobExecuter provideJobExecuter() {
        return new JobExecuter(application);
    }
}
