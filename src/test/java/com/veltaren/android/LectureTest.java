/*
 * Checks the landscape title bar of the four lecture fragments with plain Robolectric, without the
 * API setup of AppTest. Each fragment is added to a blank activity with a title argument. Its
 * content then gets a touch-up and a click, and the looper is advanced to see whether the bar
 * shows and hides again. In portrait, a bar hidden before the tap must stay hidden, and the video
 * fragments must show their controllers instead.
 */
package com.veltaren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.veltaren.android.lecture.ArticleLectureFragment;
import com.veltaren.android.lecture.LectureFragment;
import com.veltaren.android.lecture.PDFLectureFragment;
import com.veltaren.android.lecture.VideoLectureFragment;
import com.veltaren.android.lecture.VideoMashupLectureFragment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The landscape title bar of the four lecture fragments. */
@RunWith(RobolectricTestRunner.class)
public class LectureTest {

    /**
     * Fresh instances on every call, since a fragment can be added to only one activity.
     */
    static List<LectureFragment> lectures() {
        return Arrays.asList(new ArticleLectureFragment(), new PDFLectureFragment(),
                new VideoLectureFragment(), new VideoMashupLectureFragment());
    }

    /** Adds the lecture to an activity and taps its content: a touch-up, then a click. */
    static void tap(LectureFragment lecture, boolean hideBar) {
        Bundle arguments = new Bundle();
        arguments.putString("title", "Lecture 1");
        lecture.setArguments(arguments);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // commitNow creates the view at once, so getView below is not null.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, lecture).commitNow();
        // Portrait hides the bar by hand. In landscape the assertion below requires the fragment
        // itself to start with the bar hidden.
        if (hideBar) {
            lecture.mLectureActionBarBg.setVisibility(View.GONE);
        }
        View content = lecture.getView().findViewById(R.id.lecture_content);
        assertEquals(View.GONE, lecture.mLectureActionBarBg.getVisibility());
        // Both a raw ACTION_UP and a click are sent, so the checks hold whichever of the two the
        // fragment reacts to.
        content.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        content.performClick();
    }

    @Test
    @Config(qualifiers = "land")
    public void tapInLandscapeShowsTitleForThreeSeconds() {
        for (LectureFragment lecture : lectures()) {
            tap(lecture, false);
            assertEquals(View.VISIBLE, lecture.mLectureActionBarBg.getVisibility());
            // Advancing the looper clock by exactly 3 s must be enough for the scheduled hide to
            // run.
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            assertEquals(View.GONE, lecture.mLectureActionBarBg.getVisibility());
        }
    }

    @Test
    public void tapInPortraitKeepsHiddenTitleAndShowsVideoControls() {
        List<LectureFragment> lectures = lectures();
        for (LectureFragment lecture : lectures) {
            tap(lecture, true);
            assertEquals(View.GONE, lecture.mLectureActionBarBg.getVisibility());
        }
        // Indexes 2 and 3 are the video fragments, in the order lectures() builds them.
        assertTrue(((VideoLectureFragment) lectures.get(2)).controller.isShowing());
        assertTrue(((VideoMashupLectureFragment) lectures.get(3)).controller.isShowing());
    }
}
