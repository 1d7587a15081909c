// Stand-in for pdfviewer's OnPageScrollListener: told which page the view has scrolled to.
package com.github.barteksc.pdfviewer.listener;

public interface OnPageScrollListener {

    void onPageScrolled(int page, float positionOffset, float positionOffsetPixels);
}
