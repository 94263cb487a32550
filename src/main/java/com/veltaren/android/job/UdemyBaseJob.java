/*
 * Turns this project's priority, network need, group and delay into queue Params. The shorter
 * constructors default to no group and no delay. It also offers a shared check for auth failures
 * that jobs use when deciding on retries.
 */
package com.veltaren.android.job;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import retrofit.RetrofitError;

/**
 * Jobs are kept in memory only: several of them hold transient state.
 */
public abstract class UdemyBaseJob extends Job {

    protected UdemyBaseJob(boolean requiresNetwork, Priority priority) {
        this(requiresNetwork, null, priority, 0);
    }

    protected UdemyBaseJob(boolean requiresNetwork, Priority priority, int delayMs) {
        this(requiresNetwork, null, priority, delayMs);
    }

    UdemyBaseJob(boolean requiresNetwork, String group, Priority priority, int delayMs) {
        super(new Params(priority.ordinal()).setRequiresNetwork(requiresNetwork).groupBy(group).delayInMs(delayMs));
    }

    /**
     * True for an HTTP 401 (bad or missing token) or 405 answer.
     */
    public static boolean isNotAuth405Exception(Throwable throwable) {
        // An error without a response, such as a network failure, gives false, so GetCourse
        // retries it.
        if (throwable instanceof RetrofitError && ((RetrofitError) throwable).getResponse() != null) {
            int status = ((RetrofitError) throwable).getResponse().getStatus();
            return status == 401 || status == 405;
        }
        return false;
    }
}
