/*
 * Ranks jobs; the base job passes each ordinal, 0 or 1, as the queue priority.
 */
package com.veltaren.android.job;

/**
 * The job queue runs higher values first, so the ordinal order puts USER_FACING before SYNC.
 */
public enum Priority {
    SYNC, USER_FACING
}
