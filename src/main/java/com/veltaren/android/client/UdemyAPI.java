/*
 * Describes the JSON web API as a Retrofit interface, and RestAdapter.create turns the nested
 * client into working calls. Methods that take a Callback run asynchronously and answer on the
 * main thread. Methods that return a value block the calling thread, so they belong in jobs.
 */
package com.veltaren.android.client;

import com.veltaren.android.dao.model.Course;
import com.veltaren.android.dao.model.User;
import com.veltaren.android.dao.model.Visit;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface UdemyAPI {

    interface UdemyAPIClient {
        /**
         * Sends both values as a form body; the callback receives the answer converted to a
         * String, which LoginActivity stores as the bearer token.
         */
        @FormUrlEncoded
        @POST("/auth/login")
        void login(@Field("email") String email, @Field("password") String password, Callback<String> callback);

        @GET("/users/me")
        User getCurrentUser();

        @GET("/users/{id}/fraud")
        User checkFraudUser(@Path("id") Long userId);

        @GET("/courses/{id}")
        Course getCourse(@Path("id") Long courseId);

        /**
         * All values go as form fields; Retrofit leaves out a field whose value is null, so a null
         * price is not sent.
         */
        @FormUrlEncoded
        @POST("/courses/{id}/enroll")
        Course enrollPaidCourse(@Path("id") long courseId, @Field("purchase_token") String purchaseToken,
                                @Field("discount_id") long discountId, @Field("campaign_code") String campaignCode,
                                @Field("url") String url, @Field("price") Float price,
                                @Field("currency_code") String currencyCode, @Field("country") String country,
                                @Field("coupon_name") String couponName);

        @GET("/visits/me")
        void getVisitHash(@Query("utm_id") String utmId, @Query("utm_source") String utmSource,
                          @Query("utm_term") String utmTerm, @Query("utm_medium") String utmMedium,
                          @Query("utm_matchtype") String utmMatchtype, @Query("utm_content") String utmContent,
                          @Query("utm_name") String utmName, Callback<Visit> callback);
    }
}
