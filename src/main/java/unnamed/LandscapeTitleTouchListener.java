/*
 * On a finger lift (ACTION_UP), this touch listener shows the article lecture title when the
 * user's saved lecture orientation is landscape and the title bar background is GONE.
 */
package unnamed;

import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;

import com.veltaren.android.lecture.ArticleLectureFragment;

public class LandscapeTitleTouchListener implements View.OnTouchListener {
  final ArticleLectureFragment fragment;

  public LandscapeTitleTouchListener(ArticleLectureFragment fragment) {
    this.fragment = fragment;
  }

  @Override public boolean onTouch(View v, MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_UP) {
      // A missing orientation value defaults to portrait, so nothing is shown.
      if (fragment.getUserSharedPreferences().getInt("com.veltaren.android.sa.freePrepForHtml5Game.user.lecture_orientation", Configuration.ORIENTATION_PORTRAIT) == Configuration.ORIENTATION_LANDSCAPE) {
        if (fragment.mLectureActionBarBg.getVisibility() == View.GONE) {
          fragment.showLandscapeLectureTitle();
        }
      }
    }
    // Returning false leaves the event unconsumed, so the view still handles it.
    return false;
  }
}
