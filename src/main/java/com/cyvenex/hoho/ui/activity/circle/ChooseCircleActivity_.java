/*
 * Binds ChooseCircleActivity to its layout and to the extras "type", "schoolRequest",
 * "networkApplyRequest" and "chooseCompany", then calls onAuthStarted once the views are found. It
 * also routes work to threads. showHint, showList and setListVisible are handed to the UI thread.
 * searchCompany2 and loadNearSchools run on a background executor. As a result, the server calls
 * leave the main thread while every screen update they trigger is posted back to it. Other screens
 * start each step through IntentBuilder_, which writes the extras under the keys injectExtras_
 * reads.
 */
package com.cyvenex.hoho.ui.activity.circle;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.ClearableEditText;
import com.cyvenex.hoho.ui.view.TopView;

import hoho.appserv.common.service.facade.model.CompanyDTO;
import hoho.appserv.common.service.facade.model.NetworkApplyRequest;
import hoho.appserv.common.service.facade.model.SchoolRequest;

import java.util.List;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChooseCircleActivity_ extends ChooseCircleActivity
    implements HasViews, OnViewChangedListener {

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Same notifier swap as in onCreate elsewhere: registration in init_ lands on this
		// instance's notifier, and the previous one is restored after super.onCreate.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// Extras are injected before the layout is set, so onAuthStarted can branch on type.
		setContentView(R.layout.activity_choose_circle);
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		injectExtras_();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	public static ChooseCircleActivity_.IntentBuilder_ intentBuilder(Context context) {
		return new ChooseCircleActivity_.IntentBuilder_(context);
	}

	public static ChooseCircleActivity_.IntentBuilder_ intent(Context context) {
	    return intentBuilder(context);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		topView = ((TopView) hasViews.findViewById(R.id.top_view));
		searchEdit = ((ClearableEditText) hasViews.findViewById(R.id.et_search_circle));
		cancelView = ((TextView) hasViews.findViewById(R.id.tv_cancel));
		nearbyView = ((TextView) hasViews.findViewById(R.id.tv_nearly_school));
		listView = ((ListView) hasViews.findViewById(R.id.lv_search));
		tipLayout = ((LinearLayout) hasViews.findViewById(R.id.ll_search_tip));
		searchLayout = ((LinearLayout) hasViews.findViewById(R.id.lin_search));
		// Only the cancel button is null-checked; the other views are used as found.
		if (cancelView!= null) {
			cancelView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ChooseCircleActivity_.this.onSearchCancel();
				}
			});
		}
		onAuthStarted();
	}

	/**
	 * Each key is read only if present, and absent keys keep the current value. type therefore
	 * stays 0 when missing, which is not a valid resource id, so no step is set up.
	 */
	private void injectExtras_() {
		Bundle extras_ = getIntent().getExtras();
		if (extras_!= null) {
			if (extras_.containsKey("type")) {
				type = extras_.getInt("type");
			}
			if (extras_.containsKey("schoolRequest")) {
				schoolRequest = ((SchoolRequest) extras_.getSerializable("schoolRequest"));
			}
			if (extras_.containsKey("networkApplyRequest")) {
				applyRequest = ((NetworkApplyRequest) extras_.getSerializable("networkApplyRequest"));
			}
			if (extras_.containsKey("chooseCompany")) {
				company = ((CompanyDTO) extras_.getSerializable("chooseCompany"));
			}
		}
	}

	/**
	 * A replacement intent re-reads every extra, but onAuthStarted is not rerun, so the screen
	 * keeps its old step.
	 */
	@Override
	public void setIntent(Intent newIntent) {
		super.setIntent(newIntent);
		injectExtras_();
	}

	public static class IntentBuilder_
	    extends ActivityIntentBuilder<ChooseCircleActivity_.IntentBuilder_> {

		private Fragment fragment_;
		private android.support.v4.app.Fragment fragmentSupport_;

		public IntentBuilder_(Context context) {
			super(context, ChooseCircleActivity_.class);
		}

		/**
		 * Same launch order as the other builders: support fragment, then framework fragment, then
		 * Activity context, else a plain start with no result.
		 */
		@Override
		public PostActivityStarter startForResult(int requestCode) {
			if (fragmentSupport_!= null) {
				fragmentSupport_.startActivityForResult(intent, requestCode);
			} else {
				if (fragment_!= null) {
					fragment_.startActivityForResult(intent, requestCode, lastOptions);
				} else {
					if (context instanceof Activity) {
						Activity activity = ((Activity) context);
						ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
					} else {
						context.startActivity(intent, lastOptions);
					}
				}
			}
			return new PostActivityStarter(context);
		}

		/**
		 * type, circleType and circleTypeId all write the same "type" extra.
		 */
		public ChooseCircleActivity_.IntentBuilder_ type(int type) {
			return super.extra("type", type);
		}

		public ChooseCircleActivity_.IntentBuilder_ circleType(int type) {
		    return type(type);
		}

		public ChooseCircleActivity_.IntentBuilder_ circleTypeId(int type) {
		    return type(type);
		}

		public ChooseCircleActivity_.IntentBuilder_ schoolRequest(SchoolRequest schoolRequest) {
			return super.extra("schoolRequest", schoolRequest);
		}

		/**
		 * The key "networkApplyRequest" differs from the method name and must match injectExtras_.
		 */
		public ChooseCircleActivity_.IntentBuilder_ applyRequest(NetworkApplyRequest applyRequest) {
			return super.extra("networkApplyRequest", applyRequest);
		}

		public ChooseCircleActivity_.IntentBuilder_ company(CompanyDTO company) {
			return super.extra("chooseCompany", company);
		}

		public ChooseCircleActivity_.IntentBuilder_ chooseCompany(CompanyDTO company) {
		    return company(company);
		}

	}

	/**
	 * The call is handed to the UI thread with no delay, so background callbacks can update views
	 * through it.
	 */
	@Override
	void showHint(final boolean show, final String hint) {
		org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				ChooseCircleActivity_.super.showHint(show, hint);
			}
		}, 0);
	}

	@Override
	void showList(final List<String> data) {
		// data is captured and rendered later on the UI thread, not at the moment of the call.
		org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				ChooseCircleActivity_.super.showList(data);
			}
		}, 0);
	}

	@Override
	void setListVisible(final Boolean empty) {
		// Same UI-thread hand-off, so background code can switch between the list and the tip
		// layout.
		org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				ChooseCircleActivity_.super.setListVisible(empty);
			}
		}, 0);
	}

	@Override
	void searchCompany2(final String keyWord) {
		// The search runs on a background executor; any Throwable is passed to the default
		// uncaught-exception handler, so it is not silently lost in the executor.
		org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {
			@Override
			public void execute() {
				try {
					ChooseCircleActivity_.super.searchCompany2(keyWord);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	void loadNearSchools(final double longitude, final double latitude) {
		// Same background execution and error routing for the nearby-school lookup started from
		// onLocated.
		org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {
			@Override
			public void execute() {
				try {
					ChooseCircleActivity_.super.loadNearSchools(longitude, latitude);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

}
