/*
 * Click listener for a video mashup lecture. It shows the landscape title when the saved
 * orientation is landscape and the title bar background is GONE, then shows the fragment's
 * controller if one exists.
 */
package unnamed;

import android.content.res.Configuration;
import android.view.View;

import com.veltaren.android.lecture.VideoMashupLectureFragment;

public class VideoMashupClickListener implements View.OnClickListener {
  final VideoMashupLectureFragment fragment;

  public VideoMashupClickListener(VideoMashupLectureFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onClick(View v) {
    if (fragment.getUserSharedPreferences().getInt("com.veltaren.android.sa.freePrepForHtml5Game.user.lecture_orientation", Configuration.ORIENTATION_PORTRAIT) == Configuration.ORIENTATION_LANDSCAPE) {
      if (fragment.mLectureActionBarBg.getVisibility() == View.GONE) {
        fragment.showLandscapeLectureTitle();
      }
    }
    // The controller is shown whatever the orientation; the null check skips this while no
    // controller is set.
    if (fragment.controller != null) {
      fragment.controller.show();
    }
  }
}
