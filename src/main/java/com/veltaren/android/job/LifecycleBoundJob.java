/*
 * A base for grouped jobs whose onRun only calls the subclass's onSafeRun. The group passed up
 * lets the queue run the jobs of one group one after another.
 */
package com.veltaren.android.job;

public abstract class LifecycleBoundJob extends UdemyBaseJob {
    private static final Object DB_LOCK = new Object();

    protected LifecycleBoundJob(boolean requiresNetwork, String group, Priority priority) {
        super(requiresNetwork, group, priority, 0);
    }

    protected LifecycleBoundJob(boolean requiresNetwork, String group, Priority priority, int delayMs) {
        super(requiresNetwork, group, priority, delayMs);
    }

    @Override
    public void onRun() {
        onSafeRun();
    }

    protected abstract void onSafeRun();

    /**
     * Runs the block on the calling thread, one block at a time across all jobs.
     */
    protected void runSyncDbBlock(Runnable block) {
        // The lock is static, so a long block delays the blocks of every other job, even ones from
        // unrelated subclasses.
        synchronized (DB_LOCK) {
            block.run();
        }
    }
}
