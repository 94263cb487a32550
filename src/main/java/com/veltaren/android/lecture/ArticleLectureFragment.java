/*
 * An article lecture whose content, on touch, goes to a LandscapeTitleTouchListener bound to this
 * fragment.
 */
package com.veltaren.android.lecture;

import android.view.ViewGroup;

import unnamed.LandscapeTitleTouchListener;

public class ArticleLectureFragment extends LectureFragment {

    @Override
    protected void onContentView(ViewGroup content) {
        content.setOnTouchListener(new LandscapeTitleTouchListener(this));
    }
}
