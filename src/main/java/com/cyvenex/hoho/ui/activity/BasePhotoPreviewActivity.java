/*
 * Full-screen photo pager: each page of the ViewPager shows one entry of selectedPhotos, and
 * currentIndex follows the visible page. Callers must fill selectedPhotos and currentIndex and
 * call initTopRightAction, which creates selectedList, before setupViewPager and
 * refreshTitleAndState, since both read it. The top-right toggle checks or unchecks the current
 * photo, keeping selectedList at 9 entries or fewer. Send returns selectedList and the
 * original-size flag with RESULT_OK; back returns the same extras with RESULT_CANCELED. Edit opens
 * ChatPaintFragment_ over the pager for the current photo.
 */
package com.cyvenex.hoho.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.PhotoModel;
import com.cyvenex.hoho.ui.fragment.ChatPaintFragment_;
import com.cyvenex.hoho.ui.view.PhotoPreview;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.utils.AppContextUtils;
import com.cyvenex.hoho.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class BasePhotoPreviewActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private ViewPager viewPager;
    TopView topView;
    private RelativeLayout toolbarLayout;
    private TextView editButton;
    private TextView originalButton;
    private CheckBox originalCheckBox;
    /**
     * Index into selectedPhotos; onPageSelected keeps it in step with the visible page.
     */
    protected int currentIndex;
    protected List<PhotoModel> photoList;
    /**
     * The list the adapter pages through; each item's checked flag marks whether it is in
     * selectedList.
     */
    protected List<PhotoModel> selectedPhotos;
    public boolean sendOriginal = false;
    /**
     * Stays null until initTopRightAction runs; setupViewPager, onClick and setSelectedPhotos all
     * dereference it.
     */
    protected ArrayList<PhotoModel> selectedList;
    private TextView sendButton;
    /**
     * Passed to the paint fragment as its multi-select mode.
     */
    public boolean allowEdit;
    public String chatId;
    public String sessionId;
    public String senderId;
    public String messageId;
    /**
     * Created on the first edit and reused afterwards; only its target info and path change
     * between opens.
     */
    ChatPaintFragment_ paintFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photopreview);
        viewPager = (ViewPager) findViewById(R.id.vp_base_app);
        topView = (TopView) findViewById(R.id.topview);
        toolbarLayout = (RelativeLayout) findViewById(R.id.layout_toolbar_ar);
        // The send button is looked up inside the bottom toolbar, which itemClickListener shows
        // and hides.
        sendButton = (TextView) toolbarLayout.findViewById(R.id.tv_send);
        viewPager.setOnPageChangeListener(this);
        editButton = (TextView) findViewById(R.id.tv_pic_edit);
        originalButton = (TextView) findViewById(R.id.tv_original_pic);
        originalCheckBox = (CheckBox) findViewById(R.id.cb_box);
        topView.setAppTitle(R.string.activity_photo_title);
        editButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        originalCheckBox.setOnClickListener(this);
    }

    protected void setupViewPager() {
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentIndex);
        // Example: 3 selected formats str_send_format with "3" and "9" as the count and maximum;
        // with none it shows the plain send label.
        if (selectedList.size() > 0) {
            sendButton.setText(String.format(getString(R.string.str_send_format), selectedList.size() + "", "9"));
        } else {
            sendButton.setText(R.string.str_send);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pic_edit:
                if (paintFragment == null) {
                    paintFragment = new ChatPaintFragment_();
                }
                paintFragment.setTargetInfo(chatId, sessionId, senderId, messageId);
                // Edits the original file of the photo on the current page, not an entry of
                // selectedList.
                paintFragment.setPendingPath(selectedPhotos.get(currentIndex).getOriginalPath());
                paintFragment.setMultiSelectMode(allowEdit);
                showPaintFragment(paintFragment);
                break;
            case R.id.cb_box:
                sendOriginal = !sendOriginal;
                // Re-syncs the checkbox with the flag after the tap has already toggled it.
                originalCheckBox.setChecked(sendOriginal);
                break;
            case R.id.tv_send:
                // An empty selection shows a tip and keeps the screen open instead of returning a
                // result.
                if (selectedList.size() == 0) {
                    showToastResId(R.string.tip_select_image);
                } else {
                    Intent data = new Intent();
                    data.putExtra("photoList", selectedList);
                    data.putExtra("picOriginal", sendOriginal);
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int currentIndex) {
        this.currentIndex = currentIndex;
        refreshTitleAndState();

    }

    private PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            return createPreview(container, position);
        }

        @Override
        public int getCount() {
            // Reports no pages while selectedPhotos is still null.
            return selectedPhotos == null ? 0 : selectedPhotos.size();
        }

        // Builds a new PhotoPreview for each page and returns the view itself as the page key,
        // which is why isViewFromObject compares by identity and destroyItem can remove it
        // directly.
        public View createPreview(ViewGroup container, int position) {
            PhotoPreview preview = new PhotoPreview(BasePhotoPreviewActivity.this);
            container.addView(preview);
            PhotoModel photo = selectedPhotos.get(position);
            preview.setPhoto(photo);
            preview.setOnClickListener(itemClickListener);
            return preview;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            container.removeView((View) view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    };

    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // A tap on the photo shows or hides the top bar and the bottom toolbar together.
            if (topView.getVisibility() == View.VISIBLE) {
                topView.setVisibility(View.GONE);
                toolbarLayout.setVisibility(View.GONE);
            } else {
                topView.setVisibility(View.VISIBLE);
                toolbarLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onBackPressed() {
        // Does not call super, so neither BaseActivity's back handling nor needsMainReturn
        // applies; the caller still receives the current selection and original flag.
        Intent data = new Intent();
        data.putExtra("photoList", selectedList);
        data.putExtra("picOriginal", sendOriginal);
        setResult(RESULT_CANCELED, data);
        finish();
    }

    public void initTopRightAction() {
        // Capacity 9 matches the selection limit enforced in the click handler below.
        selectedList = new ArrayList<PhotoModel>(9);
        topView.getRightLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When 9 are selected a tap that would check another photo is refused; unchecking
                // is still allowed.
                if (selectedList.size() == 9 && !selectedPhotos.get(currentIndex).isChecked()) {
                    ToastUtils.showToast(getString(R.string.str_max_select_photo_count), getApplicationContext());
                } else {
                    // Example: checking the first photo gives size 1 and enables edit, and
                    // checking a second disables it. Unchecking one of two leaves size 1 but
                    // passes false, because that branch enables edit only at size 0.
                    PhotoModel photo = selectedPhotos.get(currentIndex);
                    photo.setChecked(!photo.isChecked());
                    if (photo.isChecked()) {
                        selectedList.add(photo);
                        topView.getRightImg().setImageLevel(1);
                        updateEditButton(selectedList.size() == 1);
                    } else {
                        selectedList.remove(photo);
                        topView.getRightImg().setImageLevel(0);
                        updateEditButton(selectedList.size() == 0);
                    }

                    // When the selection drops to zero, the send label and the toolbar are left as
                    // they were.
                    if (selectedList.size() > 0) {
                        sendButton.setText(String.format(getString(R.string.str_send_format), selectedList.size() + "", "9"));
                        toolbarLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // The image level picks the drawable state: 1 when the current photo is checked, 0
        // otherwise.
        topView.getRightImg().setImageResource(R.drawable.checkbox_bg_level_list);
    }

    protected void refreshTitleAndState() {
        int photoCount = pagerAdapter.getCount();
        topView.getRightImg().setImageLevel(selectedPhotos.get(currentIndex).isChecked() ? 1 : 0);
        // Example: currentIndex 2 of 5 photos shows "3/5".
        topView.setAppTitle(String.format("%s/%s", (currentIndex + 1), photoCount));
        // && binds before ||, so edit is enabled when nothing is selected, or when exactly one
        // photo is selected and it is the one on screen; with one selected while viewing another,
        // edit is disabled.
        updateEditButton(selectedList.size() == 1 && selectedPhotos.get(currentIndex).isChecked() || selectedList.size() == 0);
        originalCheckBox.setChecked(sendOriginal);
    }

    private void updateEditButton(boolean enabled) {
        // Making it unclickable stops onClick from reaching the edit case; the text colour
        // switches between blue and gray.
        editButton.setClickable(enabled);
        editButton.setTextColor(enabled ? AppContextUtils.getColor2(R.color.app_blue) : AppContextUtils.getColor2(R.color.gray_120));
    }

    @Override
    public void finishOrReturnToMain() {
        // Routes every caller of BaseActivity's finish path through the cancel result above.
        onBackPressed();
    }

    public void showPaintFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        //尝试自身转场
        transaction.setCustomAnimations(R.anim.paint_in_anim, R.anim.paint_out_anim);
        // A fragment already added is shown again rather than added twice; commitAllowingStateLoss
        // lets the commit proceed even after the state has been saved.
        if (fragment.isAdded()) {
            transaction.show(fragment).commitAllowingStateLoss();
        } else {
            transaction.add(R.id.fl_root, fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Replaces the selection with the given photos and returns RESULT_OK at once; the photos'
     * checked flags are not changed here.
     */
    public void setSelectedPhotos(List<PhotoModel> photos) {
        selectedList.clear();
        selectedList.addAll(photos);
        Intent data = new Intent();
        data.putExtra("photoList", selectedList);
        data.putExtra("picOriginal", sendOriginal);
        setResult(RESULT_OK, data);
        finish();
    }
}
