/*
 * Keeps courses in one SQLite table. Each row holds the id as primary key, a my_course flag, the
 * sort order, and the whole Course as Gson JSON. Reads filter on one column, sort by sort_order
 * and rebuild Course objects from the JSON. The bulk writes are synchronized on this singleton, so
 * a replace and an add never interleave.
 */
package com.veltaren.android.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.veltaren.android.UdemyApplication;
import com.veltaren.android.dao.model.Course;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Stores courses as Gson JSON, keyed by course id, with the my-course flag and sort order beside.
 */
@Singleton
public class CourseModel extends SQLiteOpenHelper {
    private final Gson gson = new Gson();

    @Inject
    public CourseModel(UdemyApplication application) {
        super(application, "courses.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE course (id INTEGER PRIMARY KEY, my_course INTEGER, sort_order INTEGER, json TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Course load(long id) {
        // Returns null instead of throwing when no row has the id; the primary key allows at most
        // one match.
        List<Course> courses = query("id = ?", String.valueOf(id));
        return courses.isEmpty() ? null : courses.get(0);
    }

    public List<Course> getMyCourses() {
        return query("my_course = ?", "1");
    }

    public void saveMyCourse(Course course) {
        // Set before serializing, so the stored JSON also marks it as a my course.
        course.setIsMyCourse(true);
        ContentValues values = new ContentValues();
        values.put("id", course.getId());
        values.put("my_course", 1);
        values.put("sort_order", course.getSortOrder());
        values.put("json", gson.toJson(course));
        // CONFLICT_REPLACE overwrites the row with the same id, so saving a course twice keeps one
        // row with the latest data.
        getWritableDatabase().insertWithOnConflict("course", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized void addMyCourses(List<Course> courses) {
        SQLiteDatabase db = getWritableDatabase();
        // One transaction covers the list; the inserts from saveMyCourse join it, and if one
        // throws, endTransaction without success rolls them all back.
        db.beginTransaction();
        try {
            for (Course course : courses) {
                saveMyCourse(course);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Drops the stored my courses and stores the list in their place.
     */
    public synchronized void replaceMyCourses(List<Course> courses) {
        // The delete commits on its own before the add begins; if the add then throws, the my
        // courses stay deleted.
        getWritableDatabase().delete("course", "my_course = ?", new String[]{"1"});
        addMyCourses(courses);
    }

    private List<Course> query(String selection, String arg) {
        List<Course> courses = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query("course", new String[]{"json"}, selection,
                new String[]{arg}, null, null, "sort_order");
        try {
            while (cursor.moveToNext()) {
                courses.add(gson.fromJson(cursor.getString(0), Course.class));
            }
        } finally {
            cursor.close();
        }
        return courses;
    }
}
