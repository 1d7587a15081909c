/*
 * Supplies the image-text emoticon pages for EmoticonBaseFragment. getEmoticons lists the names,
 * and createPage turns a list of names into a grid page whose taps go to the
 * OnEmoticonClickListener along with the pager, the adapter and the position. Construction also
 * starts a verse-list request whose results are appended to verseList.
 */
package com.cyvenex.hoho.ui.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.ui.adapter.EmoticonAdapter;
import com.cyvenex.hoho.ui.view.ExpandGridView;

import hoho.appserv.common.service.facade.model.EmojiListDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * 图文消息混排
 *
 */
public class ChatImageTextFragment extends EmoticonBaseFragment {

    /**
     * Filled asynchronously by the request's success callback.
     */
    private List<String> verseList;

    OnEmoticonClickListener listener;

    public ChatImageTextFragment() {
        this.verseList = new ArrayList<>();
        // Runs during construction. The subclass override moves the request onto a background
        // thread.
        loadVerseList();
    }

    public void setListener(OnEmoticonClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected View createPage(List<String> rs) {
        View gridView = View.inflate(context, R.layout.gridview_emoticon, null);

        if (rs != null && !rs.isEmpty()) {
            ExpandGridView gv = (ExpandGridView) gridView.findViewById(R.id.gv_common_emoticon);
            // The inherited rowCount is used as the number of columns.
            gv.setNumColumns(rowCount);
            final EmoticonAdapter adapter = new EmoticonAdapter(context, 1, rs);
            gv.setAdapter(adapter);
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The listener must be set before any tap. ChatBaseFragment sets it right
                    // after constructing the subclass.
                    listener.onImageTextClicked(viewPager, adapter, position);
                }
            });
        }

        return gridView;
    }

    @Override
    protected List<String> getEmoticons() {
        // Returns 32 names: "group_manager_add" first, then material_1 to material_31 in order.
        List<String> emoticons = new ArrayList<>();
        emoticons.add("group_manager_add");

        for (int i = 1; i <= 31; i++) {
            emoticons.add("material_" + i);
        }
        return emoticons;
    }

    void loadVerseList() {
        String[] verseArray;

        verseArray = new String[]{};

        // Sends an empty array. A failure is ignored and verseList stays as it was.
        SyncApi.getInstance().queryVerseList(verseArray, context, new SyncApi.CallBack() {
            @Override
            public void success(Object object) {
                EmojiListDTO dto = (EmojiListDTO) object;
                // A null result adds nothing. Otherwise every URL is appended, even if it is
                // already present.
                if (null != dto) {
                    for (String url : dto.getVerseList()) {
                        verseList.add(url);
                    }
                }
            }

            @Override
            public void failed(String message, int errorCode) {

            }
        });
    }

    public interface OnEmoticonClickListener {
        void onImageTextClicked(ViewPager viewPager, EmoticonAdapter adapter, int position);
    }
}
