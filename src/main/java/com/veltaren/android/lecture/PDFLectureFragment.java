/*
 * A PDF lecture whose content, on click, goes to a PdfLectureClickListener bound to this fragment.
 */
package com.veltaren.android.lecture;

import android.view.ViewGroup;

import unnamed.PdfLectureClickListener;

public class PDFLectureFragment extends LectureFragment {

    @Override
    protected void onContentView(ViewGroup content) {
        content.setOnClickListener(new PdfLectureClickListener(this));
    }
}
