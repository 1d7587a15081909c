/*
 * Base for a paged emoticon grid. setupPages cuts the list from getEmoticons into pages of
 * rowCount*2 items. It builds one view per page with createPage and one dot per page in
 * dotsLayout, and ties ViewPager page changes to dot highlighting through selectDot. Subclasses
 * supply the data and page views; the defaults give an empty list and a bare grid layout.
 * viewPager and dotsLayout must be bound before setupPages runs.
 */
package com.cyvenex.hoho.ui.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.adapter.ExpressionPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class EmoticonBaseFragment extends BaseFragment {
    protected ArrayList<View> pages;
    protected ViewPager viewPager;
    protected LinearLayout dotsLayout;
    private ExpressionPagerAdapter adapter;
    protected void setupPages(){
        // Forced to 4 on every call, giving 8 items per page and overriding any earlier
        // setRowCount.
        setRowCount(4);
        List<String> emoticons = getEmoticons();
        int count = emoticons.size();
        // Ceiling division. For example, 17 emoticons give 17 % 8 = 1, so 17 / 8 + 1 = 3 pages. An
        // empty list gives 0 pages and no dots.
        int pageCount = emoticons.size()%(rowCount*2) == 0? emoticons.size()/(rowCount*2):emoticons.size()/(rowCount*2)+1;
        pages = new ArrayList<>();
        for(int i=0;i<pageCount;i++){
            // The end index is clamped to count. With 17 items, page 2 covers indices 16 to 17.
            View page = createPage(emoticons.subList(i*rowCount*2,(i+1)*rowCount*2<=count?(i+1)*rowCount*2:count));
            pages.add(page);
            addDot();
            // Only dot 0 starts enabled, which matches currentPage starting at 0.
            dotsLayout.getChildAt(0).setEnabled(true);
        }
        viewPager.setOnPageChangeListener(pageListener);
        adapter = new ExpressionPagerAdapter(pages);
        viewPager.setAdapter(adapter);
    }

    protected void addDot(){
        dotCount++;
        View dot = new View(context);
        dot.setBackgroundResource(R.drawable.bottom_dot_emoticon);
        // Sizes and the margin are in pixels, as LinearLayout.LayoutParams takes them.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(20,20);
        lp.leftMargin = 20;
        dot.setLayoutParams(lp);
        dot.setEnabled(false);
        dotsLayout.addView(dot);
    }
    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }
        @Override
        public void onPageSelected(int position) {
            selectDot(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
    private int currentPage;
    private int dotCount;
    private void selectDot(int position) {
        // Ignores out-of-range positions and reselection of the current page. Otherwise it moves
        // the enabled state from the old dot to the new one.
        if(position >=0 && position<=dotsLayout.getChildCount()-1 && currentPage != position){
            dotsLayout.getChildAt(position).setEnabled(true);
            dotsLayout.getChildAt(currentPage).setEnabled(false);
            currentPage = position;
        }
    }
    protected View createPage(List<String> data){
        return View.inflate(context,R.layout.gridview_emoticon,null);
    }
    protected int rowCount;

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    protected List<String> getEmoticons(){
        return new ArrayList<>();
    }
}
