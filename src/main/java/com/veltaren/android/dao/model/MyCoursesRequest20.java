/*
 * One answer of the paged course calls, with the course list and a count filled in by Gson.
 */
package com.veltaren.android.dao.model;

import java.util.List;

public class MyCoursesRequest20 {
    private long count;
    private List<Course> results;

    public long getCount() {
        return count;
    }

    public List<Course> getResults() {
        return results;
    }
}
