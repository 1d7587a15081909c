/*
 * Hosts the bottom tabs of the chat emoji panel and swaps the matching child fragment into the
 * face_layout container. The owner must call init with a FragmentManager and an OnPanelListener
 * before the view is created: setupFragments returns early without a manager, and onClick uses the
 * panel listener. setupFragments creates the three child fragments, adds the emoji one as the
 * default and wires the tab clicks. Emoji taps from the default panel are written into the
 * PasteEditText given through setInputEditText, and image-text taps are forwarded to the panel
 * listener.
 */
package com.cyvenex.hoho.ui.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.adapter.EmoticonAdapter;
import com.cyvenex.hoho.ui.view.PasteEditText;
import com.cyvenex.hoho.utils.SmileUtils;

public class ChatBaseFragment extends BaseFragment implements View.OnClickListener,
        ChatImageTextFragment.OnEmoticonClickListener {

    LinearLayout baseFaceTab;
    LinearLayout collectFaceTab;
    LinearLayout imageTextTab;
    LinearLayout searchFaceTab;
    LinearLayout faceContainer;

    // 底部tab内相应的fragment
    private ChatBaseFaceFragment_ faceFragment;
    private ChatLoveFragment loveFragment;
    public ChatImageTextFragment_ imageTextFragment;

    // tab内fragment切换管理，底部tab点击监听回调
    FragmentManager fragmentManager;
    private OnPanelListener panelListener;

    /**
     * Each entry tags the fragment shown for one tab. showTab expects an index from 0 to 2.
     */
    private String[] tabTags = new String[]{"emoji", "loveimage", "imagetext"};

    private PasteEditText inputEditText;

    void setupFragments() {

        // Without init, no child fragments are created and no tab clicks are bound.
        if (null == this.fragmentManager) return;

        this.faceFragment = new ChatBaseFaceFragment_();
        this.loveFragment = new ChatLoveFragment();
        // The love fragment receives the same arguments as this fragment.
        this.loveFragment.setArguments(getArguments());
        this.imageTextFragment = new ChatImageTextFragment_();
        // Taps in the image-text fragment come back here through onImageTextClicked.
        imageTextFragment.setListener(this);

        showDefaultTab();
        bindTabClicks();
    }

    /**
     * 为tab添加点击事件事件
     */
    void bindTabClicks() {
        baseFaceTab.setOnClickListener(this);
        collectFaceTab.setOnClickListener(this);
        imageTextTab.setOnClickListener(this);
        searchFaceTab.setOnClickListener(this);
    }

    public void setInputEditText(PasteEditText inputEditText) {
        this.inputEditText = inputEditText;
    }

    public void init(FragmentManager fragmentManager, OnPanelListener panelListener) {
        this.fragmentManager = fragmentManager;
        this.panelListener = panelListener;
    }

    @Override
    public void onClick(View v) {
        // The search tab is neither reset here nor handled in the switch. Clicking it only clears
        // the highlight of the other three tabs.
        baseFaceTab.setBackgroundResource(R.color.white);
        collectFaceTab.setBackgroundResource(R.color.white);
        imageTextTab.setBackgroundResource(R.color.white);

        switch (v.getId()) {
            case R.id.base_face_layout:
                // The emoji and love tabs call onTabSwitching first; the image-text tab does not.
                panelListener.onTabSwitching();
                showTab(faceFragment, 0);
                baseFaceTab.setBackgroundResource(R.color.bg_input);
                break;

            case R.id.collect_face_layout:
                panelListener.onTabSwitching();
                // The love fragment gets the input field and the manager before it is shown.
                loveFragment.setInputView(inputEditText, fragmentManager);
                showTab(loveFragment, 1);
                collectFaceTab.setBackgroundResource(R.color.bg_input);
                break;

            case R.id.image_text_layout:
                showTab(imageTextFragment, 2);
                imageTextTab.setBackgroundResource(R.color.bg_input);
                break;

            default:
                break;
        }
    }

    /**
     * 切换到表情界面下的分组
     *
     * @param fragment fragment实例
     * @index tabTags标识下标
     */
    public void showTab(Fragment fragment, int index) {
        // replace takes out whatever is in face_layout, so only one child is shown at a time. The
        // commit runs asynchronously.
        fragmentManager.beginTransaction().replace(R.id.face_layout, fragment,
                tabTags[index]).commit();
    }

    /**
     * 显示默认emoji符号
     */
    public void showDefaultTab() {
        // The first panel is added, not replaced. The callback is bound right after the commit, so
        // it is in place before the child's view and adapters are created.
        fragmentManager.beginTransaction().add(R.id.face_layout, faceFragment, tabTags[0]).commit();
        bindExpressionCallback(faceFragment);
        baseFaceTab.setBackgroundResource(R.color.bg_input);
    }

    /**
     * 给默认的表情面板回调事件
     *
     * @param faceFragment
     */
    public void bindExpressionCallback(ChatBaseFaceFragment_ faceFragment) {
        faceFragment.setExpressionListener(new ChatBaseFaceFragment.OnExpressionClickListener() {

            @Override
            public void onExpressionClick(String expressionId) {

                // The delete cell is recognised by the exact name "delete_expression".
                if (!TextUtils.equals(expressionId, "delete_expression")) {
                    // 不是删除键，显示表情
                    if (!TextUtils.isEmpty(expressionId)) {
                        // Example: 246 trimmed characters plus a 5-character name makes 251 and
                        // shows the toast, while 245 plus 5 makes 250 and appends. Leading and
                        // trailing spaces are not counted, and the raw name length is used, not
                        // the length of the converted smiley.
                        if (inputEditText.getText().toString().trim().length()
                                + expressionId.length() > 250) {
                            showToast(getString(R.string.tip_250_length_limit));
                        } else {
                            // The name is converted to smiley text and appended at the end of the
                            // text, not at the cursor.
                            inputEditText.append(SmileUtils.getInstance()
                                    .getSmiledText(getContext(), expressionId, 23));
                        }
                    }
                } else {
                    // 删除键：判断光标是在表情的前面还是后面
                    if (TextUtils.isEmpty(inputEditText.getText())) {
                        return;
                    }

                    int selectionStart = inputEditText.getSelectionStart();

                    // A cursor at 0, or no selection (-1), leaves nothing to delete.
                    if (selectionStart <= 0) {
                        return;
                    }

                    String inputString = inputEditText.getText().toString()
                            .substring(0, selectionStart);
                    // Example: with text "hi[smile]" and the cursor at 9, "[" is found at 2 and
                    // the candidate is "[smile]". If SmileUtils knows that key, characters 2 to 9
                    // are removed as one unit.
                    int start = inputString.lastIndexOf("[");

                    if (start != -1) {
                        // 删除掉光标前面的小尾巴
                        String willDelSmileyName = inputString.substring(start, selectionStart);
                        SmileUtils smileUtils = SmileUtils.getInstance();

                        if (smileUtils.containsKey(willDelSmileyName.toString())) {
                            inputEditText.getEditableText().delete(start, selectionStart);
                            return;
                        }
                    }

                    // Otherwise exactly one character before the cursor is removed.
                    inputEditText.getEditableText().delete(selectionStart - 1, selectionStart);
                }
            }
        });
    }

    /**
     * 图文混排图片点击时回调
     */
    @Override
    public void onImageTextClicked(ViewPager viewPager, EmoticonAdapter adapter, int position) {
        // Passes the tap straight to the panel owner.
        panelListener.onImageTextClicked(viewPager, adapter, position);
    }

    public interface OnPanelListener {
        /**
         * This method will be invoked when the status of accessory panel tab
         * switches.
         */
        void onTabSwitching();

        /**
         * This method will be invoked when the image text emoticon is clicked.
         */
        void onImageTextClicked(ViewPager viewPager, EmoticonAdapter adapter, int position);
    }
}
