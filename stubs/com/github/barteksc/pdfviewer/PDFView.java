// Stand-in for pdfviewer's PDFView: renders the pages of a PDF file with the platform PdfRenderer into a vertical scrolling column.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;

import java.io.File;
import java.io.IOException;

public class PDFView extends ScrollView {

    private static final String TAG = "PDFView";

    private final LinearLayout mPages;
    private File mFile;
    private OnPageScrollListener mOnPageScrollListener;
    private File mRenderedFile;
    private int mRenderedWidth;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPages = new LinearLayout(context);
        mPages.setOrientation(LinearLayout.VERTICAL);
        addView(mPages, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public int getPageCount() {
        return mPages.getChildCount();
    }

    public int getCurrentPage() {
        int y = getScrollY();
        for (int i = 0; i < mPages.getChildCount(); i++) {
            if (mPages.getChildAt(i).getBottom() > y) {
                return i;
            }
        }
        return Math.max(0, mPages.getChildCount() - 1);
    }

    /** Renders the pages of the file at the view's present width, unless they already stand so. */
    public void loadPages() {
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        if (mFile == null || (mFile.equals(mRenderedFile) && width == mRenderedWidth)) {
            return;
        }
        mRenderedFile = mFile;
        mRenderedWidth = width;
        mPages.removeAllViews();
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(mFile, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(fd)) {
            for (int i = 0; i < renderer.getPageCount(); i++) {
                try (PdfRenderer.Page page = renderer.openPage(i)) {
                    int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
                    Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), height, Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    ImageView view = new ImageView(getContext());
                    view.setAdjustViewBounds(true);
                    view.setImageBitmap(bitmap);
                    mPages.addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                }
            }
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "cannot render " + mFile, e);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnPageScrollListener != null) {
            int range = Math.max(1, mPages.getHeight() - getHeight());
            mOnPageScrollListener.onPageScrolled(getCurrentPage(), Math.min(1f, t / (float) range), t);
        }
    }

    public class Configurator {
        private final File mSource;
        private boolean mEnableSwipe = true;
        private OnPageScrollListener mScrollListener;

        Configurator(File file) {
            mSource = file;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            mEnableSwipe = enableSwipe;
            return this;
        }

        /**
         * The flag is ignored in this stub, unlike pdfviewer, where it turns double-tap zoom on or
         * off.
         */
        public Configurator enableDoubletap(boolean enableDoubletap) {
            return this;
        }

        public Configurator onPageScroll(OnPageScrollListener listener) {
            mScrollListener = listener;
            return this;
        }

        /**
         * Pages are rendered here on the calling thread before load returns, unlike pdfviewer,
         * which decodes them in a background task.
         */
        public void load() {
            mFile = mSource;
            mOnPageScrollListener = mScrollListener;
            setVerticalScrollBarEnabled(mEnableSwipe);
            setOnTouchListener(mEnableSwipe ? null : (v, e) -> true);
            loadPages();
        }
    }
}
