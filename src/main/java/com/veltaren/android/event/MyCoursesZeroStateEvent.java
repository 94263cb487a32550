/*
 * A fieldless event on which MainActivity shows its no-courses text.
 */
package com.veltaren.android.event;

public class MyCoursesZeroStateEvent {
}
