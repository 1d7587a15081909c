/*
 * Shows users near the device's last known coordinates, fetched through SyncApi.findNearbyUsers
 * and revealed 20 at a time. The network callbacks touch no views: they store results in
 * fetchedUsers or post codes to the handler. Handler codes 3, 4 and 5 show the loading dialog,
 * report failure in tipText, or pass the results to appendUsers. If the stored coordinates fail
 * KeyboardUtils.isLocationValid, the fragment registers as the LocationManager2 listener and
 * starts loading once onLocationChanged delivers a valid position. listView and tipText must be
 * bound before initViews runs.
 */
package com.cyvenex.hoho.ui.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.ui.adapter.MingluContactAdapter;
import com.cyvenex.hoho.ui.view.dialog.LoadingDialog;
import com.cyvenex.hoho.ui.view.waterdropview.WaterDropListView;
import com.cyvenex.hoho.utils.KeyboardUtils;
import com.cyvenex.hoho.utils.ToastUtils;
import com.cyvenex.mobile.common.appinfo.ConnectionManager2;
import com.cyvenex.mobile.common.lbs.v2.LocationManager2;

import hoho.appserv.common.service.facade.model.LocationInfoDTO;
import hoho.appserv.common.service.facade.model.UserFigureDTO;

import java.util.ArrayList;
import java.util.List;

public class NearbyListFragment extends BaseFragment
		implements AbsListView.OnScrollListener, WaterDropListView.WaterDropListViewListener,LocationManager2.LocationListener {

	WaterDropListView listView;

	TextView tipText;

	View noNetView;

	private MingluContactAdapter adapter = null;

	private LoadingDialog loadingDialog;

	/**
	 * allUsers holds the latest fetched search result; shownUsers is the prefix currently
	 * given to the adapter.
	 */
	private List<UserFigureDTO> allUsers = new ArrayList<>();
	private List<UserFigureDTO> shownUsers = new ArrayList<>();
	/**
	 * Written by the network callback and read later by handler code 5, so a newer response
	 * overwrites it before an older message is handled.
	 */
	private List<UserFigureDTO> fetchedUsers;
	/**
	 * Both values are recorded by onScroll and read by onLoadMore to keep the same top row after a
	 * page is added.
	 */
	private int visibleCount;
	private int lastVisible = 0;
    // 这里的经度纬度如果没有初始化为正确位置，就筛选不出来
	double longitude = ConnectionManager2.getInstance().getLastLongitude();
	double latitude = ConnectionManager2.getInstance().getLastLatitude();

	@Override
	public void onDetach() {
		super.onDetach();
		// Clears the listener that initViews may have registered, so location updates stop
		// reaching a detached fragment.
		LocationManager2.getInstance().setListener(null);
	}

	/**
	 * Pull-to-refresh and load-more both start disabled; load-more is switched on only when
	 * appendUsers receives 20 or more users. With a valid location the first load starts at once
	 * with the dialog; otherwise the tip and the listener registration are posted to the handler
	 * and run on a later turn of its thread.
	 */
	void initViews() {
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		listView.setWaterDropListViewListener(this);
		listView.setOnScrollListener(this);

		loadingDialog = new LoadingDialog(context);
		loadingDialog.setCancelable(true);
		loadingDialog.setCanceledOnTouchOutside(true);

		if (!KeyboardUtils.isLocationValid(longitude, latitude)) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					loadingDialog.dismiss();
					tipText.setText(LocationManager2.TIP_LOCATION_UNAVAILABLE);
					tipText.setVisibility(View.VISIBLE);
					LocationManager2.getInstance().setListener(NearbyListFragment.this);
				}
			});
		} else {
			tipText.setVisibility(View.GONE);
			loadNearbyUsers(true);
		}
	}
	
	/**
	 * When cancel is true, code 3 is queued to show the loading dialog; onRefresh passes false.
	 * Only the coordinates are sent, with position left null. A null result posts code 4 with 0,
	 * which shows the load-failed tip, and a failure posts code 4 with 1, which shows the
	 * network-error tip.
	 */
	void loadNearbyUsers(boolean cancel) {
		if (cancel) {
			handler.sendEmptyMessage(3);
		}

		LocationInfoDTO locationInfoDTO = new LocationInfoDTO();
		locationInfoDTO.setPosition(null);
		locationInfoDTO.setLongitude(longitude);
		locationInfoDTO.setLatitude(latitude);

		SyncApi.getInstance().findNearbyUsers(locationInfoDTO, getActivity(), new SyncApi.CallBack() {
			@Override
			public void success(Object obj) {
				if (obj == null) {
					Message message = new Message();
					message.what = 4;
					message.obj = 0;
					handler.sendMessage(message);
				} else {
					// The result goes into a field rather than the message, so code 5 hands
					// appendUsers whatever fetchedUsers holds when it runs.
					fetchedUsers = (List<UserFigureDTO>) obj;
					handler.sendEmptyMessage(5);
				}
			}

			@Override
			public void failed(String errorMsg, int errorCode) {
				Message message = new Message();
				message.what = 4;
				message.obj = 1;
				handler.sendMessage(message);
			}
		});

	}

	/**
	 * Replaces rather than adds: both lists are cleared, every fetched user goes into allUsers,
	 * and at most the first 20 go into shownUsers. For example, 45 users give shownUsers entries 0
	 * to 19 and enable load-more, while 7 users give all 7. An empty list shows the
	 * no-nearby-contacts tip, and a null list changes nothing.
	 */
	void appendUsers(List<UserFigureDTO> fetchedUsers){
		if (null != fetchedUsers) {
			loadingDialog.dismiss();
			allUsers.clear();
			shownUsers.clear();
			allUsers.addAll(fetchedUsers);
			if (allUsers.size() > 0) {
				tipText.setVisibility(View.GONE);
				if (allUsers.size() >= 20) {
					listView.setPullLoadEnable(true);
					for (int i = 0; i < 20; i++) {
						shownUsers.add(fetchedUsers.get(i));//id太多情况下
					}
				} else {
					for (int i = 0; i < allUsers.size(); i++) {
						shownUsers.add(fetchedUsers.get(i));
					}
				}
				// The adapter is created on the first non-empty result and updated in place
				// afterwards.
				if (adapter == null) {
					adapter = new MingluContactAdapter(shownUsers, context);
					listView.setAdapter(adapter);
				} else {
					adapter.setUsers(shownUsers);
					adapter.notifyDataSetChanged();
				}
			} else {
				tipText.setText(R.string.tip_no_nearby_contacts);
				tipText.setVisibility(View.VISIBLE);
			}
		}
	}

	void retry(){
		loadNearbyUsers(true);
	}

	/**
	 * The number of rows already shown is taken from the adapter. Trace with 45 users and 20
	 * shown: 45 % 20 is 5 and 20 < 25, so entries 20 to 39 are added. At 40 shown, 40 < 25 fails
	 * but 40 < 45 holds, so entries 40 to 44 are added. At 45 shown, the count equals the total,
	 * so a toast appears and load-more is disabled. With 40 users, one step adds 20 to 39 and the
	 * next reaches the toast.
	 */
	private void loadNextPage() {
		int showingSize = adapter.getCount();
		if(showingSize == allUsers.size()){
			ToastUtils.showShortToastOnUiThread(context,getString(R.string.tip_to_last));
			listView.setPullLoadEnable(false);
		}else if(allUsers.size()%20==0&&showingSize< allUsers.size()){
			for(int i=showingSize;i<showingSize+20;i++){
				shownUsers.add(allUsers.get(i));
			}
		}else if(allUsers.size()%20!=0&&showingSize< allUsers.size()-20){
			for(int i=showingSize;i<showingSize+20;i++){
				shownUsers.add(allUsers.get(i));
			}
		}else if(allUsers.size()%20!=0&&showingSize< allUsers.size()){
			for(int i=showingSize; i<allUsers.size(); i++){
				shownUsers.add(allUsers.get(i));
			}
		}

		if (adapter == null) {
			adapter = new MingluContactAdapter(shownUsers, context);
			listView.setAdapter(adapter);
		} else {
			adapter.setUsers(shownUsers);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that builds
	 * the fragment. Codes 1 and 2 are sent one second after a refresh or a load-more to close the
	 * list's header or footer.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:{
					listView.stopRefresh();
					listView.setPullLoadEnable(true);
					break;
				}
				case 2:{
					listView.stopLoadMore();
					break;
				}
				case 3:{
					loadingDialog.show();
					break;
				}
				case 4:{
					loadingDialog.dismiss();
					Object result = msg.obj;
					// The tip appears only while allUsers is empty, so a failed refresh does not
					// cover rows that are already shown.
					if(result!=null&&allUsers.size()==0){
						if(Integer.parseInt(result.toString())==0){
							tipText.setText(R.string.tip_load_fail_click_try);
						}else if(Integer.parseInt(result.toString())==1){
							tipText.setText(getString(R.string.tip_net_error));
						}
						tipText.setVisibility(View.VISIBLE);
					}
					break;
				}
				case 5:{
					appendUsers(fetchedUsers);
					break;
				}
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			// Drops every queued code and runnable, including the delayed codes 1 and 2, so none
			// runs after destruction.
			handler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	public void onRefresh() {
		// Load-more stays off until code 1 turns it back on one second later, whether or not the
		// response has arrived by then.
		listView.setPullLoadEnable(false);
		allUsers.clear();
		shownUsers.clear();
		loadNearbyUsers(false);
		handler.sendEmptyMessageDelayed(1, 1000);
	}

	@Override
	public void onLoadMore() {
		loadNextPage();
		adapter.notifyDataSetChanged();
		// lastVisible - visibleCount + 1 is the first visible row from the last onScroll. For
		// example, first row 12 with 8 visible gives lastVisible 19, and 19 - 8 + 1 = 12.
		listView.setSelection(lastVisible - visibleCount + 1);
		handler.sendEmptyMessageDelayed(2, 1000);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		visibleCount = visibleItemCount;
		lastVisible = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int scrollState) {
		int itemsLastIndex = adapter.getCount() - 1;
		int lastIndex = itemsLastIndex + 1;// 数据集最后一项的索引
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisible == lastIndex) {
		}
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// The listener is not cleared here, so every valid update it delivers starts another load
		// with the dialog.
		longitude = location.getLongitude();
		latitude = location.getLatitude();
		if (KeyboardUtils.isLocationValid(longitude, latitude)) {
			loadNearbyUsers(true);
		}
	}

}
