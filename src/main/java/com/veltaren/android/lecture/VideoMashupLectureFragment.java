/*
 * Built like the video lecture, except that clicks go to a VideoMashupClickListener, which can
 * reach the public controller.
 */
package com.veltaren.android.lecture;

import android.view.ViewGroup;
import android.widget.MediaController;

import unnamed.VideoMashupClickListener;

public class VideoMashupLectureFragment extends LectureFragment {
    public MediaController controller;

    @Override
    protected void onContentView(ViewGroup content) {
        controller = newController(content);
        content.setOnClickListener(new VideoMashupClickListener(this));
    }
}
