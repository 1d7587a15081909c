/*
 * Shows the user's cached contacts, minus unknown or blacklisted ones, existing friends and one
 * fixed id, in a pinyin-indexed list with a letter side bar and a sticky section title, and
 * invites the checked ones. A loader started in onAuthStarted leads to onContactsLoaded, which
 * ignores the cursor, reads ContactManager's cache, fills selectedContacts and calls
 * setupContactList. setupContactList tags each contact with an index letter, sorts and filters the
 * shared contacts list, and wires the adapter, side bar and scroll listener, which all read that
 * list through getAlphaAt and getPositionForAlpha. The finish button collects ids from the
 * adapter's selection and passes them to inviteContacts2, which closes the screen only when the
 * server answers true.
 */
package com.cyvenex.hoho.ui.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.loadermanager.ContactLoader;
import com.cyvenex.hoho.model.Contact;
import com.cyvenex.hoho.ui.adapter.ContactPinyinAdapter;
import com.cyvenex.hoho.ui.view.PinyinSideBar;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.utils.DeviceInfoUtil;
import com.cyvenex.hoho.utils.SafeClickListener;
import com.cyvenex.hoho.utils.ToastUtils;
import com.cyvenex.hoho.utils.pinyin.ContactComparator;
import com.cyvenex.hoho.utils.pinyin.PinyinUtils;

import hoho.appserv.common.service.facade.model.enums.ContactsType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 邀请与我相关的人
 */
public class BoardInviteConnectActivity extends BaseActivity {

    /**
     * View fields are package-private and start null; BoardInviteConnectActivity_ assigns them in
     * onViewChanged before it calls onAuthStarted, so nothing may touch them earlier.
     */
    TopView topView;
    ImageView emptyImage;
    FrameLayout contactListLayout;
    ListView listView;
    LinearLayout titleLayout;
    TextView titleCatalogText;
    TextView dialogText;
    PinyinSideBar sideBar;

    private ContactLoader contactLoader; // 匹配本地通讯录
    /**
     * The displayed list, rebuilt by setupContactList; the adapter, side bar and scroll code all
     * index into it, so its positions are the list rows.
     */
    private List<Contact> contacts;
    private ContactPinyinAdapter adapter;

    /**
     * -1 matches no real row, so the first onScroll always resets the title margin and text.
     */
    private int lastScrollPosition = -1;

    /**
     * Holds every loaded contact that passed the type filter, not just checked ones; it is the
     * input of setupContactList, while the checks live in the adapter.
     */
    private List<Contact> selectedContacts = new ArrayList<>();
    /**
     * Replaced with a fresh list on each finish tap.
     */
    private List<String> inviteIds = new ArrayList<>();
    /**
     * onContactsLoaded goes on only while this is true, which is its starting value.
     */
    boolean skipNextLoad =true;

    /**
     * Runs once views are bound: sets up the title bar, then starts loader 0, whose result arrives
     * in ContactsLoaderCallbacks.onLoadFinished.
     */
    void onAuthStarted() {
        initTopView();

        // Must exist before initLoader, because onCreateLoader returns this field instead of
        // building a loader; the intent extras passed as args are not read by it.
        contactLoader = new ContactLoader(this, "", ""); // 加载本地通讯录列表
        getSupportLoaderManager().initLoader(0, getIntent().getExtras(), new ContactsLoaderCallbacks());
    }

    public void initTopView() {
        topView.setAppTitle(R.string.select_contacts);
        topView.setLeftImgResource(R.drawable.icon_back);
        topView.setLeftBackListener();
        topView.setRightText(R.string.tip_finish);
        // The network check comes before any selection is read, so an offline tap only shows a
        // toast and leaves the selection as it was.
        topView.getRightText().setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                if (!DeviceInfoUtil.isNetAvailable(context)) {
                    ToastUtils.showShortToastOnUiThread(context, getString(R.string.tip_net_error));
                } else {
                    inviteSelected();
                }
            }
        });
    }

    private void inviteSelected() {
        // An adapter exists only after setupContactList found contacts; without one the
        // no-selection toast shows. A non-null but empty selection map still goes on and sends an
        // empty id list.
        if (adapter != null && adapter.checkedPositions != null) {
            // Ids come from the adapter's map values, so each key is sent once, in HashMap order
            // rather than list order.
            HashMap<String, Contact> selected = adapter.selectedContacts;
            inviteIds = new ArrayList<>();
            for (String key : selected.keySet()) {
                inviteIds.add(selected.get(key).contactFigureId);
            }
            //批量邀请通讯录中的好友
            inviteContacts2(inviteIds);
        } else {
            showToast(getString(R.string.tip_no_contacts_select));
        }
    }

    /**
     * Passes this activity and a callback to SyncApi; in BoardInviteConnectActivity_ this body
     * runs on a background thread.
     */
    void inviteContacts2(List<String> inviteIds) {
        SyncApi.getInstance().inviteContacts(inviteIds, this, new SyncApi.CallBack<Boolean>() {
            @Override
            public void success(Boolean data) {
                // The activity closes only on success. On failure, a false answer included, it
                // stays open with the same selection.
                if (!data) {
                    showToast(getString(R.string.invite_fail));
                    return;
                }
                showToast(getString(R.string.invite_success));
                finish();
            }

            @Override
            public void failed(String msg, int errorCode) {
                showToast(getString(R.string.invite_fail));
            }
        });
    }


    @Override
    public void onEvent(int eventId, Object... params) {
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(contacts!= null){
            contacts.clear();
        }
        if(selectedContacts != null){
            selectedContacts.clear();
        }
    }

    /**
     * Letters are assigned before the sort, and the side bar's letters are taken from the sorted
     * list before filterContacts removes entries.
     */
    private void setupContactList() {
        ContactComparator contactComparator = new ContactComparator();
        sideBar.setTextView(dialogText);

        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new PinyinSideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = getPositionForAlpha(s.charAt(0));
                // getPositionForAlpha returns -1 for a letter with no row, so such a touch does
                // not move the list.
                if (position != -1) {
                    listView.setSelection(position);
                }
            }
        });

        // Returns a new list holding the same Contact objects, so alpha is also written on the
        // items of selectedContacts.
        contacts = assignAlphaIndex(selectedContacts);
        Collections.sort(contacts, contactComparator);
        PinyinUtils indexer = new PinyinUtils();
        char[] indexs = indexer.getAlphaIndex(contacts);
        sideBar.setAlpha(indexs);
        sideBar.requestLayout();

        // With no contacts the side bar is shown and no adapter is created, so a later finish tap
        // shows the no-selection toast.
        if (contacts.size() > 0) {
            filterContacts();
            adapter = new ContactPinyinAdapter(this, contacts);
            // Every remaining row starts checked.
            adapter.setSelectAll(true);
            listView.setAdapter(adapter);
        /*
         * 1. getAlphaAt(firstVisibleItem);获得第一个可见元素的字母'A'、‘B'、‘C'等 2.
		 * getPositionForAlpha(nextSection);获得‘B'或‘C'..第一次出现的位置 3. 返回‘B'或‘C'..第一次出现的位置
		 * -firstVisibleItem in A or B 4.表示：如果有字母， 在A中，可用值为(-firstVisibleItem +
		 * 第一次出现B的位置)；在B中，可用值为(-firstVisibleItem + 第一次出现C的位置)...
		 */
            if (contacts.size() > 0) {
                // Reached only if filterContacts left rows; if it emptied the list, no scroll
                // listener is set and the side bar is just made visible.
                listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        // Letters come back as char codes; past the end getAlphaAt yields 0, which
                        // matches no alpha ('#' or A-Z), so on the last row nextSecPosition is -1
                        // and the push-up branch is skipped.
                        int section = getAlphaAt(firstVisibleItem);
                        int nextSection = getAlphaAt(firstVisibleItem + 1);
                        int nextSecPosition = getPositionForAlpha(nextSection);
                        // 如果建索引的第一项不等于上一个第一项， 表示第一个可见项变化了重新
                        if (firstVisibleItem != lastScrollPosition) {
                            // update titlebar format.
                            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
                            params.topMargin = 0;
                            titleLayout.setLayoutParams(params);

                            // The title shows the letter of the group owning the first visible
                            // row, read from that group's first row.
                            titleCatalogText.setText(contacts.get(getPositionForAlpha(section)).alpha);
                        }
                        // True when the next row starts a new letter group, e.g. row 3 is 'B' and
                        // the first 'C' is row 4; the title is then pushed up by the first child
                        // as it scrolls away.
                        if (nextSecPosition == firstVisibleItem + 1) {
                            // 下一个字母首次出现的位置等于当前可见项位置+1
                            View childView = view.getChildAt(0);
                            if (childView != null) {
                                int titleHeight = titleLayout.getHeight();
                                int bottom = childView.getBottom();
                                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
                                if (bottom < titleHeight) {
                                    // A negative margin slides the title up: with a 40px title and
                                    // a child bottom at 25, topMargin becomes -15; once bottom
                                    // reaches 40 or more the else branch restores 0.
                                    float pushedDistance = bottom - titleHeight;
                                    layoutParams.topMargin = (int) pushedDistance;
                                    titleLayout.setLayoutParams(layoutParams);
                                } else if (layoutParams.topMargin != 0) {
                                    layoutParams.topMargin = 0;
                                    titleLayout.setLayoutParams(layoutParams);
                                }
                            }
                        }
                        // Saved so the title is refreshed only when the first visible row changes.
                        lastScrollPosition = firstVisibleItem;
                    }
                });
            } else {
                sideBar.setVisibility(View.VISIBLE);
            }
        } else {
            sideBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 过滤虎信好友
     */
    private void filterContacts() {
        // Keeps contacts that ContactManager does not return as friends and whose id is not
        // "1002"; the result is copied back into the same contacts list object.
        List<Contact> tempList = new ArrayList<>();
        for (Contact contact : contacts) {
            if (ContactManager.getInstance().getFriend(contact.contactFigureId) == null) {
                if (!contact.contactFigureId.equals("1002")) {
                    tempList.add(contact);
                }
            }
        }
        contacts.clear();
        contacts.addAll(tempList);
    }

    private List<Contact> assignAlphaIndex(List<Contact> contactList) {
        List<Contact> contactListTower = new ArrayList<>();
        for (int i = 0; i < contactList.size(); i++) {
            // An empty UI name keeps an empty index name, which fails the [A-Z] test and gets '#';
            // otherwise the uppercased first pinyin character is used, so a pinyin starting with
            // 'z' gives 'Z' and a digit gives '#'.
            String indexName = "";
            if (!TextUtils.isEmpty(contactList.get(i).getUIName())) {
                indexName = PinyinUtils.toPinyin(contactList.get(i).getUIName()).substring(0, 1).toUpperCase();
            }

            if (indexName.matches("[A-Z]")) {
                contactList.get(i).alpha = indexName.toUpperCase();
            } else {
                contactList.get(i).alpha = "#";
            }
            contactListTower.add(contactList.get(i));
        }
        return contactListTower;
    }

    /**
     * Returns the row's letter as an int char code, or 0 when position is past the end; position
     * must not be negative.
     */
    public int getAlphaAt(int position) {
        return position >= contacts.size() ? 0 : (int) contacts.get(position).alpha.charAt(0);
    }

    /**
     * 根据索引相同字母返回第一个该字母出现的位置
     */
    public int getPositionForAlpha(int alpha) {
        // Returns the first row in list order whose uppercased alpha starts with the given code,
        // or -1 if none does.
        for (int i = 0; i < contacts.size(); i++) {
            if (contacts.get(i).alpha.toUpperCase().charAt(0) == alpha) {
                return i;
            }
        }
        return -1;
    }

    // 加载所有通讯录或者Hoho用户的内部类
    private class ContactsLoaderCallbacks implements LoaderManager.LoaderCallbacks {
        /**
         * Raw LoaderCallbacks, so data arrives as Object and is cast to Cursor; the cursor is not
         * read afterwards.
         */
        @Override
        public void onLoadFinished(Loader loader, Object data) {
            onContactsLoaded(loader,(Cursor)data);
        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // Hands back the loader built in onAuthStarted whatever the id or args.
            return contactLoader;
        }

        public void onContactsLoaded(Loader<Cursor> loader, Cursor data) {
            if(!skipNextLoad){
                skipNextLoad =false;
                return;
            }
            // The list is built from ContactManager's cache, not the cursor, keeping each contact
            // whose type name is neither UMKNOWN nor BLACK.
            List<Contact> allContacts = new ArrayList<>();
            List<Contact> totalContactList = new ArrayList<>();
            allContacts.addAll(ContactManager.getInstance().getContacts().values());
            for(Contact contact : allContacts){
                if(!contact.contactsType.name().equals(ContactsType.UMKNOWN.name())&&!contact.contactsType.name().equals(ContactsType.BLACK.name())){
                    totalContactList.add(contact);
                }
            }

            // With nothing left the list area is hidden and the empty image shown;
            // setupContactList is not called and adapter stays null.
            if (totalContactList.size() == 0) {
                contactListLayout.setVisibility(View.GONE);
                emptyImage.setVisibility(View.VISIBLE);
                emptyImage.setImageResource(R.drawable.minglu_no_person);
            } else {
                contactListLayout.setVisibility(View.VISIBLE);
                // Cleared first so a repeated load replaces rather than appends.
                selectedContacts.clear();
                selectedContacts.addAll(totalContactList);
                setupContactList();
            }
        }

        @Override
        public void onLoaderReset(Loader loader) {
        }
    }
}
