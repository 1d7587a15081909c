/*
 * Shows a contact list taken from ContactManager, split into lettered sections and filtered by the
 * launch arguments. A tap either opens the contact's detail screen or returns the tapped contact
 * to the host activity. Arguments are read once the views are bound, and loading starts then for a
 * name-card pick with a known figure id, or else the first time the page becomes visible.
 * loadContacts filters and sorts, builds header and contact rows, swaps them into the contacts
 * list on the UI thread, and refreshes the adapter and the BladeView index. ContactHandler carries
 * follow-up refresh messages back to the main thread.
 */
package com.cyvenex.hoho.ui.fragment.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.database.MomentDialogueDao;
import com.cyvenex.hoho.model.Contact;
import com.cyvenex.hoho.model.FigureMode;
import com.cyvenex.hoho.model.RecentMessage;
import com.cyvenex.hoho.model.enums.LocalContactsType;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.ui.activity.contacts.ContactDetailActivity_;
import com.cyvenex.hoho.ui.adapter.ContactAdapter3;
import com.cyvenex.hoho.ui.fragment.BaseFragment;
import com.cyvenex.hoho.ui.view.BladeView;
import com.cyvenex.hoho.ui.view.PinnedSectionListView;
import com.cyvenex.hoho.ui.view.XExpandableListView;
import com.cyvenex.hoho.utils.sort.ContactSorter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * 显示联系人列表
 */
public class ContactsFragment extends BaseFragment {

	/**
	 * These four views are bound by ContactsFragment_ when the view is created and set to null
	 * when it is destroyed, so code reached later has to check them for null.
	 */
	PinnedSectionListView contactList;

	BladeView sideBar;

	ImageView noDataTip;

	ProgressBar progressBar;

	/**
	 * Points at this instance; loadContacts does nothing while it is still null, before
	 * readArguments or setUserVisibleHint has run.
	 */
	private ContactsFragment fragment;

	private ContactAdapter3 adapter;
	private MomentDialogueDao recentLoader;
	/**
	 * Rows shown by the adapter: contact rows with type 0 and section headers with type 1. Item
	 * clicks index into this list by list position, and it is refilled in place on the UI thread.
	 */
	public List<Contact> contacts = new ArrayList();
	/**
	 * Total item count seen by the last updateSideBarVisibility call that acted; starts at 0.
	 */
	private long lastCount = 0;
	/**
	 * True until the first visible-to-user callback schedules a load, so that callback loads at
	 * most once per instance.
	 */
	private boolean pendingLoad = true;
	/**
	 * Set by setupListView; startLoading ignores calls until it is true.
	 */
	private boolean dataReady = false;
	private String figureId;
	/**
	 * Chooses the branch in filterContacts when figureId is empty: 101, 102 and 103 are handled,
	 * and any other value yields no contacts.
	 */
	private int contactLevel = 2;
	private String launchSource;//表示启动的来源

	private boolean selectNameCard = false;

	private ContactHandler handler;

	/**
	 * 创建带启动参数的联系人列表
	 */
	public static ContactsFragment_ newInstance(int level,String launchSource, String figureId, boolean selectNameCard) {
		ContactsFragment_ fragment = new ContactsFragment_();
		Bundle b = new Bundle();
		b.putInt("contact_level", level);
		b.putString("launch_source", launchSource);
		b.putString("current_figureid_friend", figureId);
		b.putBoolean("selectNameCard", selectNameCard);
		fragment.setArguments(b);
		return fragment;
	}

	/**
	 * Called from ContactsFragment_ after the views are bound, so each new view creates a fresh
	 * ContactHandler on the calling thread's looper.
	 */
	void readArguments() {
		fragment = this;
		handler = new ContactHandler(fragment);

		Bundle args = getArguments();
		if (args != null) {
			// getInt gives 0 when the key is absent, which replaces the default of 2.
			contactLevel = args.getInt("contact_level");
			figureId = args.getString("current_figureid_friend");
			launchSource = args.getString("launch_source");
			selectNameCard = args.getBoolean("selectNameCard");

			//设置二维码名片如果已经有figureId则直接加载数据
			if (selectNameCard && !TextUtils.isEmpty(figureId)) {
				setupListView();
				startLoading();
			}

			if (contactLevel == 101) {
				// recentLoader is only created for level 101, the only level whose filter reads
				// it.
				recentLoader = new MomentDialogueDao(context);
			}
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// pendingLoad is cleared before posting, so this runs once. If the view is still unbound
		// when the post runs, setupListView skips the list setup and startLoading does nothing
		// because progressBar is null.
		if (isVisibleToUser && pendingLoad) {
			fragment = this;
			if (handler == null) {
				handler = new ContactHandler(fragment);
			}
			pendingLoad = false;
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					setupListView();
					startLoading();
				}
			}, 100);
		}
	}

	/**
	 * Hops to the UI thread to show the progress bar and then calls loadContacts, which
	 * ContactsFragment_ moves onto a background thread. Nothing happens when activity is null,
	 * before setupListView, or without a bound view.
	 */
	public void startLoading() {
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (dataReady && progressBar != null) {
						progressBar.setVisibility(View.VISIBLE);
						loadContacts();
					}
				}
			});
		}

	}

	/**
	 * Only loads started after this call see the new value; filterContacts, the footer choice and
	 * item clicks all read figureId when they run.
	 */
	public void setFigureId(String figureId) {
		this.figureId = figureId;
	}

	/**
	 * 加载数据
	 */
	void loadContacts() {
		if (fragment != null) {
			// Runs on a background thread through the subclass override. The rows are built apart
			// and handed to contacts on the UI thread, where the list's adapter reads them.
			synchronized (contacts) {
				final List<Contact> rows = new ArrayList<>();

				// Filtering works on a new list holding the map's current values.
				List<Contact> source = new ArrayList<>();
				source.addAll(ContactManager.getInstance().getContactMap().values());
				List<Contact> list = new ArrayList<>();
				filterContacts(this.figureId, list, source);

				// Sorting must come first: a header is inserted whenever alpha differs from the
				// previous contact's, so unsorted input would repeat headers.
				new ContactSorter().sort(list);
				List<String> sections = new ArrayList<>();
				List<Integer> positions = new ArrayList<>();
				Map<String, Integer> matches = new HashMap<>();
				LinkedHashSet<Character> values = new LinkedHashSet<Character>();
				int count = list.size();

				// prev starts empty, so a first contact with an empty alpha gets no header, while
				// a null alpha does get one. Example: alphas A, A, B give rows [A-header, c1, c2,
				// B-header, c3].
				String prev = "";
				for (int pos = 0; pos < count; pos++) {
					Contact contact = list.get(pos);
					if (!TextUtils.isEmpty(contact.alpha)) {
						values.add(contact.alpha.charAt(0));
					}

					if (!TextUtils.equals(contact.alpha, prev)) {
						Contact section = new Contact.Builder(1).alpha(
								contact.alpha).build();
						rows.add(section);
					}
					contact.type = 0;
					rows.add(contact);
					prev = contact.alpha;
				}

				// The side bar gets the distinct first characters in ascending order, independent
				// of row positions.
				Character[] letters = values.toArray(new Character[0]);
				Arrays.sort(letters);

				// Continuing the example, headers sit at rows 0 and 3, giving sections [A, B],
				// positions [0, 3] and matches {A=0, B=3}. A repeated header alpha would keep the
				// later position in matches.
				for (int pos = 0; pos < rows.size(); pos++) {
					if (rows.get(pos).type == 1) {
						String key = rows.get(pos).alpha;
						sections.add(key);
						positions.add(pos);
						matches.put(key, pos);
					}
				}

				// The swap runs on the UI thread, where the adapter reads contacts. The index
				// update is skipped when progressBar is null, meaning the view has been destroyed.
				if (getActivity() != null) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							contacts.clear();
							contacts.addAll(rows);
							if (progressBar != null) {
								progressBar.setVisibility(View.GONE);
								setEmptyTipVisible(contacts.isEmpty());
								updateIndex(positions, sections, letters,
										matches);
							}
						}
					});
				}

				// Both messages go to ContactHandler on the main thread: what 2 recomputes side
				// bar visibility from the list's visible range, and what 0 refreshes the adapter.
				Message msg = new Message();
				msg.what = 2;
				msg.arg1 = list.size();
				handler.sendMessage(msg);
				handler.obtainMessage(0).sendToTarget();
			}
		}
	}

	/**
	 * Appends to collection the allowed entries of the snapshot passed in as contacts, not the
	 * field. Every branch keeps only types whose ordinal is below UMKNOWN, except level 103, which
	 * bounds by BLACK.
	 */
	private void filterContacts(String figureId, List<Contact> collection, List<Contact> contacts) {
		if (!TextUtils.isEmpty(figureId)) {
			// 指定身份下的好友
			for (Contact item : contacts) {
				if (TextUtils.equals(item.figureId, figureId) &&
						item.contactsType.ordinal() < LocalContactsType.UMKNOWN.ordinal()) {
					collection.add(item);
				}
			}
		} else {
			FigureMode currFigure = ContactManager.getInstance().getCurrentFigure();
			if (contactLevel == 101) {
				// recentLoader is set in readArguments only for level 101, the only level reaching
				// this call.
				List<RecentMessage> recents =
						recentLoader.getRecentMessages(ContactManager.getInstance().getCurrentUserId());
				if (recents.size() == 0) {
					// 当前身份下的的好友
					if (currFigure != null) {
						for (Contact item : contacts) {
							if (TextUtils.equals(item.figureId, currFigure.getFigureId()) &&
									item.contactsType.ordinal() < LocalContactsType.UMKNOWN.ordinal()) {
								collection.add(item);
								// With no recent messages, at most 15 contacts of the current
								// figure are taken, in snapshot order; loadContacts sorts them
								// afterwards.
								if (collection.size() == 15) {
									break;
								}
							}
						}
					} else {
						// With no current figure, contacts are keyed by contactFigureId, so a
						// later contact with the same key replaces the earlier one. The loop stops
						// once there are 15 distinct keys.
						Map<String, Contact> assets = new HashMap<>();
						for (Contact item : contacts) {
							if (item.contactsType.ordinal() < LocalContactsType.UMKNOWN.ordinal()) {
								assets.put(item.contactFigureId, item);
								if (assets.size() == 15) {
									break;
								}
							}
						}
						collection.addAll(assets.values());
					}
				} else {
					for (RecentMessage message : recents) {
						for (Contact contact : contacts) {
							if (TextUtils.equals(contact.contactId, message.getContactId()) &&
									contact.contactsType.ordinal() < LocalContactsType.UMKNOWN.ordinal()) {
								collection.add(contact);
							}
						}
					}
				}

			} else if (contactLevel == 102) {
				if (currFigure != null) {
					for (Contact contact : contacts) {
						if (TextUtils.equals(contact.figureId, currFigure.getFigureId()) &&
								contact.contactsType.ordinal() < LocalContactsType.UMKNOWN.ordinal()) {
							collection.add(contact);
						}
					}
				} else {
					// Same keying as level 101 but without the limit of 15: one contact per
					// contactFigureId.
					Map<String, Contact> assets = new HashMap<>();
					for (Contact item : contacts) {
						if (item.contactsType.ordinal() < LocalContactsType.UMKNOWN.ordinal()) {
							assets.put(item.contactFigureId, item);
						}
					}
					collection.addAll(assets.values());
				}
			} else if (contactLevel == 103) {
				if (currFigure != null) {
					for (Contact contact : contacts) {
						if (TextUtils.equals(contact.figureId, currFigure.getFigureId()) &&
								contact.contactsType.ordinal() < LocalContactsType.BLACK.ordinal()) {
							collection.add(contact);
						}
					}
				} else {
					Map<String, Contact> assets = new HashMap<>();
					for (Contact item : contacts) {
						if (item.contactsType.ordinal() < LocalContactsType.BLACK.ordinal()) {
							assets.put(item.contactFigureId, item);
						}
					}
					collection.addAll(assets.values());
				}
			}
		}
	}

	/**
	 * Hands the rows and header positions to the adapter, creating one if setupListView has not.
	 * It then gives the side bar its sorted letters and a listener that jumps to each header's
	 * row.
	 */
	void updateIndex(List<Integer> positions, List<String> sections,
					 Character[] letters, Map<String, Integer> matches) {
		if (contacts != null) {
			if (adapter == null) {
				adapter = new ContactAdapter3(context);
			}
			adapter.setContacts(contacts);
			adapter.setPositions(positions);
			adapter.setSections(sections);
			adapter.notifyDataSetChanged();

			sideBar.setAlpha(letters);
			sideBar.refresh();
			sideBar.setOnItemClickListener(new LetterSelectListener(matches));
		}
	}

	void setEmptyTipVisible(boolean isVisible) {
		if (isVisible) {
			noDataTip.setVisibility(android.view.View.VISIBLE);
			noDataTip.setImageResource(R.drawable.minglu_no_person);
		} else {
			noDataTip.setVisibility(View.GONE);
		}
	}

	/**
	 * Creates a new adapter on each call and marks data ready even when contactList is not bound;
	 * the footer is added only when figureId is empty.
	 */
	private void setupListView() {
		dataReady = true;
		adapter = new ContactAdapter3(context);
		adapter.setContacts(contacts);
		if (contactList != null) {
			if (TextUtils.isEmpty(figureId)) {
				contactList.addFooterView(LayoutInflater.from(context).inflate(R.layout.list_view_foot, null));
			}
			contactList.setShadowVisible(false);
			contactList.setAdapter(adapter);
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
				public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
					// pos indexes contacts directly, so header rows and the footer have to be
					// filtered out before a row is used.
					if (!TextUtils.isEmpty(figureId) && selectNameCard) {//名片选择
						// pos equal to contacts.size() is the footer row. Header rows are
						// excluded here.
						if(pos != contacts.size() && contacts.get(pos).type != 1){
							Intent intent = new Intent();
							Bundle b = new Bundle();
							b.putSerializable("contacts_selected", contacts.get(pos));
							intent.putExtras(b);
							// A name-card pick returns RESULT_OK with the contact under
							// contacts_selected; callers with a launchSource get result code 1001
							// with it under contact.
							baseActivity.setResult(Activity.RESULT_OK, intent);
							baseActivity.finish();
						}
					} else {
						if (pos <= (contacts.size() - 1) && contacts.get(pos) != null
								&& contacts.get(pos).contactUserId != null && contacts.get(pos).type != 1) {
							Contact contact = contacts.get(pos);
							//判断来源决定跳转
							if (TextUtils.isEmpty(launchSource)) {
								if (contact != null) {
									openContactDetail(contact);
								}
							} else {
								Intent intent = new Intent();
								intent.putExtra("contact", contact);
								baseActivity.setResult(1001, intent);
								baseActivity.finish();
							}
						}
					}
				}
			});
		}
	}

	/**
	 * Acts only when at least one row is visible and the total differs from the last total it
	 * acted on, so repeated scroll callbacks with the same total do nothing.
	 */
	private void updateSideBarVisibility(int visibleCount, int totalCount) {
		if (visibleCount > 0 && lastCount != totalCount) {
			lastCount = totalCount;
			if (totalCount > visibleCount) {
				sideBar.setVisibility(View.VISIBLE);
			}else{
				sideBar.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 打开联系人详情
	 */
	void openContactDetail(Contact contact) {
		// The detail screen is keyed by contactFigureId only.
		ContactDetailActivity_.builder(context)
				.contactFigureId(contact.contactFigureId)
				.start();
	}

	/**
	 * Maps a tapped side-bar letter to a row through matches, whose keys are full header alpha
	 * strings; a letter with no equal header alpha does nothing.
	 */
	private class LetterSelectListener implements BladeView.OnItemClickListener2 {
		Map<String, Integer> letterPositions = null;

		LetterSelectListener(Map<String, Integer> letters) {
			letterPositions = letters;
		}

		@Override
		public void onItemClick2(String letter) {
			if (letterPositions.get(letter) != null) {
				contactList.setSelection(letterPositions.get(letter));
			}
		}
	}

	/**
	 * Holds the fragment weakly so pending messages do not keep it reachable; messages for a
	 * collected fragment are dropped.
	 */
	static class ContactHandler extends Handler {

		WeakReference<ContactsFragment> fragmentRef;

		ContactHandler(ContactsFragment fragment) {
			fragmentRef = new WeakReference<>(fragment);
		}

		public void handleMessage(Message msg) {
			ContactsFragment fragment = fragmentRef.get();
			if (fragment != null) {
				switch (msg.what) {
					case 2:
						// adapter is used here without a null check; contactList is null once the view is gone.
						if (fragment.contactList != null) {
							// The count passed is the last minus the first visible position, so
							// rows 0 to 9 on screen give 9, which is compared with the adapter's
							// total.
							fragment.updateSideBarVisibility(
									fragment.contactList.getLastVisiblePosition()
											- fragment.contactList.getFirstVisiblePosition(),
									fragment.adapter.getCount());
						}
						break;
					case 0:
						if (fragment.adapter != null) {
							fragment.adapter.notifyDataSetChanged();
						}
						break;
				}
			}
		}
	}
}
