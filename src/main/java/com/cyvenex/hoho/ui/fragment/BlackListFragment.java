/*
 * Shows the blacklisted contacts in a pinned-section list and lets the user take one off the
 * blacklist from an item menu. onCreateView inflates the layout and loadContacts fills the adapter
 * from the ContactManager cache. A menu click runs the unblock on a pool thread: on success the
 * contact leaves the cache, and its row is removed on the UI thread. The contacts list is shared
 * by the adapter and the removal step.
 */
package com.cyvenex.hoho.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.Contact;
import com.cyvenex.hoho.ui.adapter.ContactAdapter2;
import com.cyvenex.hoho.ui.view.PinnedSectionListView;
import com.cyvenex.hoho.utils.ThreadPools;

import java.util.ArrayList;
import java.util.List;

public class BlackListFragment extends BaseFragment implements ContactAdapter2.OnMenuClickListener {

	PinnedSectionListView listView;

	private List<Contact> contacts = new ArrayList<Contact>();

	private ContactAdapter2 adapter;

	private TextView emptyView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_black_list, container, false);
		listView = (PinnedSectionListView) view.findViewById(R.id.blacklist);
		emptyView = (TextView) view.findViewById(R.id.tv_empty);
		loadContacts();
		return view;
	}

	private void loadContacts() {
		// Replaces the initial empty list; later removals change this list object by index.
		contacts = ContactManager.getInstance().getBlacklistContacts();
		updateEmptyView();

		// context was set in BaseFragment.onCreate, which runs before onCreateView.
		adapter = new ContactAdapter2(context);
		adapter.setContacts(contacts);
		listView.setAdapter(adapter);
		adapter.setOnMenuClickListener(this);
	}

	@Override
	public void onMenuClick(View convertView, final int position) {
		// The request runs on a cached pool thread so the UI thread is not blocked.
		ThreadPools.getCachedPool().submit(new Runnable() {
			@Override
			public void run() {
				unblockContact(position);
				// Posted as soon as unblockContact returns, without checking whether the unblock
				// succeeded.
				EventCenter.getInstance().post(EventCenter.BLACKLIST_CHANGED, true);
			}
		});

	}

	void unblockContact(final int position) {
		// position is the row index at click time and is read again later by removeContactAt.
		final Contact contact = contacts.get(position);

		SyncApi.getInstance().moveOutofBlacklist(contact.figureId,contact.contactUserId,contact.contactFigureId,context,new SyncApi.CallBack<Boolean>() {
			@Override
			public void success(Boolean rlt) {
				// The cache entry is removed by contactId, while the displayed row is removed by
				// position.
				ContactManager.getInstance().removeFromBlacklist(contact.contactId);
				removeContactAt(position);
			}

			@Override
			public void failed(String errTip, int errCode) {
				showToast(errTip);
			}
		});
	}

	void removeContactAt(final int position) {
		// The success callback may arrive off the UI thread, so the list, adapter and empty view
		// are changed here; for example, removing position 0 from one contact leaves an empty list
		// and shows black_list_blank.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				contacts.remove(position);
				adapter.setContacts(contacts);
				adapter.notifyDataSetChanged();
				updateEmptyView();
			}
		});
	}

	void updateEmptyView() {
		if (contacts.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
			emptyView.setText(R.string.black_list_blank);
		} else {
			emptyView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Coming back into view marks the app as being in the foreground.
		HHApplication.isInBackground=false;
	}
}
