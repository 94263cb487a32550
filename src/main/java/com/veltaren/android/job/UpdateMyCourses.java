/*
 * Refreshes the user's course list from the server and stores it locally. The job does nothing
 * without a bearer token, and fetches only when the timeout has passed or a refresh is forced. It
 * takes the first 50 active and first 50 archived courses, numbers and saves them, and loads later
 * pages on a four-thread pool when the counts show more. Each later page appends to the shared
 * courses list under its lock and posts an update event. After the first save, a separate thread
 * re-queues downloads for courses saved as offline-ready.
 */
package com.veltaren.android.job;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.client.UdemyAPI20;
import com.veltaren.android.client.helper.UdemyAPIConstants;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.Course;
import com.veltaren.android.dao.model.MyCoursesRequest20;
import com.veltaren.android.event.MyCoursesUpdatedEvent;
import com.veltaren.android.event.MyCoursesZeroStateEvent;
import com.veltaren.android.helper.L;
import com.veltaren.android.util.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

import unnamed.CoursePageDbBlock;
import unnamed.SaveAllCoursesBlock;
import unnamed.SaveFirstPageBlock;

public class UpdateMyCourses extends LifecycleBoundJob {
    @Inject
    public transient CourseModel courseModel;
    @Inject
    transient UdemyAPI.UdemyAPIClient apiClient;
    @Inject
    transient UdemyAPI20.UdemyAPI20Client apiClient20;
    @Inject
    transient EventBus eventBus;
    @Inject
    transient JobExecuter jobExecuter;
    @Inject
    transient UdemyApplication application;


    /**
     * Transient fields are skipped by Java serialization; forceRefresh is set only by the
     * two-boolean constructor, and courses gathers results from every page thread.
     */
    private transient boolean forceRefresh = false;
    private transient List<Course> courses = new ArrayList<>();

    private final Priority priority;

    public static final String KEY_PREFIX = "timeout_mycourses";

    public UpdateMyCourses(boolean sync) {
        super(sync, "c", (sync ? Priority.SYNC : Priority.USER_FACING));
        priority = (sync ? Priority.SYNC : Priority.USER_FACING);
    }

    public UpdateMyCourses(boolean sync, int delay) {
        super(sync, "c", (sync ? Priority.SYNC : Priority.USER_FACING), delay);
        priority = (sync ? Priority.SYNC : Priority.USER_FACING);
    }

    public UpdateMyCourses() {
        this(false);
    }

    /**
     * Delegates to the sync constructor, then sets forceRefresh so onSafeRun ignores the job
     * timeout.
     */
    public UpdateMyCourses(boolean forceRefresh, boolean sync) {
        this(sync);
        this.forceRefresh = forceRefresh;
    }

    public UpdateMyCourses(int delay) {
        this(false, delay);
    }

    @Override
    public void onAdded() {

    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return (!isNotAuth405Exception(throwable));
    }

    @Override
    protected void onSafeRun() {

        boolean success = true;
        boolean paginate = false;
        int courseCount = -1;

        try {

            long startTime = System.nanoTime();

            // a blank bearer token means the user is not logged in, so there's no point of making this call
            String bearerToken = UdemyAPIConstants.bearerToken;

            if (StringUtils.isBlank(bearerToken))
                return;

            if (Utils.isJobTimeoutReached(KEY_PREFIX, 1) || forceRefresh) {

                MyCoursesRequest20 myCoursesRequest;
                MyCoursesRequest20 myCoursesArchivedRequest;
                myCoursesRequest = apiClient20.getMyCourses(1, 50);
                myCoursesArchivedRequest = apiClient20.getMyArchivedCourses(1, 50);

                int active_count = 0;
                int archived_count = 0;
                // Totals are capped at 300 active and 100 archived, the same reach as
                // loopMyCourses: active pages 1 to 6 and archived pages 1 to 2, 50 each. Example:
                // 420 active and 30 archived give courses_count 330.
                if (myCoursesRequest.getCount() > 300) {
                    active_count = 300;
                } else {
                    active_count = (int) myCoursesRequest.getCount();
                }
                if (myCoursesArchivedRequest.getCount() > 100) {
                    archived_count = 100;
                } else {
                    archived_count = (int) myCoursesArchivedRequest.getCount();
                }
                int courses_count = active_count + archived_count;
                L.d("totalSize: " + courses_count);
                List<Course> results = myCoursesRequest.getResults();
                // Archived results are appended after the active ones, so sort order runs through
                // active then archived; with 50 active and 20 archived, the archived courses get
                // 50 to 69.
                results.addAll(myCoursesArchivedRequest.getResults());
                int sort = 0;
                for (Course c : results) {
                    c.setSortOrder(sort);
                    sort++;
                }
                courseCount = results.size();
                if (active_count == 0 && archived_count == 0) {
                    // no courses at all: post the zero state
                    eventBus.post(new MyCoursesZeroStateEvent());
                } else {
                    long apicallTime = System.nanoTime();
                    long totalTime = (apicallTime - startTime);
                    L.d("PERF api call took %.4f ms", totalTime / 1.0e6);

                    // Check if we have another page not loaded into db
                    if (courses_count > results.size()) {
                        // The first pages are saved and added to courses before loopMyCourses
                        // starts the loaders, which append to the same list.
                        runSyncDbBlock(new SaveFirstPageBlock(this, results));
                        courses.addAll(results);
                        paginate = true;

                        loopMyCourses(active_count, archived_count, courses_count);

                        paginate = true;
                    } else {
                        // If we have only one page save to db and fire event
                        runSyncDbBlock(new SaveAllCoursesBlock(this, results));
                    }

                    totalTime = (System.nanoTime() - apicallTime);
                    L.d("PERF writing to disk took %.4f ms", totalTime / 1.0e6);
                    // loopMyCourses returns without waiting for its pages, so for paginated lists
                    // this event counts only the first pages; each loader posts its own event
                    // later.
                    eventBus.post(new MyCoursesUpdatedEvent(success, paginate, courseCount));
                    // Start offline sync queue
                    new Thread(new OfflineReadySync()).start();
                }

            }
        } catch (Throwable e) {
            // Check if we have bad token
            L.e(e);
            // On failures other than the not-authorized case, posts success false with whatever
            // paginate and courseCount had reached.
            if (!isNotAuth405Exception(e)) {
                // Do not post event for bad tokens
                eventBus.post(new MyCoursesUpdatedEvent(!success, paginate, courseCount));
            }
        }
    }

    public class CoursePageLoader implements Runnable {
        int pageNumber;
        boolean archived = false;
        int totalSize = 0;

        private CoursePageLoader(int pageNumber, boolean archived, int totalSize) {
            this.pageNumber = pageNumber;
            this.archived = archived;
            this.totalSize = totalSize;
        }

        @Override
        public void run() {
            try {
                MyCoursesRequest20 courseRequest;
                if(archived) {
                    courseRequest = apiClient20.getMyArchivedCourses(pageNumber, 50);
                }else {
                    courseRequest = apiClient20.getMyCourses(pageNumber, 50);
                }
                List<Course> results = courseRequest.getResults();
                // Page n starts its sort order at (n-1)*50, so page 3 numbers its courses 100 to
                // 149.
                int sort = (pageNumber - 1) * 50;
                for (Course c : results) {
                    c.setSortOrder(sort);
                    sort++;
                }
                if (results != null) {
                    // The lock on courses serializes the append, the database save and the event
                    // across the pool threads, so each event's count includes every page added so
                    // far.
                    synchronized (courses) {
                        courses.addAll(results);
                        runSyncDbBlock(new CoursePageDbBlock(this, results));
                        eventBus.post(new MyCoursesUpdatedEvent(true, false, courses.size()));
                    }
                }
            } catch (Throwable e) {
                // A failed page is logged and dropped; the other pages and the first-page save are
                // unaffected.
                L.e(e);
            }
        }
    }

    /**
     * Queues a GetCourse job for each course id saved in the offline_ready string set, then clears
     * the preference.
     */
    class OfflineReadySync implements Runnable {
        private OfflineReadySync() {

        }

        @Override
        public void run() {
            SharedPreferences sp = application.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
            try {
                if (sp.contains("com.veltaren.android.sa.freePrepForHtml5Game.offline_ready")) {
                    Set<String> items = sp.getStringSet("com.veltaren.android.sa.freePrepForHtml5Game.offline_ready", null);
                    if (items != null && items.size() > 0) {
                        // Each id is removed after its job is queued, so after a full loop the set
                        // is empty and the key is removed.
                        for (Iterator iterator = items.iterator(); iterator.hasNext(); ) {
                            String item = (String) iterator.next();
                            // A non-numeric id makes Long.valueOf throw, and the catch below then
                            // removes the whole key.
                            jobExecuter.addJob(new GetCourse(Long.valueOf(item)));
                            iterator.remove();
                        }
                        if (items.size() > 0) {
                            sp.edit().putStringSet("com.veltaren.android.sa.freePrepForHtml5Game.offline_ready", items).commit();
                        } else {
                            sp.edit().remove("com.veltaren.android.sa.freePrepForHtml5Game.offline_ready").commit();
                        }
                    } else {
                        sp.edit().remove("com.veltaren.android.sa.freePrepForHtml5Game.offline_ready").commit();
                    }
                }
            } catch (Throwable e) {
                L.e(e);
                sp.edit().remove("com.veltaren.android.sa.freePrepForHtml5Game.offline_ready").commit();
            }
        }
    }

    /**
     * For active courses, i runs 50, 100, and so on while below active, and pages stop at 6; 300
     * active gives pages 2 to 6. Archived loading stops at page 2. size is only passed through to
     * the loaders.
     */
    public void loopMyCourses(long active, long archived, int size) {
        int currentPageNumber = 2;
        int increaseCount = 50;
        ExecutorService pool= Executors.newFixedThreadPool(4);
        for (int i = increaseCount; i < active && currentPageNumber <= 6; i= i + 50){
            pool.submit(new CoursePageLoader(currentPageNumber, false, size));
            currentPageNumber ++;
        }

        currentPageNumber = 2;
        increaseCount = 50;
        for (int i = increaseCount; i < archived && currentPageNumber <= 2; i= i + 50){
            pool.submit(new CoursePageLoader(currentPageNumber, true, size));
            currentPageNumber ++;
        }
        // Submitted pages still run; the pool's threads end after them.
        pool.shutdown();
    }
}
