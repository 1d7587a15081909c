/*
 * Shows the locally saved favourite emoticons as pages of a ViewPager, eight per page in a
 * four-column grid, with a row of dots marking the current page. The host passes in the chat input
 * through setInputView and the chat target through fragment arguments. onCreateView reads both,
 * builds the pages through refreshPages and createPage, and sizes a magnifier popup to sit above
 * the input. A long press records where the cells are and opens the magnifier, dragging changes
 * the previewed image, and lifting the finger closes it. Tapping an emoticon sends it as an image
 * through MessageBuilder, while tapping the first cell opens the manage screen, and returning from
 * that screen rebuilds the pages.
 */
package com.cyvenex.hoho.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.interaction.MessageBuilder;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.model.PhotoModel;
import com.cyvenex.hoho.ui.activity.EmoticonManageActivity_;
import com.cyvenex.hoho.ui.adapter.EmoticonAdapter;
import com.cyvenex.hoho.ui.adapter.ExpressionPagerAdapter;
import com.cyvenex.hoho.ui.view.BaseViewPager;
import com.cyvenex.hoho.ui.view.ExpandGridView;
import com.cyvenex.hoho.ui.view.PasteEditText;
import com.cyvenex.hoho.ui.view.reply.MessageExtras;
import com.cyvenex.hoho.utils.DeviceInfoUtil;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.hoho.utils.ImageUtils;
import com.cyvenex.mobile.common.appinfo.ConnectionManager2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChatLoveFragment extends BaseFragment{

    protected BaseViewPager viewPager;
    private LinearLayout dotsLayout;
    protected ArrayList<View> pageViews;//GridView作为一个View对象添加到ViewPager集合中

    private ExpressionPagerAdapter adapter;

    private PasteEditText inputEditText;
    View zoomView;// 放大镜中显示的View
    /**
     * Static, so one popup is shared by every instance of this fragment, and each initPopup call
     * replaces it.
     */
    private static PopupWindow zoomPopup; // 放大镜

    /**
     * Each map holds "x" and "y" as decimal strings of a cell's top-left window coordinates, plus
     * "imgName". The list is refilled on every long press and read by the touch listener while the
     * finger drags.
     */
    private ArrayList<HashMap<String, String>> emoticonPositions = new ArrayList<>();// 存储表情坐标

    /**
     * Starts at 0 to match the first dot, which refreshPages enables.
     */
    private int currentDot;// 当前表情页
    protected int columnCount = 4;// gridview列数
    private String currentFigureId = "";// 当前角色id
    private String contactUserId = "";// 聊天对象的用户Id
    private String contactFigureId = "";// 聊天对象的角色Id
    private String groupId = "";// 群组id
    private MessageCallback messageCallback;// 消息回调
    String selectedImageName;// 当前放大显示的表情路径

    private MessageExtras sendListener;

    /**
     * Receives each sent message once sendPhotos has registered a send listener on MessageBuilder.
     */
    public interface MessageCallback {
        void onMessage(MessageObj messageObj);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_emoticon_favorite, null);
        viewPager = (BaseViewPager) view.findViewById(R.id.my_viewpager);
        dotsLayout = (LinearLayout) view.findViewById(R.id.bottom_dots_layout);

        //显示大图的图画
        zoomView = LayoutInflater.from(context).inflate(R.layout.pop_emoticon_zoomin, null);
        Bundle args = getArguments();
        // Without arguments the ids stay empty strings. With arguments, a missing key yields null,
        // and sendPhotos treats a null or empty groupId as a one-to-one chat.
        if (args != null) {
            currentFigureId = args.getString("currentFigureID");
            contactUserId = (String) args.get("contactUserID");
            contactFigureId = (String) args.get("contactFigureID");
            groupId = (String) args.get("groupID");
        }

        viewPager.setCurrentItem(0);
        refreshPages();
        // initPopup reads the input view's position on screen, so setInputView must be called
        // before this fragment's view is created.
        initPopup();
        return view;
    }

    /**
     * Stores the chat input that anchors the magnifier popup and sets its height.
     */
    public void setInputView(PasteEditText inputView, FragmentManager fragmentManager) {
        inputEditText = inputView;
    }

    /**
     * Rebuilds the dots, pages and adapter from the current contents of the face directory. Each
     * page holds columnCount * 2 names.
     */
    void refreshPages() {
        dotsLayout.removeAllViews();
        List<String> emoticonNames = loadEmoticonNames();
        int count = emoticonNames.size();
        int pageCount;
        // Ceiling division. For example, "setting" plus 10 files gives 11 names; 11 % 8 = 3, so
        // there are 11 / 8 + 1 = 2 pages.
        if(0 == (emoticonNames.size() % (columnCount * 2))) {
            pageCount = emoticonNames.size() / (columnCount * 2);
        } else {
            pageCount = emoticonNames.size() / (columnCount * 2) + 1;
        }

        //使用viewpager
        pageViews = new ArrayList<>();
        for (int i = 0; i < pageCount; i++){
            int startIndex = i * columnCount * 2;
            // Clamps the last page to the list end. With 11 names, page 0 covers indices 0 to 8
            // and page 1 covers 8 to 11.
            int endIndex = (i + 1) * columnCount * 2 <= count ? (i + 1) * columnCount * 2 : count;
            View pageView = createPage(emoticonNames.subList(startIndex, endIndex));//真正执行创建view的过程
            pageViews.add(pageView);
            addDot();//增加点
            // There is always at least one page, because loadEmoticonNames always adds "setting",
            // so child 0 exists here.
            dotsLayout.getChildAt(0).setEnabled(true);//开始状态第一个点变色
        }
        viewPager.setOnPageChangeListener(pageChangeListener);

        adapter = new ExpressionPagerAdapter(pageViews);
        viewPager.setAdapter(adapter);
    }

    /**
     * Builds one grid page. An empty or null list returns the inflated layout with no adapter or
     * listeners attached.
     */
    protected View createPage(List<String> emoticonNames){
        //得到gridview_emoticon资源
        final View view = View.inflate(context, R.layout.gridview_emoticon, null);
        if (null != emoticonNames && !emoticonNames.isEmpty()) {
            final ExpandGridView gridView = (ExpandGridView) view.findViewById(R.id.gv_common_emoticon);
            gridView.setNumColumns(columnCount);

            final EmoticonAdapter emoticonAdapter = new EmoticonAdapter(context, 1, emoticonNames);

            gridView.setAdapter(emoticonAdapter);
            //长按事件
            gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    String emoticonName = emoticonAdapter.getItem(position);
                    // The "setting" cell opens no preview on long press.
                    if (emoticonName != null && emoticonName.equals("setting")) {

                    } else {
                        // Records the window position of each visible cell, so that the later drag
                        // can be hit-tested without asking the grid again.
                        emoticonPositions.clear();
                        for (int i = 0; i <= parent.getLastVisiblePosition() - parent.getFirstVisiblePosition(); i++) {
                            HashMap<String, String> position_imgName = new HashMap<String, String>();
                            View v = parent.getChildAt(i);
                            String imgName = emoticonAdapter.getItem(i);
                            int[] location = new int[2];
                            if (v != null) {
                                v.getLocationInWindow(location);
                                int x = location[0];
                                int y = location[1];
                                position_imgName.put("x", "" + x);
                                position_imgName.put("y", "" + y);
                                position_imgName.put("imgName", imgName);
                                emoticonPositions.add(position_imgName);
                            }
                        }
                        // The remembered name lets the drag handler skip reloading the image that
                        // is already shown.
                        ChatLoveFragment.this.selectedImageName = emoticonName;
                        showZoomPreview(emoticonName);
                    }
                    return true;
                }
            });

            //滑动时切换放大的表情
            gridView.setOnTouchListener( new View.OnTouchListener() {

                //单点触摸滑动事件
                public boolean onTouch(View v, MotionEvent event) {
                    // 当popwindow显示时进行
                    if (zoomPopup != null && zoomPopup.isShowing()) {
                        // These actions are only handled while the magnifier is open, that is,
                        // after a long press.
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_MOVE: {
                                // Locks the pager so that the drag moves between emoticons instead
                                // of turning the page.
                                viewPager.setNoScroll(true);
                                int locations2[] = new int[2];
                                gridView.getLocationInWindow(locations2);
                                // 触摸点在窗口中的X坐标
                                float GridViewX = locations2[0] + event.getX();
                                // 触摸点在窗口中的y坐标
                                float GridViewY = locations2[1] + event.getY();
                                // Converts the touch point to window coordinates by adding the
                                // grid's window offset to the local event position, and compares
                                // it with the recorded cells.
                                for (int i = 0; i < emoticonPositions.size();i++) {
                                    HashMap<String, String> position_imgName = emoticonPositions.get(i);
                                    // 获取表情图片的x,y坐标
                                    int x = Integer.parseInt(position_imgName
                                            .get("x"));
                                    int y = Integer.parseInt(position_imgName
                                            .get("y"));
                                    // Each cell is hit-tested as a 55dp square starting at its
                                    // recorded top-left corner.
                                    if (GridViewX >= x
                                            && GridViewX <= (x + DeviceInfoUtil.dp2px(55.0F))
                                            && GridViewY >= y
                                            && GridViewY <= (y + DeviceInfoUtil.dp2px(55.0F))) {
                                        String imgName = position_imgName
                                                .get("imgName").toString();
                                        // The scan stops when the touched cell is already the one
                                        // being previewed.
                                        if (ChatLoveFragment.this.selectedImageName == imgName)
                                            break;
                                        showZoomPreview(imgName);
                                        ChatLoveFragment.this.selectedImageName = imgName;
                                    }
                                }
                                break;
                            }
                            case MotionEvent.ACTION_UP: {
                                // 隐藏放大镜
                                if (zoomPopup != null && zoomPopup.isShowing()) {
                                    // Lifting the finger closes the magnifier and lets the pager
                                    // swipe again.
                                    zoomPopup.dismiss();
                                }
                                viewPager.setNoScroll(false);
                                break;
                            }
                            default:
                                break;
                        }
                    }
                    // Returning false leaves the grid's own touch handling in place, so clicks and
                    // long presses still fire.
                    return false;
                }
            });

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Only the first cell of the first page opens the manage screen; that cell is
                    // the "setting" entry from loadEmoticonNames.
                    if(viewPager.getCurrentItem() == 0 && position == 0){
                        // onActivityResult ignores the request and result codes and always
                        // rebuilds the pages, so changes made on the manage screen appear on
                        // return.
                        startActivityForResult(EmoticonManageActivity_.createBuilder(context).get(), 27);
                    }else{
                        String faceName = emoticonAdapter.getItem(position);
                        // Names are full file paths, so the tapped emoticon is sent as a single
                        // image file.
                        if (!TextUtils.isEmpty(faceName)) {
                            List<PhotoModel> list = new ArrayList<>();
                            list.add(new PhotoModel(faceName));
                            sendPhotos(list);
                        }
                    }
                }
            });

        }
        return view;
    }

    /**
     * The popup is as wide as the screen and as tall as the input view's top on screen, so it
     * covers the area above the input.
     */
    private void initPopup() {
        //设置popwindow
        int width = ConnectionManager2.getInstance().getScreenWidth();
        int[] location = new int[2];
        inputEditText.getLocationOnScreen(location);
        int popupWindowHeight = location[1];
        zoomPopup = new PopupWindow(zoomView, width, popupWindowHeight);
        // Not touchable, so touch events pass through the popup to the grid underneath and the
        // drag keeps working.
        zoomPopup.setTouchable(false);
    }

    /**
     * 显示放大表情
     * @param selectedLocalImagePath
     */
    @SuppressLint("NewApi")
    public void showZoomPreview(String selectedLocalImagePath) {
        // The image is loaded scaled to the full screen size into the popup's drawee view.
        SimpleDraweeView zoomIn = (SimpleDraweeView) zoomView.findViewById(R.id.pop_zoomIn);
        ImageUtils.loadDraweeFileSized(context, zoomIn, selectedLocalImagePath, ConnectionManager2.getInstance().getScreenWidth(), ConnectionManager2.getInstance().getScreenHeight());
        if (!zoomPopup.isShowing()) {
            // Shown at window position 0,0 with no gravity. Later calls only swap the image while
            // the popup is open.
            zoomPopup.showAtLocation(inputEditText, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    /**
     * Returns "setting" first, followed by one path per file in the face directory. A null or
     * empty listing yields just ["setting"].
     */
    protected List<String> loadEmoticonNames(){
        List<String> filePaths = new ArrayList<>();
        filePaths.add("setting");
        List<String> fileList =  FileUtils2.listFileNames(FileUtils2.faceDir);
        if (fileList != null) {
            int count = fileList.size();
            if(0 != count) {
                for(int i = 0; i < count; i++) {
                    // The path is built by plain concatenation, so faceDir must end with a
                    // separator for the paths to be valid.
                    filePaths.add(FileUtils2.faceDir + fileList.get(i));
                }
            }
        }
        return filePaths;
    }

    /**
     * Adds one 7dp dot with a 6dp left margin. New dots start disabled, and the enabled state
     * marks the current page.
     */
    protected void addDot() {
        View dotView = new View(context);
        dotView.setBackgroundResource(R.drawable.bottom_dot_emoticon);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                DeviceInfoUtil.dp2px(7.0F), DeviceInfoUtil.dp2px(7.0F));
        layoutParams.leftMargin = DeviceInfoUtil.dp2px(6.0F);
        dotView.setLayoutParams(layoutParams);
        dotView.setEnabled(false);
        dotsLayout.addView(dotView);
    }

    /**
     * Ignores positions outside the dot range and the page that is already current. Otherwise it
     * enables the new dot and disables the previous one.
     */
    private void updateDot(int position) {
        if (position < 0 || position > dotsLayout.getChildCount() - 1
                || currentDot == position) {
            return;
        }
        dotsLayout.getChildAt(position).setEnabled(true);
        dotsLayout.getChildAt(currentDot).setEnabled(false);
        currentDot = position;
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            updateDot(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        refreshPages();
    }

    private void sendPhotos(List<PhotoModel> files) {
        // A null currentFigureId or a missing groupId sends to the contact user and figure;
        // otherwise the image goes to the group.
        if (currentFigureId == null || groupId == null || groupId.isEmpty()) {
            MessageBuilder.getInstance().sendImages(false, contactUserId,contactFigureId, null, currentFigureId, getActivity(), files, 0, sendListener);
        } else {
            MessageBuilder.getInstance().sendImages(false, null, null, groupId, currentFigureId, getActivity(), files, 0, sendListener);
        }

        // The listener is set on the shared MessageBuilder after sendImages is called, and each
        // sent message is forwarded to messageCallback.
        if (messageCallback != null) {
            MessageBuilder.getInstance().setSendListener(new MessageBuilder.MessageSendListener() {
                @Override
                public void onSent(MessageObj messageObj) {
                    messageCallback.onMessage(messageObj);
                }
            });
        }
    }
}
