package com.cyvenex.hoho.ui.fragment;

import android.text.TextUtils;
import android.view.View;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.a.f_2;

import java.io.File;

/**
 * Displays the file at filePath only when type is exactly "pdf"; any other type leaves the view
 * unchanged.
 */
public class DocumentPreviewFragment extends BaseFragment{

    String type;
    String filePath;
    PDFView pdfView;

    void showPdf(){
        if(TextUtils.equals(type,"pdf")){
            pdfView.setVisibility(View.VISIBLE);
            // The scroll callback calls pdfView.f() on every page-scroll event.
            pdfView.a(new File(filePath)).a(false).b(false).a(new f_2() {
                @Override
                public void a(int page, float positionOffset, float positionOffsetPixels) {
                    pdfView.f();
                }
            }).a();
        }

    }
}
