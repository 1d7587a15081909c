/*
 * Lists verse strings fetched through SyncApi and reports the tapped verse, or a back press, to a
 * VerseSelectListener. setupList creates an empty adapter, starts loadVerses and attaches the
 * adapter. The fetched verses are appended on the UI thread when they arrive. verseSelectListener
 * is expected to be set before any tap or back press.
 */
package com.cyvenex.hoho.ui.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;

import hoho.appserv.common.service.facade.model.EmojiListDTO;

import java.util.ArrayList;

public class ChatVerseSelectFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    ListView verseList;

    void setupList(){
        // The adapter is created before loadVerses because the asynchronous callback appends into
        // it.
        verseAdapter = new ArrayAdapter<>(getContext(), R.layout.item_verse);
        loadVerses();
        verseList.setAdapter(verseAdapter);
        verseList.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        verseList.setOnItemClickListener(this);
    }

    ArrayAdapter<String> verseAdapter;
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        verseSelectListener.onVerseSelected(verseAdapter.getItem(position));
    }

    void loadVerses(){
        // The query is sent with an empty parameter array.
        String[] params = new String[0];
        SyncApi.getInstance().queryVerseList(params,context,new SyncApi.CallBack(){
            @Override
            public void success(Object result) {
                handleVerses((EmojiListDTO) result);
            }

            public void handleVerses(EmojiListDTO emoji) {
                final ArrayList verseList = emoji.getVerseList();
                // Results that arrive after the fragment is detached are dropped.
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                // The adapter is changed on the UI thread, since the callback may run on another
                // thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for(int i=0;i<verseList.size();i++){
                            verseAdapter.add((String)verseList.get(i));
                        }
                        verseAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void failed(String message, int errorCode) {

            }
        });

    }

    void onBackClicked(){
        verseSelectListener.onCancel();
    }

    VerseSelectListener verseSelectListener;

    public void setVerseSelectListener(VerseSelectListener verseSelectListener) {
        this.verseSelectListener = verseSelectListener;
    }

    public interface VerseSelectListener{
        void onVerseSelected(String verse);
        void onCancel();
    }
}
