/*
 * Drives the app's background work against the served API and checks what lands in preferences,
 * the course store, the served data and the analytics log. Visit setup, the my-courses sync,
 * offline-ready fetching, paid enrollment, device registration and user identification are each
 * covered. Tests log in by setting the static bearer token directly, never through the login
 * screen. Each starts from freshly reloaded data (see AppTest).
 */
package com.veltaren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.veltaren.android.client.helper.UdemyAPIConstants;
import com.veltaren.android.client.helper.UdemyAPIRequestInterceptor;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.Course;
import com.veltaren.android.dao.model.User;
import com.veltaren.android.event.CourseEnrollCompleteEvent;
import com.veltaren.android.helper.AnalyticsHelper;
import com.veltaren.android.helper.EnrollPaidCourseHelper;
import com.veltaren.android.job.JobExecuter;
import com.veltaren.android.job.SetupVisitJob;
import com.veltaren.api.ApiServer;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import unnamed.DeviceRegistrationTask;

/** Visit setup, my courses, enrollment and analytics. */
public class JobsTest extends AppTest {
    /**
     * Filled by EventBus through onEvent while this test object is registered, which is only
     * inside the enrollment test.
     */
    final List<CourseEnrollCompleteEvent> enrollEvents = new ArrayList<>();

    public void onEvent(CourseEnrollCompleteEvent event) {
        enrollEvents.add(event);
    }

    static CourseModel courseModel() {
        return UdemyApplication.getObjectGraph().get(CourseModel.class);
    }

    @Test
    public void visitSetupSendsUtmOnceAndKeepsVisitor() throws Exception {
        // The first visit token appears with nothing done by this test, so it comes from the app's
        // own startup.
        waitFor(() -> UdemyAPIRequestInterceptor.visitToken != null);
        String firstVisit = UdemyAPIRequestInterceptor.visitToken;
        String visitor = app().getStringFromSharedPref(KEY + "visitor");
        // Stored before the second SetupVisitJob so that job sends it. Each visit answer carries a
        // fresh random hash, so a token different from the first one marks that this second visit
        // has finished.
        app().addToSharedPref("utm_source", "newsletter");
        UdemyApplication.getObjectGraph().get(JobExecuter.class).addJob(new SetupVisitJob());
        waitFor(() -> UdemyAPIRequestInterceptor.visitToken != null
                && !firstVisit.equals(UdemyAPIRequestInterceptor.visitToken));
        JsonArray visits = ApiServer.data.getAsJsonArray("visits");
        // The server appends the parameters of each visit request last, so this holds what the job
        // just sent.
        JsonObject sent = visits.get(visits.size() - 1).getAsJsonObject();
        assertEquals("newsletter", sent.get("utm_source").getAsString());
        // The value is gone after sending, so a further visit would not repeat it.
        assertNull(app().getStringFromSharedPref("utm_source"));
        assertEquals(UdemyAPIRequestInterceptor.visitToken, app().getStringFromSharedPref(KEY + "visit"));
        // The server keeps the visitor hash sent in X-Visitor-Token, so the visitor survives a new
        // visit.
        assertEquals(visitor, UdemyAPIRequestInterceptor.visitorToken);
        assertEquals(visitor, app().getStringFromSharedPref(KEY + "visitor"));
        // The country comes from the served data's mapping for the loopback client address.
        assertEquals("DE", app().getStringFromSharedPref(KEY + "country"));
    }

    @Test
    public void myCoursesSyncStoresCappedPages() throws Exception {
        // Same user as in the enrollment test's final check, reached here through the token
        // "t-new-07b3".
        JsonObject user = ApiServer.data.getAsJsonArray("users").get(2).getAsJsonObject();
        // Adds 450 courses, 1000 to 1449. Ids below 1330 (330 of them) go to courses and the
        // remaining 120 to archived.
        for (int id = 1000; id < 1450; id++) {
            JsonObject course = new JsonObject();
            course.addProperty("id", id);
            course.addProperty("title", "Course " + id);
            ApiServer.data.getAsJsonArray("courses").add(course);
            user.getAsJsonArray(id < 1330 ? "courses" : "archived").add(new Gson().toJsonTree(id));
        }
        UdemyAPIConstants.bearerToken = "t-new-07b3";
        ListView list = Robolectric.buildActivity(MainActivity.class).setup().get().getListView();
        // The assertions below show the caps: courses stop at 1299 (300 kept, so 1300 is missing)
        // and archived stops at 1429 (100 kept, so 1430 is missing), giving 300 + 100 = 400 rows.
        waitFor(() -> list.getCount() == 400);
        assertEquals("Course 1000", courseModel().load(1000).getTitle());
        assertEquals("Course 1429", courseModel().load(1429).getTitle());
        assertNull(courseModel().load(1300));
        assertNull(courseModel().load(1430));
        // the page loaders' threads end once the pages are in
        waitFor(() -> Thread.getAllStackTraces().values().stream()
                .noneMatch(stack -> Arrays.toString(stack).contains("LinkedBlockingQueue.take")));
    }

    @Test
    public void noCoursesShowsZeroState() throws Exception {
        // This token's user has no courses in the served data, so the list stays empty and the
        // empty view gets its text.
        UdemyAPIConstants.bearerToken = "t-new-07b3";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView empty = (TextView) main.findViewById(android.R.id.empty);
        waitFor(() -> empty.getText().length() > 0);
        assertEquals(main.getString(R.string.no_courses), empty.getText().toString());
    }

    @Test
    public void offlineReadyCoursesAreFetched() throws Exception {
        // Seeds course 104 as offline-ready before start; the entry is removed once the course has
        // been fetched.
        userInfo().edit().putStringSet(KEY + "offline_ready", Collections.singleton("104")).commit();
        UdemyAPIConstants.bearerToken = "t-ada-5f2c";
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> courseModel().load(104) != null);
        assertEquals("Gradle and Maven", courseModel().load(104).getTitle());
        assertFalse(userInfo().contains(KEY + "offline_ready"));
    }

    @Test
    public void enrollPaidCourseConsumesThePurchase() throws Exception {
        UdemyAPIConstants.bearerToken = "t-new-07b3";
        // 14990000 micros is 14.99 in the local currency.
        courseModel().saveMyCourse(new Gson().fromJson("{id: 104, localPriceAmountMicros: 14990000}", Course.class));
        EventBus.getDefault().register(this);
        try {
            // No purchase is recorded yet, so consuming answers ITEM_NOT_OWNED and the enrollment
            // event reports failure. The event is read straight away, so enrollToCourse posts it
            // before returning.
            new EnrollPaidCourseHelper().enrollToCourse("order-1", "purchase-1", 104, 0, null, null, null);
            assertFalse(enrollEvents.get(0).isSuccess());
            // Keyed by package and purchase token, which must match what the helper consumes.
            InAppBillingService.recordPurchase("com.veltaren.android", "purchase-1");
            new EnrollPaidCourseHelper().enrollToCourse("order-1", "purchase-1", 104, 0, null, null, null);
            assertTrue(enrollEvents.get(1).isSuccess());
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals("Gradle and Maven", courseModel().load(104).getTitle());
        // The enroll request adds the course id to the user's courses only if it is not already
        // there, so exactly one 104 is listed.
        assertEquals("[104]", ApiServer.data.getAsJsonArray("users").get(2).getAsJsonObject().get("courses").toString());
    }

    @Test
    public void deviceRegistrationSendsDeviceParameters() throws Exception {
        // The user id is sent as the string "7". With no current user, the second call sends an
        // empty user_id instead of failing.
        app().mCurrentUser = new Gson().fromJson("{id: 7}", User.class);
        new DeviceRegistrationTask(app(), "push-1", "device_registration").run();
        assertEquals("push-1", userInfo().getString(KEY + "device_token", null));
        JSONObject sent = sent("device_registration");
        assertEquals("7", sent.getString("user_id"));
        assertEquals("push-1", sent.getString("deviceToken"));
        assertEquals("com.veltaren.android", sent.getString("appid"));
        assertEquals("Veltaren", sent.getString("app_name"));
        assertEquals("1.0", sent.getString("app_version"));
        app().mCurrentUser = null;
        new DeviceRegistrationTask(app(), "push-2", "device_registration").run();
        assertEquals("", sent("device_registration").getString("user_id"));
    }

    @Test
    public void identifyUserWithoutUserSendsNothing() throws Exception {
        // With a null user no identify event is logged at all.
        AnalyticsHelper.identifyUser("ada@example.com", null);
        assertNull(sent("user_identify"));
    }
}
