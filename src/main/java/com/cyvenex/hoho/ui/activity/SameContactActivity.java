/*
 * Shows the contacts in the local card holder that the server reports as shared with another
 * figure, as an alphabetical list with pinned section headers and a letter side bar. initViews
 * adds a zero-height list header, shows the loading state and wires the scroll and click
 * listeners, then calls onAuthStarted, which asks SyncApi for the shared figure ids of figureId.
 * On success those ids are matched against local contacts, and showContacts sorts them,
 * interleaves type-1 header rows, feeds the adapter and side bar, and hides loading. The contacts
 * field holds the flattened rows, and list positions sit one ahead of it because of the header.
 */
package com.cyvenex.hoho.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.database.ContactDao;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.Contact;
import com.cyvenex.hoho.ui.activity.contacts.ContactDetailActivity_;
import com.cyvenex.hoho.ui.adapter.ContactAdapter3;
import com.cyvenex.hoho.ui.view.BladeView;
import com.cyvenex.hoho.ui.view.PinnedSectionListView;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.ui.view.XExpandableListView;
import com.cyvenex.hoho.utils.UserPrefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class  SameContactActivity extends BaseActivity {

    TopView topView;
    BladeView alphaBar;
    PinnedSectionListView contactList;
    /**
     * Figure whose shared contacts are requested; set from the launch intent before initViews
     * runs.
     */
    String figureId;

    /**
     * Flattened rows given to the adapter: type-1 section headers and type-0 contacts, cleared and
     * rebuilt by each showContacts call.
     */
    private List<Contact> contacts = new ArrayList<>();

    private ContactAdapter3 adapter;

    void onAuthStarted() {
        SyncApi.getInstance().sameContacts(figureId, this, syncCallBack);
    }

    /**
     * Handler for the sameContacts request; success expects the payload to be a list of figure id
     * strings.
     */
    private SyncApi.CallBack syncCallBack = new SyncApi.CallBack() {
        @Override
        public void success(Object object) {
            loadContactsFromFigures((List<String>) object);
        }

        void loadContactsFromFigures(List<String> figures) {
            final List<Contact> list = filterContactsByFigureIds(figures);
           showContacts(list);
        }

        @Override
        public void failed(String errorMessage, int resultCode) {
            showToast(errorMessage);
        }
    };

    /**
     * Does nothing for a null list, which filterContactsByFigureIds returns when no ids arrive or
     * there are no local figure ids, so loading stays shown then. The adapter is created once and
     * reused, and it must exist before buildIndexedList, which calls its setters.
     */
    void showContacts(final List<Contact> list) {
        if (list != null) {
            if (adapter == null) {
                adapter = new ContactAdapter3(this, true);
            }
            buildIndexedList(list);
            adapter.setContacts(contacts);
            contactList.setAdapter(adapter);
            hideLoading();
        }
    }

    /**
     * 根据首字母建立索引
     */
    private void buildIndexedList(List<Contact> contactList) {
        if (contacts != null) {
            contacts.clear();
        }
        // Sorts the caller's list in place: same alpha compares UI names, "#" goes after every
        // other alpha, otherwise alphas compare as strings, so alphas B, #, A end up as A, B, #.
        Collections.sort(contactList, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareContacts((Contact) o1, (Contact) o2);
            }

            public int compareContacts(Contact contact1, Contact contact2) {
                return contact1.alpha.equals(contact2.alpha) ? contact1.getUIName().compareTo(contact2.getUIName()) :
                        "#".equals(contact1.alpha) ? 1 : "#".equals(contact2.alpha) ? -1 :
                                contact1.alpha.compareTo(contact2.alpha);
            }
        });
        final List<String> alphaPosationList = new ArrayList<String>();
        List<Integer> positionList = new ArrayList<>();
        Map<String, Integer> indexMap = new HashMap<String, Integer>();//用于侧边栏滑动
        LinkedHashSet<Character> alphaSet = new LinkedHashSet<Character>();//用于滑动侧边栏
        // Empty start value makes the first contact open a section unless its alpha is itself
        // empty.
        String oldAlpha = "";
        int sizes = contactList.size();
        for (int i = 0; i < sizes; i++) {
            Contact contact = contactList.get(i);
            if (!TextUtils.isEmpty(contact.alpha)) {
                alphaSet.add(contact.alpha.charAt(0));
            }
            //首字母变化时插入分组标题（type 1）

            if (!TextUtils.equals(contact.alpha, oldAlpha)) {
                Contact c = new Contact.Builder(1).alpha(contact.alpha).build();
                this.contacts.add(c);
            }
            // Real rows are marked type 0 so the index pass and click handler can tell them from
            // headers.
            contact.type = 0;
            this.contacts.add(contact);
            oldAlpha = contact.alpha;
        }
        // Side bar letters are the distinct first characters of the alphas, sorted by character
        // code.
        Character[] characterList = alphaSet.toArray(new Character[0]);
        Arrays.sort(characterList);
        // Records each header's row index; for the rows above this gives positions [0, 3],
        // sections [A, B] and indexMap {A=0, B=3}.
        for (int i = 0; i < contacts.size(); i++) {
            if (contacts.get(i).type == 1) {
                String s = contacts.get(i).alpha;
                alphaPosationList.add(s);
                positionList.add(i);
                indexMap.put(s, i);
            }
        }
        adapter.setContacts(contacts);
        adapter.setPositions(positionList);
        adapter.setSections(alphaPosationList);
        alphaBar.setAlpha(characterList);
        alphaBar.refresh();
        alphaBar.setOnItemClickListener(new AlphaListener(indexMap));
    }

    /**
     * Jumps the list to a tapped letter's section header and ignores letters with no section; with
     * indexMap {A=0, B=3}, tapping B selects 3 + 1 = 4.
     */
    private class AlphaListener implements BladeView.OnItemClickListener2 {

        Map<String, Integer> indexMap = null;

        public AlphaListener(Map<String, Integer> indexMap) {
            this.indexMap = indexMap;
        }

        @Override
        public void onItemClick2(String s) {
            if (indexMap.get(s) != null) {
                // +1 为列表头部的空白 header
                contactList.setSelection(indexMap.get(s) +1);
            }
        }
    }

    /**
     * Last second-argument value seen by updateSideBarVisibility; the bar is only re-evaluated
     * when that value changes.
     */
    private long lastScrollPos = 0;

    /**
     * onScroll passes the visible and total item counts, so the bar shows only when the list holds
     * more items than fit on screen, e.g. 8 visible of 30 shows it and 10 of 10 hides it; nothing
     * happens while no items are visible.
     */
    private void updateSideBarVisibility(int count, int scrollState) {
        if (count > 0 && lastScrollPos != scrollState) {
            lastScrollPos = scrollState;
            if (scrollState > count)
                alphaBar.setVisibility(View.VISIBLE);
            else
                alphaBar.setVisibility(View.GONE);
        }

    }

    /**
     * 获取名片夹里与给定 figureId 匹配的联系人
     */
    private List<Contact> filterContactsByFigureIds(List<String> partFigureIds) {
        // Returns null when no ids arrive or the figure id list from ContactManager is null or
        // empty; otherwise returns every locally stored contact whose contactFigureId equals one
        // of the ids, in DAO order.
        List<Contact> contactLists = null;
        if (partFigureIds != null) {
            List<Contact> matchedContacts = new ArrayList<>();
            ContactDao contactDao = new ContactDao(this);
            List<String> listBENC = ContactManager.getInstance().getFigureIdList();
            if (listBENC != null && !listBENC.isEmpty()) {
                List<Contact> allContacts = contactDao.listAllContacts();
                for (Contact it : allContacts) {
                    for (String otherFigureId : partFigureIds) {
                        if (otherFigureId.equals(it.contactFigureId)) {//名片夹联系人
                            // contains keeps a contact from being collected twice; break stops
                            // scanning ids once it has been added.
                            if (!matchedContacts.contains(it)) {
                                matchedContacts.add(it);
                                break;
                            }
                        }
                    }
                }
                contactLists = matchedContacts;
            }
        }
        return contactLists;
    }

    private void setupListeners() {
        contactList.setOnScrollListener(new XExpandableListView.ScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                updateSideBarVisibility(visibleItemCount, totalItemCount);
            }
        });
        contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the zero-height header, so position - 1 indexes contacts. Header
                // rows, rows without a user id and the current user's own row do not open a detail
                // screen.
                if(contacts!=null && position <= contacts.size() && contacts.get(position-1)!=null
                        && contacts.get(position-1).contactUserId!=null && contacts.get(position-1).type!= 1
                        &&!contacts.get(position-1).contactUserId.equals(UserPrefs.getUserId())) {
                    Contact contact=contacts.get(position-1);
                    if (contact != null) {
                        openContactDetail(contact);
                    }
                }
            }
        });
    }

    void openContactDetail(Contact contact) {
        // The detail screen is keyed by the contact's figure id, not its user id.
        ContactDetailActivity_.builder(this).figureId(contact.contactFigureId).start();
    }

    void initViews() {
        topView.setAppTitle(R.string.same_contact);
        topView.setLeftImgResource(R.drawable.icon_back);
        topView.getLeftLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Zero-size header keeps list positions one ahead of contacts indexes, which AlphaListener
        // and the click handler both rely on.
        View header = new View(this);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(0, 0);
        header.setLayoutParams(layoutParams);
        contactList.addHeaderView(header);
        showLoading();
        setupListeners();
        // Runs last, after the loading state and listeners are in place.
        onAuthStarted();
    }
}
