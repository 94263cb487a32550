/*
 * Pages through the current user's courses and archived courses; page and page_size go as query
 * parameters, and each call blocks until its page arrives.
 */
package com.veltaren.android.client;

import com.veltaren.android.dao.model.MyCoursesRequest20;

import retrofit.http.GET;
import retrofit.http.Query;

public interface UdemyAPI20 {

    interface UdemyAPI20Client {
        @GET("/users/me/courses")
        MyCoursesRequest20 getMyCourses(@Query("page") int page, @Query("page_size") int pageSize);

        @GET("/users/me/archived-courses")
        MyCoursesRequest20 getMyArchivedCourses(@Query("page") int page, @Query("page_size") int pageSize);
    }
}
