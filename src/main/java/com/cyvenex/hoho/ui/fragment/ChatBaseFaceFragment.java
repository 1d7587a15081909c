/*
 * Builds a two-page emoji grid inside a ViewPager, with five indicator dots below it, and reports
 * each tapped emoji name to an OnExpressionClickListener. setupPager loads the emoticon names once
 * and splits them into two grid pages, each ending with a "delete_expression" cell. It then
 * registers this fragment for page changes so that updateDots can darken the dot of the selected
 * page. Each grid also gets a touch listener that closes the adapter's preview when the finger
 * lifts. The listener should be set before setupPager runs, because each ExpressionAdapter
 * receives it when it is built, while the click handler reads the field at tap time.
 */
package com.cyvenex.hoho.ui.fragment;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.adapter.ExpressionAdapter;
import com.cyvenex.hoho.ui.adapter.ExpressionPagerAdapter;
import com.cyvenex.hoho.ui.view.ExpandGridView;
import com.cyvenex.hoho.utils.SmileUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatBaseFaceFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    /**
     * The subclass binds these views from the layout before it calls setupPager, and clears them
     * when the view is destroyed.
     */
    ViewPager facePager;
    ImageView dotOne;
    ImageView dotTwo;
    ImageView dotThree;
    ImageView dotFour;
    ImageView dotFive;

    /**
     * Holds the pages given to the pager. Its size is the upper bound that updateDots checks.
     */
    private List<View> pageViews;
    private OnExpressionClickListener listener;

    /**
     * Runs once the views are bound. Only two pages are built, so updateDots can only ever darken
     * dot one or dot two.
     */
    void setupPager() {
        List<String> emoticons = loadEmoticons();
        pageViews = new ArrayList<>();

        View pageViewOne = createPageView(1, emoticons);
        View pageViewTwo = createPageView(2, emoticons);
        pageViews.add(pageViewOne);
        pageViews.add(pageViewTwo);
        facePager.setAdapter(new ExpressionPagerAdapter(pageViews));
        facePager.addOnPageChangeListener(this);
        // 显示第二个页面指示点
        dotTwo.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unhooks the pager so it stops calling back into this fragment once the view is gone. The
        // subclass nulls facePager only after this super call returns.
        facePager.removeOnPageChangeListener(this);
    }

    /**
     * Index 1 takes names 0 to 26 (27 items) and index 2 takes names 27 to 52 (26 items). Each
     * list then gets the delete cell, giving 28 cells and 27 cells. The list needs at least 53
     * names, or subList throws IndexOutOfBoundsException. A null or empty list returns the bare
     * layout with no adapter, and any other index gives a grid with an empty list.
     */
    private View createPageView(int index, List<String> emoticons) {
        View viewGroup = View.inflate(context, R.layout.faceexpression_gridview, null);

        if (emoticons != null && !emoticons.isEmpty()) {
            ExpandGridView gridview = (ExpandGridView) viewGroup.findViewById(R.id.gridview);
            List<String> list = new ArrayList<>();
            if (index == 1) {
                list.addAll(emoticons.subList(0, 27));
                list.add("delete_expression");

            } else if (index == 2) {
                list.addAll(emoticons.subList(27, 53));
                list.add("delete_expression");
            }
            final ExpressionAdapter gridViewAdapter = new ExpressionAdapter(context, 1, list, listener);
            gridview.setAdapter(gridViewAdapter);
            gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String filename = gridViewAdapter.getItem(position);
                    // Empty names are skipped. The delete cell's name is passed on like any emoji
                    // name, and the receiver decides what it means.
                    if (!TextUtils.isEmpty(filename)) {
                        listener.onExpressionClick(filename);
                    }
                }
            });
            // The touch listener returns false, so the grid's item clicks still fire.
            gridview.setOnTouchListener(new ExpressionTouchListener(context, gridViewAdapter));
        }

        return viewGroup;
    }

    private List<String> loadEmoticons() {
        return SmileUtils.getInstance().getEmoticons();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        updateDots(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Closes the adapter's preview when the finger lifts from the grid. It does not consume the
     * event.
     */
    class ExpressionTouchListener implements View.OnTouchListener {

        private Context context;

        private ExpressionAdapter adapter;

        public ExpressionTouchListener(Context context, ExpressionAdapter adapter) {
            this.context = context;
            this.adapter = adapter;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only ACTION_UP does anything here. Returning false lets the grid go on handling
            // every event.
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    adapter.dismissPreview();
                    break;

                default:
                    break;
            }

            return false;
        }
    }

    /**
     * Positions outside the page range are ignored. Otherwise all five dots are reset to light and
     * only the selected one is darkened: position 1 leaves just dot two dark.
     */
    private void updateDots(int position) {
        if (position < 0 || position > pageViews.size() - 1) {
            return;
        }

        dotOne.setImageResource(R.drawable.dot_light);
        dotTwo.setImageResource(R.drawable.dot_light);
        dotThree.setImageResource(R.drawable.dot_light);
        dotFour.setImageResource(R.drawable.dot_light);
        dotFive.setImageResource(R.drawable.dot_light);

        if (position == 0) {
            dotOne.setImageResource(R.drawable.dot_dark);
        } else if (position == 1) {
            dotTwo.setImageResource(R.drawable.dot_dark);
        } else if (position == 2) {
            dotThree.setImageResource(R.drawable.dot_dark);
        } else if (position == 3) {
            dotFour.setImageResource(R.drawable.dot_dark);
        } else if (position == 4) {
            dotFive.setImageResource(R.drawable.dot_dark);
        }
    }

    /**
     * Receives either an emoji file name or "delete_expression" for the delete cell.
     */
    public interface OnExpressionClickListener {

        void onExpressionClick(String expression);
    }

    public void setExpressionListener(OnExpressionClickListener listener) {
        this.listener = listener;
    }
}
