/*
 * Completes a paid course enrollment after a store purchase. It reads the stored course and the
 * saved country, derives the local price and currency, and asks the server to enroll. It saves the
 * returned course as one of the user's own, consumes the purchase, and always posts a completion
 * event. Injected fields are filled from the application's object graph in the constructor.
 */
package com.veltaren.android.helper;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.controller.PaymentController;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.Course;
import com.veltaren.android.event.CourseEnrollCompleteEvent;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

public class EnrollPaidCourseHelper {

    @Inject
    UdemyAPI.UdemyAPIClient apiClient;

    @Inject
    PaymentController paymentController;

    @Inject
    EventBus eventBus;

    @Inject
    CourseModel courseModel;

    @Inject
    UdemyApplication application;

    public EnrollPaidCourseHelper() {
        UdemyApplication.getObjectGraph().inject(this);
    }

    // Shared method for enrolling to course
    public void enrollToCourse(String orderId, String purchaseToken, long courseId, long discountId, String campaignCode, String url, String couponName) {
        boolean succeeded = false;
        String message = "";
        try {
            Course course = courseModel.load(courseId);

            String current_country = application.getStringFromSharedPref("com.veltaren.android.sa.freePrepForHtml5Game.country");
            if (StringUtils.isBlank(current_country)) {
                current_country = "US";
            }
            String currency_code = "USD";
            Float price = 0f;
            if (StringUtils.isNotBlank(course.getLocalPriceCurrencyCode())) {
                currency_code = course.getLocalPriceCurrencyCode();
            }
            if (course.getLocalPriceAmountMicros() != null) {
                // Micros are millionths of the currency unit, so 4990000 micros gives 4.99. With
                // no micros the price stays 0, and with no local code the currency stays USD.
                price = (float) course.getLocalPriceAmountMicros().longValue() / 1000000;
            }

            Course enrolled_course = apiClient.enrollPaidCourse(courseId, purchaseToken, discountId, campaignCode, url, price, currency_code, current_country, couponName);
            enrolled_course.setIsMyCourse(true);
            courseModel.saveMyCourse(enrolled_course);
            if (enrolled_course != null) {
                // Consume is reached only after the server call and the local save return without
                // throwing, so a failed enrollment leaves the purchase unconsumed.
                paymentController.consume(orderId, purchaseToken);
            }
            succeeded = true;
        } catch (Throwable e) {
            L.e(e);
            message = e.getMessage();
        } finally {
            // Posted in finally so each call produces one event, with succeeded false and the
            // exception's message on any failure.
            eventBus.post(new CourseEnrollCompleteEvent(courseId, succeeded, message));
        }
    }
}
