/*
 * Shows the titles of the stored my courses, read from CourseModel in sort order, and queues an
 * UpdateMyCourses job when created. While the screen is started it listens on the event bus. An
 * update event reloads the whole list from the database, and a zero-state event sets the
 * empty-view text.
 */
package com.veltaren.android;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.Course;
import com.veltaren.android.event.MyCoursesUpdatedEvent;
import com.veltaren.android.event.MyCoursesZeroStateEvent;
import com.veltaren.android.job.JobExecuter;
import com.veltaren.android.job.UpdateMyCourses;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

/**
 * Lists the titles of my courses in sort order and syncs them when created.
 */
public class MainActivity extends ListActivity {
    @Inject
    CourseModel courseModel;
    @Inject
    EventBus eventBus;
    @Inject
    JobExecuter jobExecuter;

    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        UdemyApplication.getObjectGraph().inject(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        setListAdapter(adapter);
        // Shows the stored courses at once, before the sync job queued next has run.
        reload();
        jobExecuter.addJob(new UpdateMyCourses());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration lasts from onStart to onStop, so events posted while the screen is stopped
        // are not delivered, and the list stays as it was until a later update event.
        eventBus.register(this);
    }

    @Override
    protected void onStop() {
        eventBus.unregister(this);
        super.onStop();
    }

    public void onEventMainThread(MyCoursesUpdatedEvent event) {
        reload();
    }

    public void onEventMainThread(MyCoursesZeroStateEvent event) {
        ((TextView) findViewById(android.R.id.empty)).setText(R.string.no_courses);
    }

    private void reload() {
        // Clears first, so a reload replaces the rows instead of appending duplicates.
        adapter.clear();
        for (Course course : courseModel.getMyCourses()) {
            adapter.add(course.getTitle());
        }
    }
}
