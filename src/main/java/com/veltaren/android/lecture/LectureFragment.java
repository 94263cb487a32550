/*
 * Base for lecture screens. onCreateView inflates the lecture layout, stores the current
 * orientation in the UserInfo preferences, and sets the title from the arguments. It then hands
 * the content group to the subclass, which attaches its listener; video subclasses first add a
 * player through newController. showLandscapeLectureTitle is the entry those listeners use to
 * reveal the bar.
 */
package com.veltaren.android.lecture;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.veltaren.android.R;

/**
 * A lecture's content under its title bar. In landscape the bar is hidden until the content is
 * tapped, and then shown for 3 seconds.
 */
public abstract class LectureFragment extends Fragment {
    public View mLectureActionBarBg;

    /**
     * One Runnable instance, so removeCallbacks can cancel exactly the pending hide.
     */
    private final Runnable hideTitle = new Runnable() {
        @Override
        public void run() {
            mLectureActionBarBg.setVisibility(View.GONE);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lecture, container, false);
        int orientation = getResources().getConfiguration().orientation;
        // Written on every view creation, so after a rotation the stored value is the new
        // orientation.
        getUserSharedPreferences().edit()
                .putInt("com.veltaren.android.sa.freePrepForHtml5Game.user.lecture_orientation", orientation).commit();
        mLectureActionBarBg = view.findViewById(R.id.lecture_title_bar);
        // Without arguments, the title keeps the layout's own text.
        if (getArguments() != null) {
            ((TextView) mLectureActionBarBg).setText(getArguments().getString("title"));
        }
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mLectureActionBarBg.setVisibility(View.GONE);
        }
        // Runs after mLectureActionBarBg is found, so listeners created here can use it.
        onContentView((ViewGroup) view.findViewById(R.id.lecture_content));
        return view;
    }

    /**
     * Sets this lecture's listener on the content view.
     */
    protected abstract void onContentView(ViewGroup content);

    /**
     * A controller anchored to the content, for a player placed in it.
     */
    MediaController newController(ViewGroup content) {
        VideoView player = new VideoView(getActivity());
        content.addView(player);
        MediaController controller = new MediaController(getActivity());
        controller.setMediaPlayer(player);
        // Anchoring to the content places the controls over it.
        controller.setAnchorView(content);
        return controller;
    }

    public SharedPreferences getUserSharedPreferences() {
        return getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
    }

    public void showLandscapeLectureTitle() {
        // Removing the pending hide before posting restarts the 3000 ms timer. For example, with
        // taps 2 s apart, the bar stays shown until 3 s after the last tap.
        mLectureActionBarBg.setVisibility(View.VISIBLE);
        mLectureActionBarBg.removeCallbacks(hideTitle);
        mLectureActionBarBg.postDelayed(hideTitle, 3000);
    }
}
