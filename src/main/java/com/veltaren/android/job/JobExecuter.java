/*
 * Wraps one JobManager whose injector hands every added job to the application's object graph, so
 * jobs receive their @Inject fields automatically.
 */
package com.veltaren.android.job;

import android.content.Context;

import com.path.android.jobqueue.BaseJob;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.JobManager;
import com.path.android.jobqueue.config.Configuration;
import com.path.android.jobqueue.di.DependencyInjector;
import com.veltaren.android.UdemyApplication;

/**
 * Queues jobs; each is injected from the object graph when it is added.
 */
public class JobExecuter {
    private final JobManager jobManager;

    public JobExecuter(Context context) {
        jobManager = new JobManager(context, new Configuration.Builder(context).injector(new DependencyInjector() {
            @Override
            public void inject(BaseJob job) {
                // Reads the graph statically each time a job is injected; the application creates
                // the graph in onCreate before queuing any job.
                UdemyApplication.getObjectGraph().inject(job);
            }
        }).build());
    }

    public void addJob(Job job) {
        jobManager.addJob(job);
    }
}
