/*
 * Fills a ViewPager with four pages of emoji grids and keeps a row of four dots in step with the
 * visible page. The constructor runs setup at once. setup clears both containers, reads the names
 * from the like_list string array and slices them into pages of 24, 24, 24 and 6. Each page gets
 * an ExpressionLikeAdapter that reports picks to the supplied listener, and the dots are added
 * last. Page changes reach updateDots through pageListener.
 */
package com.cyvenex.hoho.ui.view.like;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.adapter.ExpressionLikeAdapter;
import com.cyvenex.hoho.ui.adapter.ExpressionPagerAdapter;
import com.cyvenex.hoho.ui.view.ExpandGridView;
import com.cyvenex.hoho.utils.DeviceInfoUtil;
import com.cyvenex.mobile.common.log.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LikePanel {
    private Context context;
    /**
     * Passed to every page's adapter, so a pick from any page reaches this one listener.
     */
    private ExpressionLikeAdapter.OnExpressionSelectedListener emojiListener;
    private LinearLayout dotContainer;
    private ViewPager pager;
    private ImageView dotFirst;
    private ImageView dotSecond;
    private ImageView dotThird;
    private ImageView dotFourth;

    public LikePanel(Context contextIn,
                     LinearLayout dotContainerIn,
                     ViewPager pagerIn,
                     ExpressionLikeAdapter.OnExpressionSelectedListener emojiListenerIn) {
        this.context = contextIn;
        this.dotContainer = dotContainerIn;
        this.pager = pagerIn;
        this.emojiListener = emojiListenerIn;

        setup();
    }

    private void setup() {
        // Clearing first keeps a repeated setup from stacking a second set of dots or pages.
        this.dotContainer.removeAllViews();
        this.pager.removeAllViews();
        List<String> emojis = loadEmojiNames();
        List<View> views = new ArrayList<>();

        View page1 = createPage(1, emojis);
        View page2 = createPage(2, emojis);
        View page3 = createPage(3, emojis);
        View page4 = createPage(4, emojis);

        views.add(page1);
        views.add(page2);
        views.add(page3);
        views.add(page4);
        // pageListener is a field initializer, which Java runs before the constructor body, so it
        // is already set here.
        pager.setOnPageChangeListener(pageListener);


        ExpressionPagerAdapter pagerAdapter = new ExpressionPagerAdapter(views);
        pager.setAdapter(pagerAdapter);
        createDots();
    }

    private View createPage(int pageIndex, List<String> emojis) {
        View pageView = View.inflate(context, R.layout.like_gridview_layout, null);

        // With no names, each page is left as an empty inflated layout, so the pager still has
        // four pages.
        if (emojis == null || emojis.isEmpty()) {
            return pageView;
        }

        ExpandGridView gv = (ExpandGridView) pageView.findViewById(R.id.gv_all_emoji);

        List<String> subList = new ArrayList<>();
        // The fixed ranges need at least 78 names, or subList throws IndexOutOfBoundsException.
        // Names after index 77 are never shown; page 4 covers indices 72 to 77.
        if (pageIndex == 1) {
            subList.addAll(emojis.subList(0, 24));
        } else if (pageIndex == 2) {
            subList.addAll(emojis.subList(24, 48));
        } else if (pageIndex == 3) {
            subList.addAll(emojis.subList(48, 72));
        } else if (pageIndex == 4) {
            subList.addAll(emojis.subList(72, 78));
        }

        // Each page's adapter gets a copy of its slice, so later changes to emojis do not reach
        // it.
        ExpressionLikeAdapter gvAdapter = new ExpressionLikeAdapter(context, 1, subList);
        gvAdapter.setOnExpressionSelectedListener(emojiListener);
        gv.setAdapter(gvAdapter);


        return pageView;
    }

    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            Logger2.debug("LikeAdapter", "page " + position);
            updateDots(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * All four dots share one params object: a 7dp square with a 6dp left margin. The first dot
     * starts dark to match page 0, and the rest start light.
     */
    private void createDots() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                DeviceInfoUtil.dp2px(7.0f), DeviceInfoUtil.dp2px(7.0f));
        lp.leftMargin = DeviceInfoUtil.dp2px(6.0f);
        dotFirst = new ImageView(context);
        dotFirst.setLayoutParams(lp);
        dotFirst.setImageResource(R.drawable.dot_dark);
        dotContainer.addView(dotFirst);

        dotSecond = new ImageView(context);
        dotSecond.setLayoutParams(lp);
        dotSecond.setImageResource(R.drawable.dot_light);
        dotContainer.addView(dotSecond);

        dotThird = new ImageView(context);
        dotThird.setLayoutParams(lp);
        dotThird.setImageResource(R.drawable.dot_light);
        dotContainer.addView(dotThird);

        dotFourth = new ImageView(context);
        dotFourth.setLayoutParams(lp);
        dotFourth.setImageResource(R.drawable.dot_light);
        dotContainer.addView(dotFourth);
    }

    /**
     * Darkens the dot for the given page and lightens the others; any position other than 0, 1 or
     * 2 darkens the fourth. The null check skips calls made before createDots has run.
     */
    private void updateDots(int position){
        if(dotFirst != null && dotSecond != null){
            if(position == 0){
                dotFirst.setImageResource(R.drawable.dot_dark);
                dotSecond.setImageResource(R.drawable.dot_light);
                dotThird.setImageResource(R.drawable.dot_light);
                dotFourth.setImageResource(R.drawable.dot_light);
            }else if(position == 1){
                dotFirst.setImageResource(R.drawable.dot_light);
                dotSecond.setImageResource(R.drawable.dot_dark);
                dotThird.setImageResource(R.drawable.dot_light);
                dotFourth.setImageResource(R.drawable.dot_light);
            }else if(position == 2){
                dotFirst.setImageResource(R.drawable.dot_light);
                dotSecond.setImageResource(R.drawable.dot_light);
                dotThird.setImageResource(R.drawable.dot_dark);
                dotFourth.setImageResource(R.drawable.dot_light);
            }else{
                dotFirst.setImageResource(R.drawable.dot_light);
                dotSecond.setImageResource(R.drawable.dot_light);
                dotThird.setImageResource(R.drawable.dot_light);
                dotFourth.setImageResource(R.drawable.dot_dark);
            }
        }
    }

    /**
     * Returns a new mutable list on each call, in the array's resource order.
     */
    public List<String> loadEmojiNames() {
        ArrayList<String> emojiNames = new ArrayList<>();
        String[] emojis = context.getResources().getStringArray(R.array.like_list);
        Collections.addAll(emojiNames, emojis);

        return emojiNames;
    }
}
