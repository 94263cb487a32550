/*
 * An immutable event carrying an enrollment's course id, outcome and message; only the outcome has
 * a getter.
 */
package com.veltaren.android.event;

public class CourseEnrollCompleteEvent {
    private final long courseId;
    private final boolean success;
    private final String message;

    public CourseEnrollCompleteEvent(long courseId, boolean success, String message) {
        this.courseId = courseId;
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }
}
