/*
 * Shows a local file in a PDFView when type equals "pdf", with swipe and double-tap turned off.
 * Any other type leaves the viewer as the layout set it.
 */
package com.cyvenex.hoho.ui.fragment;

import android.text.TextUtils;
import android.view.View;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;

import java.io.File;

public class DocumentPreviewFragment extends BaseFragment{

    String type;
    String filePath;
    PDFView pdfView;

    void showPdf(){
        // TextUtils.equals accepts null, so a missing type simply skips loading.
        if(TextUtils.equals(type,"pdf")){
            pdfView.setVisibility(View.VISIBLE);
            // The scroll callback calls pdfView.loadPages() on every page-scroll event.
            pdfView.fromFile(new File(filePath)).enableSwipe(false).enableDoubletap(false).onPageScroll(new OnPageScrollListener() {
                @Override
                public void onPageScrolled(int page, float positionOffset, float positionOffsetPixels) {
                    pdfView.loadPages();
                }
            }).load();
        }

    }
}
