/*
 * An immutable event posted after courses change; MainActivity reloads on it without reading its
 * fields.
 */
package com.veltaren.android.event;

public class MyCoursesUpdatedEvent {
    private final boolean success;
    private final boolean paginate;
    private final int courseCount;

    public MyCoursesUpdatedEvent(boolean success, boolean paginate, int courseCount) {
        this.success = success;
        this.paginate = paginate;
        this.courseCount = courseCount;
    }
}
