/*
 * Builds the long-press menu for a chat message: a horizontal row of option codes chosen by the
 * message's content type, plus a recent-emoji grid whose picks are forwarded to a
 * MessageMenuListener. Construction inflates the views and creates the PopupWindow once. A caller
 * then fills the row with showMenu, showBasicMenu or showLimitedMenu and afterwards calls
 * show(View) to display it. The options list, the adapter and the current message are shared state
 * reused between calls, and each fill clears the list first. Tapping an option or an emoji closes
 * the popup before the listener is called.
 */
package com.cyvenex.hoho.ui.view.popup;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.hhnet.longlink.entities.ContinuityMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.ImageMessageEntity;
import com.cyvenex.hoho.model.FigureMode;
import com.cyvenex.hoho.model.MessageMenuOption;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.ui.adapter.ExpressionLikeAdapter;
import com.cyvenex.hoho.ui.adapter.MessageMenuAdapter;
import com.cyvenex.hoho.ui.view.ExpandGridView;
import com.cyvenex.hoho.ui.view.HorizontalListView;
import com.cyvenex.hoho.ui.view.like.EmojiOrderStore;
import com.cyvenex.hoho.ui.view.like.LikePanel;
import com.cyvenex.hoho.utils.DeviceInfoUtil;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.hoho.utils.K12BoardHelper;
import com.cyvenex.hoho.utils.KeyboardUtils;

import hoho.appserv.common.service.facade.model.enums.TodoStatus;
import hoho.message.Protocol;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public class MessageMenuPopup implements AdapterView.OnItemClickListener,ExpressionLikeAdapter.OnExpressionSelectedListener{

    private MessageMenuListener listener;

    private Context context;
    private ExpandGridView emojiGridView;
    /**
     * Public so callers can reach the window directly; both constructors create it before any show
     * method runs.
     */
    public PopupWindow popupWindow;
    private HorizontalListView menuListView;
    /**
     * Reused across every fill; each show method clears it before adding codes, and the same list
     * instance is handed to the adapter.
     */
    private List<MessageMenuOption> menuOptions = new ArrayList<>();

    private MessageMenuAdapter menuAdapter;

    /**
     * Message of the most recent fill, read by onItemClick when dispatching and by hideEmojiBar;
     * it stays null until a fill method runs.
     */
    private MessageObj message;

    /**
     * createContentView must run first, since createPopupWindow wraps the view it returns and
     * hideEmojiBar later finds the emoji rows through the window's content view.
     */
    public MessageMenuPopup(Context c, MessageMenuListener listener) {
        this.context = c;
        this.listener = listener;

        View contentView = createContentView();
        createPopupWindow(contentView);
    }

    /**
     * Declared after the first constructor but still initialized before any constructor body runs,
     * so the two-argument constructor gets false. createPopupWindow reads this flag, which is why
     * the three-argument constructor sets it before creating the window.
     */
    private boolean alignRight = false;

    public MessageMenuPopup(Context c, MessageMenuListener listener, boolean alignRight) {
        this.context = c;
        this.listener = listener;
        this.alignRight = alignRight;
        View contentView = createContentView();
        createPopupWindow(contentView);
    }

    /**
     * Inflates the layout and keeps references only to the option row and the recent-emoji grid;
     * the pager and dot container go to LikePanel, which also receives this popup. The menu
     * adapter is created here but is only attached by the fill methods.
     */
    private View createContentView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.menu_main_message, null);
        TextView tv = (TextView) contentView.findViewById(R.id.tv_menu_cancel);
        menuListView = (HorizontalListView) contentView.findViewById(R.id.hlv_menu_message);
        menuListView.setDividerWidth(DeviceInfoUtil.dp2px(11.0F));
        emojiGridView = (ExpandGridView) contentView.findViewById(R.id.gv_recent_emoji);
        ViewPager mPager = (ViewPager)contentView.findViewById(R.id.vp_all_emoji);
        LinearLayout mPointsContainer = (LinearLayout)contentView.findViewById(R.id.dot_bottom);

        // The cancel label closes the popup without calling the listener.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setupEmojiGrid();
        new LikePanel(context,mPointsContainer,mPager,this);
        menuAdapter = new MessageMenuAdapter(context);
        return contentView;
    }

    /**
     * Builds a fresh adapter from the current EmojiOrderStore order each time, so the fill methods
     * call it again to pick up a changed order.
     */
    private void setupEmojiGrid() {
        ExpressionLikeAdapter adapter = new ExpressionLikeAdapter(context, 1, new EmojiOrderStore().getOrder());
        // The popup itself receives grid picks, so they go through onExpressionSelected.
        adapter.setOnExpressionSelectedListener(this);
        emojiGridView.setAdapter(adapter);
    }

    /**
     * Fills the option row for the message's content type without showing the window. Most types
     * prepend code 26 when K12 mode is on, and append 21 and/or 22 when getMsgDirect() returns 0.
     * The favorite slot is 8 or 7, as getFavoriteOption decides. For example, a TEXT message with
     * direction 0 outside K12 mode yields 1, 2, 3, 4, 5, 7 or 8, 13, 6, 21, 22.
     */
    public void showMenu(MessageObj message) {
        // Looked up once per call; the TOPIC and CONTINUITY branches test whether the author's
        // figure id is among its keys.
        Map<String, FigureMode> myFigureModes = ContactManager.getInstance().getMyFigureModes();
        this.message = message;
        menuOptions.clear();

        switch (message.dialogMessageObj.contentType) {

            case TEXT:

                if (K12BoardHelper.isK12Mode())
                    menuOptions.add(new MessageMenuOption(26));
                menuOptions.add(new MessageMenuOption(1));
                menuOptions.add(new MessageMenuOption(2));
                menuOptions.add(new MessageMenuOption(3));
                menuOptions.add(new MessageMenuOption(4));
                menuOptions.add(new MessageMenuOption(5));
                menuOptions.add(new MessageMenuOption(getFavoriteOption(message)));
                menuOptions.add(new MessageMenuOption(13));
                menuOptions.add(new MessageMenuOption(6));

                if (message.dialogMessageObj.getMsgDirect() == 0) {
                    menuOptions.add(new MessageMenuOption(21));
                    menuOptions.add(new MessageMenuOption(22));
                }
                break;
            case IMAGE:

                if (K12BoardHelper.isK12Mode())
                    menuOptions.add(new MessageMenuOption(26));

                menuOptions.add(new MessageMenuOption(1));
                // An image without a client message id gets only 1 and 9 here, and the direction
                // check below also requires the id, so it never gets 21 or 22.
                if (!TextUtils.isEmpty(message.getClientMsgId())) {
                    menuOptions.add(new MessageMenuOption(2));
                    menuOptions.add(new MessageMenuOption(9));
                    // Decoding blocks this call for up to 300 ms; code 11 is added only when a
                    // non-empty result comes back in time.
                    if (!TextUtils.isEmpty(decodeQrCode(message.dialogMessageObj.imageMessageEntity))) {
                        menuOptions.add(new MessageMenuOption(11));
                    }
                    menuOptions.add(new MessageMenuOption(4));
                    menuOptions.add(new MessageMenuOption(5));
                    menuOptions.add(new MessageMenuOption(getFavoriteOption(message)));
                    menuOptions.add(new MessageMenuOption(6));
                } else {
                    menuOptions.add(new MessageMenuOption(9));
                }

                if (message.dialogMessageObj.getMsgDirect() == 0 && !TextUtils.isEmpty(message.getClientMsgId())) {
                    menuOptions.add(new MessageMenuOption(21));
                    menuOptions.add(new MessageMenuOption(22));
                }
                break;
            case FORMULA:

                if (K12BoardHelper.isK12Mode())
                    menuOptions.add(new MessageMenuOption(26));

                menuOptions.add(new MessageMenuOption(1));
                menuOptions.add(new MessageMenuOption(2));
                menuOptions.add(new MessageMenuOption(9));
                menuOptions.add(new MessageMenuOption(5));
                menuOptions.add(new MessageMenuOption(getFavoriteOption(message)));
                if (message.dialogMessageObj.getMsgDirect() == 0) {
                    menuOptions.add(new MessageMenuOption(21));
                    menuOptions.add(new MessageMenuOption(22));
                }
                break;
            case EMOTICON:
                menuOptions.add(new MessageMenuOption(1));
                menuOptions.add(new MessageMenuOption(14));
                menuOptions.add(new MessageMenuOption(2));
                menuOptions.add(new MessageMenuOption(5));
                menuOptions.add(new MessageMenuOption(getFavoriteOption(message)));
                menuOptions.add(new MessageMenuOption(13));
                if (message.dialogMessageObj.getMsgDirect() == 0) {
                    menuOptions.add(new MessageMenuOption(22));
                }
                break;
            case AUDIO:

                if (K12BoardHelper.isK12Mode())
                    menuOptions.add(new MessageMenuOption(26));

                menuOptions.add(new MessageMenuOption(1));
                menuOptions.add(new MessageMenuOption(2));
                menuOptions.add(new MessageMenuOption(5));
                menuOptions.add(new MessageMenuOption(15));
                menuOptions.add(new MessageMenuOption(getFavoriteOption(message)));
                menuOptions.add(new MessageMenuOption(6));

                if (message.dialogMessageObj.getMsgDirect() == 0) {
                    menuOptions.add(new MessageMenuOption(21));
                    menuOptions.add(new MessageMenuOption(22));
                }
                break;
            case WEB_PAGE:

                if (K12BoardHelper.isK12Mode())
                    menuOptions.add(new MessageMenuOption(26));

                menuOptions.add(new MessageMenuOption(1));
                menuOptions.add(new MessageMenuOption(2));
                menuOptions.add(new MessageMenuOption(5));
                menuOptions.add(new MessageMenuOption(16));
                menuOptions.add(new MessageMenuOption(17));
                menuOptions.add(new MessageMenuOption(getFavoriteOption(message)));
                menuOptions.add(new MessageMenuOption(13));
                menuOptions.add(new MessageMenuOption(6));
                if (message.dialogMessageObj.getMsgDirect() == 0) {
                    menuOptions.add(new MessageMenuOption(22));
                }
                break;
            case TOPIC:

                if (K12BoardHelper.isK12Mode())
                    menuOptions.add(new MessageMenuOption(26));

                boolean circleAuth = myFigureModes.containsKey(message.dialogMessageObj.topicMessageEntity.authorFigureId);
                // When spreading is allowed, the full set is added regardless of direction and 21
                // depends only on circleAuth. Otherwise direction 0 decides between the fuller
                // list and the four-code one (2, 5, favorite, 13).
                if (message.dialogMessageObj.topicMessageEntity.allowSpread.equals("Y")) {
                    menuOptions.add(new MessageMenuOption(1));
                    menuOptions.add(new MessageMenuOption(2));
                    menuOptions.add(new MessageMenuOption(5));
                    menuOptions.add(new MessageMenuOption(16));
                    menuOptions.add(new MessageMenuOption(17));
                    menuOptions.add(new MessageMenuOption(getFavoriteOption(message)));
                    menuOptions.add(new MessageMenuOption(13));
                    menuOptions.add(new MessageMenuOption(6));
                    if (circleAuth) {
                        menuOptions.add(new MessageMenuOption(21));
                    }
                } else {
                    if (message.dialogMessageObj.getMsgDirect() == 0) {
                        if (circleAuth) {
                            menuOptions.add(new MessageMenuOption(1));
                        }
                        menuOptions.add(new MessageMenuOption(2));
                        menuOptions.add(new MessageMenuOption(5));
                        menuOptions.add(new MessageMenuOption(getFavoriteOption(message)));
                        menuOptions.add(new MessageMenuOption(6));
                        menuOptions.add(new MessageMenuOption(13));
                        if (circleAuth) {
                            menuOptions.add(new MessageMenuOption(21));
                        }
                        if (message.dialogMessageObj.getMsgDirect() == 0) {
                            menuOptions.add(new MessageMenuOption(22));
                        }
                    } else {
                        menuOptions.add(new MessageMenuOption(2));
                        menuOptions.add(new MessageMenuOption(5));
                        menuOptions.add(new MessageMenuOption(getFavoriteOption(message)));
                        menuOptions.add(new MessageMenuOption(13));
                    }
                }

                // Added for every topic message, whichever branch ran above.
                menuOptions.add(new MessageMenuOption(27));

                break;
            case TODO:
                // The status string is compared with the ASSIGN constant's name; only that status
                // adds 18 and 19.
                if (message.dialogMessageObj.todoMessageEntity.status.equals(TodoStatus.ASSIGN.name() + "")) {
                    menuOptions.add(new MessageMenuOption(18));
                    menuOptions.add(new MessageMenuOption(19));
                }
                menuOptions.add(new MessageMenuOption(2));
                if (message.dialogMessageObj.getMsgDirect() == 0) {
                    menuOptions.add(new MessageMenuOption(22));
                }
                break;
            case CHOICE:
                menuOptions.add(new MessageMenuOption(1));
                menuOptions.add(new MessageMenuOption(2));
                menuOptions.add(new MessageMenuOption(4));

                if (message.dialogMessageObj.getMsgDirect() == 0) {
                    menuOptions.add(new MessageMenuOption(22));
                }
                break;
            case FILE:

                if (K12BoardHelper.isK12Mode())
                    menuOptions.add(new MessageMenuOption(26));

                menuOptions.add(new MessageMenuOption(1));
                menuOptions.add(new MessageMenuOption(2));
                menuOptions.add(new MessageMenuOption(5));
                menuOptions.add(new MessageMenuOption(6));
                menuOptions.add(new MessageMenuOption(getFavoriteOption(message)));
                menuOptions.add(new MessageMenuOption(20));
                if (message.dialogMessageObj.getMsgDirect() == 0) {
                    menuOptions.add(new MessageMenuOption(22));
                }
                break;
            case VIDEO:

                if (K12BoardHelper.isK12Mode())
                    menuOptions.add(new MessageMenuOption(26));

                menuOptions.add(new MessageMenuOption(1));
                menuOptions.add(new MessageMenuOption(2));
                menuOptions.add(new MessageMenuOption(12));
                menuOptions.add(new MessageMenuOption(5));
                menuOptions.add(new MessageMenuOption(getFavoriteOption(message)));
                menuOptions.add(new MessageMenuOption(6));
                if (message.dialogMessageObj.getMsgDirect() == 0) {
                    menuOptions.add(new MessageMenuOption(21));
                    menuOptions.add(new MessageMenuOption(22));
                }
                break;
            case CONTINUITY:
                ContinuityMessageEntity entity = message.dialogMessageObj.continuityMessageEntity;
                // True when the author figure is one of the current user's. That, or allowForward
                // equal to the string "true", unlocks 1, 16 and 17, while 21 and 22 need
                // ownership.
                boolean canTakeBack = myFigureModes.containsKey(entity.authorFigureId);
                if (canTakeBack || entity.allowForward.equals("true"))
                    menuOptions.add(new MessageMenuOption(1));
                menuOptions.add(new MessageMenuOption(2));
                menuOptions.add(new MessageMenuOption(5));
                if (canTakeBack || entity.allowForward.equals("true")) {
                    menuOptions.add(new MessageMenuOption(16));
                    menuOptions.add(new MessageMenuOption(17));
                }
                menuOptions.add(new MessageMenuOption(getFavoriteOption(message)));
                if (canTakeBack) {
                    menuOptions.add(new MessageMenuOption(21));
                    menuOptions.add(new MessageMenuOption(22));
                }
                break;
            case NAMECARD:
                menuOptions.add(new MessageMenuOption(1));
                menuOptions.add(new MessageMenuOption(2));
                if (message.dialogMessageObj.getMsgDirect() == 0) {
                    menuOptions.add(new MessageMenuOption(22));
                }
                break;
            // Content types without a case leave the list empty, so the row shows no options.
            default:
                break;
        }

        // On each fill the adapter is reattached and the click listener reset; then the emoji grid
        // is rebuilt and the emoji rows' visibility is set for this message.
        menuAdapter.setOptions(menuOptions);
        menuListView.setAdapter(menuAdapter);
        menuListView.setOnItemClickListener(this);
        setupEmojiGrid();
        hideEmojiBar();
    }

    /** 二维码解码 */
    private String decodeQrCode(ImageMessageEntity entity) {
        // Prefers the saved local file; without one, it builds a path in the images directory from
        // the file name taken from the URL.
        final String path = TextUtils.isEmpty(entity.localFilePath) ? (FileUtils2.imagesDir + FileUtils2.getFileName(entity.url))
                : entity.localFilePath;
        // A new single-thread pool runs the decode so that the wait below can time out.
        ExecutorService pool = Executors.newSingleThreadExecutor();
        FutureTask<String> task = new FutureTask<>(new Callable<String>() {

            @Override
            public String call() {
                return decodeQr();
            }

            public String decodeQr() {
                return QRCodeDecoder.syncDecodeQRCode(path);
            }
        });
        pool.execute(task);

        String result = null;
        try {
            // Any failure, including a TimeoutException after 300 ms, is printed and leaves result
            // null, which the caller treats like no QR code.
            result = task.get(300L, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Shutdown stops the pool from taking more tasks; it does not interrupt a decode that is
        // still running.
        pool.shutdown();
        return result;
    }

    /**
     * 图片消息没有客户端消息ID时，隐藏表情栏
     */
    private void hideEmojiBar() {
        // Both rows are first made visible because the popup is reused and showLimitedMenu leaves
        // them hidden; only afterwards is the image case checked.
        View rows = popupWindow.getContentView();
        rows.findViewById(R.id.ll_recent_emoji).setVisibility(View.VISIBLE);
        rows.findViewById(R.id.ll_all_emoji).setVisibility(View.VISIBLE);
        if (message != null && message.dialogMessageObj.contentType == Protocol.ContentType.IMAGE) {
            if (TextUtils.isEmpty(message.dialogMessageObj.getClientMessageID())) {
                View contentView = popupWindow.getContentView();
                contentView.findViewById(R.id.ll_recent_emoji).setVisibility(View.GONE);
                contentView.findViewById(R.id.ll_all_emoji).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns code 8 when the entity's getIsFavorite() is the string "1", and 7 for any other
     * value including null, since the constant is the receiver of equals.
     */
    private int getFavoriteOption(MessageObj messageObj) {
        return "1".equals(messageObj.dialogMessageObj.messageEntity().getIsFavorite()) ?
                8 :
                7;
    }

    /**
     * Fills a fixed four-code row (1, 2, the favorite code, 16) for any content type. It rebuilds
     * the emoji grid but does not change the emoji rows' visibility, so they keep whatever the
     * last fill set.
     */
    public void showBasicMenu(MessageObj message){
        this.message = message;
        menuOptions.clear();
        menuOptions.add(new MessageMenuOption(1));
        menuOptions.add(new MessageMenuOption(2));
        menuOptions.add(new MessageMenuOption(getFavoriteOption(message)));
        menuOptions.add(new MessageMenuOption(16));
        menuAdapter.setOptions(menuOptions);
        menuListView.setAdapter(menuAdapter);
        menuListView.setOnItemClickListener(this);
        menuAdapter.notifyDataSetChanged();
        setupEmojiGrid();
    }

    /**
     * Fills a reduced row for a few content types and always hides both emoji rows. Types that
     * only break, such as TEXT or VIDEO, leave the row empty. Here the favorite slot is always
     * code 7, not the value of getFavoriteOption.
     */
    public void showLimitedMenu(MessageObj message){
        this.message = message;
        menuOptions.clear();
        switch (message.dialogMessageObj.contentType) {
            case TEXT:
                break;
            case IMAGE:
                menuOptions.add(new MessageMenuOption(1));
                menuOptions.add(new MessageMenuOption(3));
                menuOptions.add(new MessageMenuOption(4));
                menuOptions.add(new MessageMenuOption(9));
                menuOptions.add(new MessageMenuOption(7));
                break;
            case WEB_PAGE:
                menuOptions.add(new MessageMenuOption(1));
                menuOptions.add(new MessageMenuOption(16));
                menuOptions.add(new MessageMenuOption(17));
                menuOptions.add(new MessageMenuOption(7));
                break;
            case TOPIC:
                if (message.dialogMessageObj.topicMessageEntity.allowSpread.equals("Y")) {
                    menuOptions.add(new MessageMenuOption(1));
                    menuOptions.add(new MessageMenuOption(16));
                    menuOptions.add(new MessageMenuOption(17));
                }
                menuOptions.add(new MessageMenuOption(7));
                break;
            case TODO:
                break;
            case CHOICE:
                break;
            case FILE:
                menuOptions.add(new MessageMenuOption(1));
                menuOptions.add(new MessageMenuOption(20));
                menuOptions.add(new MessageMenuOption(6));
                menuOptions.add(new MessageMenuOption(7));
                break;
            case VIDEO:
                break;
            case AUDIO:
                break;
            case EMOTICON:
                break;
            case NAMECARD:
                menuOptions.add(new MessageMenuOption(1));
                menuOptions.add(new MessageMenuOption(7));
                break;
            case CONTINUITY:
                break;
            default:
                break;
        }
        menuAdapter.setOptions(menuOptions);
        menuListView.setAdapter(menuAdapter);
        menuListView.setOnItemClickListener(this);
        View contentView = popupWindow.getContentView();
        contentView.findViewById(R.id.ll_recent_emoji).setVisibility(View.GONE);
        contentView.findViewById(R.id.ll_all_emoji).setVisibility(View.GONE);
    }

    /**
     * Closing fires the dismiss listener from createPopupWindow, which restores the activity
     * alpha.
     */
    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }


    /**
     * Does nothing when the anchor or the window is null. The row is refreshed before showing,
     * then the window is shown at the right edge or the bottom depending on alignRight, and the
     * host is dimmed to 0.7. The context must be an Activity for that cast.
     */
    public void show(View v){
        if(v != null){
            if(popupWindow != null){
                for (int i = 0; i < menuOptions.size() - 1; i++) {

                }
                menuAdapter.notifyDataSetChanged();
                if (alignRight) {
                    popupWindow.showAtLocation(v, Gravity.RIGHT, 0, 0);
                } else {
                    popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                }
                setWindowAlpha((Activity) context, 0.7f);
            }
        }
    }

    /**
     * With alignRight the window is 360 dp wide and full height; otherwise it is full width and as
     * tall as its content. Both are created non-focusable and made focusable just below.
     */
    private PopupWindow createPopupWindow(View contentView){
        if (alignRight) {
            popupWindow = new PopupWindow(contentView, KeyboardUtils.dp2px(context, 360), ViewGroup.LayoutParams.MATCH_PARENT, false);
        } else {
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        }
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent));
        // A set background together with outside touch lets a tap outside the window close it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.bottom_in_bottom_out);
        // Resize mode lets the window shrink when the soft keyboard opens instead of being covered
        // by it.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Every close path, whether dismiss(), an option tap or an outside tap, ends here, so the
        // alpha always goes back to 1.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha((Activity) context, 1f);
            }
        });
        return popupWindow;
    }

    /**
     * 添加黑色半透明背景
     */
    private static void setWindowAlpha(Activity act, float alpha) {
        // The alpha applies to the whole activity window. A value of 1 clears the dim-behind flag
        // and any other value sets it; setAttributes is needed for the changed params to take
        // effect.
        WindowManager.LayoutParams lp = act.getWindow().getAttributes();
        lp.alpha = alpha;
        if (alpha == 1f) {
            act.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            act.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        act.getWindow().setAttributes(lp);
    }

    /**
     * The popup is closed before dispatch. Only taps on the option row are handled: the option is
     * read from the adapter at the tapped position and its type is sent with the stored message.
     * Nothing is sent while message is null.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismiss();
        switch (parent.getId()) {
            case R.id.hlv_menu_message:
                if(message != null){
                    MessageMenuOption menuOption = (MessageMenuOption) parent.getAdapter().getItem(position);
                    listener.onMenuItemSelected(menuOption.getType(), message);
                }
                break;
        }
    }

    /**
     * onEmoticonSelected receives the string passed to onExpressionSelected; onMenuItemSelected
     * receives an option code built by the fill methods.
     */
    public interface MessageMenuListener{
        void onEmoticonSelected(String filePath);
        void onMenuItemSelected(int optionType, MessageObj message);
    }

    /**
     * The recent-emoji adapter reports picks here, and the popup is also handed to LikePanel. The
     * popup closes first, then the listener gets the selected string as is.
     */
    @Override
    public void onExpressionSelected(String cs) {
        dismiss();
        listener.onEmoticonSelected(cs);
    }
}
