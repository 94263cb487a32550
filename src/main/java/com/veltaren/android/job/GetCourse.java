/*
 * A network job at SYNC priority that loads one course through the blocking API call and saves it
 * with the my-course flag. Its transient fields are filled by JobExecuter's injector when the job
 * is added.
 */
package com.veltaren.android.job;

import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.dao.CourseModel;

import javax.inject.Inject;

/**
 * Fetches a course and keeps it as a my course, so that it is there offline.
 */
public class GetCourse extends UdemyBaseJob {
    @Inject
    transient UdemyAPI.UdemyAPIClient apiClient;
    @Inject
    transient CourseModel courseModel;

    private final Long courseId;

    public GetCourse(Long courseId) {
        super(true, Priority.SYNC);
        this.courseId = courseId;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() {
        courseModel.saveMyCourse(apiClient.getCourse(courseId));
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Retries on every other error, including failures that carry no HTTP answer.
        return (!isNotAuth405Exception(throwable));
    }
}
