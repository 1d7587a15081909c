/*
 * Wires AddCircleActivity to its layout and launch extras. onCreate makes this instance's notifier
 * current, registers the activity on it and reads the "networkDTO" extra before super.onCreate,
 * then restores the previous notifier and sets the layout. Every setContentView overload fires the
 * notifier, which runs onViewChanged: it finds the views, attaches the join click handler and
 * finally calls onAuthStarted, so network is in place before any view logic runs. Other screens
 * start this activity through IntentBuilder_, which writes the network under the same key that
 * injectExtras_ reads.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.TopView;

import hoho.appserv.common.service.facade.model.NetworkDTO;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddCircleActivity_ extends AddCircleActivity
    implements HasViews, OnViewChangedListener {

	/**
	 * Owned by this instance; registerOnViewChangedListener attaches to whichever notifier is
	 * current, which is why onCreate swaps this one in first.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// replaceNotifier returns the notifier that was current, so it can be put back after
		// super.onCreate; between the two calls, registration in init_ lands on this instance's
		// notifier.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// The layout is set last, after the extras are injected, so onViewChanged and
		// onAuthStarted see the network field filled.
		setContentView(R.layout.activity_add_circle);
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		injectExtras_();
	}

	/**
	 * Each overload notifies after setting content, so onViewChanged runs whichever form is used;
	 * every further call reruns it, and with it onAuthStarted.
	 */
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

	public static AddCircleActivity_.IntentBuilder_ intentBuilder(Context context) {
		return new AddCircleActivity_.IntentBuilder_(context);
	}

	/**
	 * Alias for intentBuilder, used as ChooseCircleActivity starts this activity elsewhere.
	 */
	public static AddCircleActivity_.IntentBuilder_ intent(Context context) {
	    return intentBuilder(context);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// findViewById results are assigned as they are; only the join button below is
		// null-checked before use.
		topView = ((TopView) hasViews.findViewById(R.id.top_view));
		logoView = ((ImageView) hasViews.findViewById(R.id.iv_icon));
		nameView = ((TextView) hasViews.findViewById(R.id.tv_name));
		{
			View view = hasViews.findViewById(R.id.tv_join_circle);
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						AddCircleActivity_.this.joinCircle();
					}
				});
			}
		}
		// Runs after all fields are assigned, so onAuthStarted can use every view.
		onAuthStarted();
	}

	/**
	 * With no extras, or no "networkDTO" key, network keeps its current value, which is null on
	 * first creation.
	 */
	private void injectExtras_() {
		Bundle extras_ = getIntent().getExtras();
		if (extras_!= null) {
			if (extras_.containsKey("networkDTO")) {
				network = ((NetworkDTO) extras_.getSerializable("networkDTO"));
			}
		}
	}

	/**
	 * A replacement intent re-reads the extra, so network follows the new intent; the views are
	 * not refreshed here.
	 */
	@Override
	public void setIntent(Intent newIntent) {
		super.setIntent(newIntent);
		injectExtras_();
	}

	public static class IntentBuilder_
	    extends ActivityIntentBuilder<AddCircleActivity_.IntentBuilder_> {

		private Fragment fragment_;
		private android.support.v4.app.Fragment fragmentSupport_;

		public IntentBuilder_(Context context) {
			super(context, AddCircleActivity_.class);
		}

		/**
		 * Starts the activity from the support fragment if set, otherwise from the framework
		 * fragment, otherwise from an Activity context; a context that is not an Activity gets a
		 * plain startActivity, so requestCode is dropped and no result comes back. The
		 * support-fragment path also passes no lastOptions.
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
		 * "networkDTO" must match the key read in injectExtras_, or the network arrives as null.
		 */
		public AddCircleActivity_.IntentBuilder_ network(NetworkDTO network) {
			return super.extra("networkDTO", network);
		}

		/**
		 * Alias for network, writing the same extra.
		 */
		public AddCircleActivity_.IntentBuilder_ networkDTO(NetworkDTO network) {
		    return network(network);
		}

	}

}
