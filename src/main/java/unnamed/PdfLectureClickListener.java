/*
 * Click listener that shows the PDF lecture's landscape title when the saved orientation is
 * landscape and the title bar background is GONE.
 */
package unnamed;

import android.content.res.Configuration;
import android.view.View;

import com.veltaren.android.lecture.PDFLectureFragment;

public class PdfLectureClickListener implements View.OnClickListener {
  final PDFLectureFragment fragment;

  public PdfLectureClickListener(PDFLectureFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onClick(View v) {
    // Any saved orientation other than landscape returns early; a missing value counts as
    // portrait.
    if (Configuration.ORIENTATION_LANDSCAPE
        != fragment.getUserSharedPreferences().getInt("com.veltaren.android.sa.freePrepForHtml5Game.user.lecture_orientation",
            Configuration.ORIENTATION_PORTRAIT)) {
      return;
    }
    if (fragment.mLectureActionBarBg.getVisibility() == View.GONE) {
      fragment.showLandscapeLectureTitle();
    }
  }
}
