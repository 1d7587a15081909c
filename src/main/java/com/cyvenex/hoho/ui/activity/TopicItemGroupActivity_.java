/*
 * Activity that binds a top bar and three titled RecyclerView lists around the parent
 * TopicItemGroupActivity and reads its launch extra. In onCreate it makes its own
 * OnViewChangedNotifier current, registers itself and copies currentFigureId into groupFilter. It
 * then runs the parent onCreate, restores the previous notifier and sets the layout. Setting the
 * layout notifies onViewChanged, which binds the views and calls onAuthStarted. The nested Builder
 * puts the same extra key into the launch Intent.
 */
package com.cyvenex.hoho.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.TopView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * @description 选择群话题
 **/
public final class TopicItemGroupActivity_
	extends TopicItemGroupActivity
	implements HasViews, OnViewChangedListener
{

	/**
	 * Collects the listeners registered while it is the current notifier, and tells them whenever
	 * the content view is set.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	@Override
		public void onCreate(Bundle savedInstanceState) {
		// Registrations from injectBundle and from the parent onCreate attach here only while this
		// notifier is current; restoring the previous one keeps later registrations elsewhere from
		// landing on it.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		injectBundle(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// Set last, so groupFilter already holds its extra when onViewChanged calls onAuthStarted.
		setContentView(R.layout.activity_topic_item_group);
	}

	private void injectBundle(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		loadAllGroups();
	}

	@Override
	public void setContentView(int layoutResID) {
		// Listeners run only after the parent has inflated the views; the two overloads below
		// follow the same order.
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

	public static TopicItemGroupActivity_.Builder intent(Context context) {
		return new TopicItemGroupActivity_.Builder(context);
	}

	@Override
		public void onViewChanged(HasViews hasViews) {
		// Each cast assumes the layout gives that id the matching widget type; an id missing from
		// the layout leaves its field null.
		topView = (TopView) hasViews.findViewById(R.id.topview);
		concernTitle = (TextView) hasViews.findViewById(R.id.tv_list_type_daily);
		concernList = ((RecyclerView) hasViews.findViewById(R.id.recycler_view_daily));
		normalTitle = (TextView) hasViews.findViewById(R.id.tv_list_type_ordinary);
		normalList = ((RecyclerView) hasViews.findViewById(R.id.recycler_view_ordinary));
		ignoreTitle = (TextView) hasViews.findViewById(R.id.tv_list_type_seldom);
		ignoreList = ((RecyclerView) hasViews.findViewById(R.id.recycler_view_seldom));
		onAuthStarted();
	}

	/**
	 * Only reads extras: groupFilter takes the currentFigureId value and keeps its old value when
	 * there are no extras or the key is absent.
	 */
	private void loadAllGroups() {
		Bundle extras_ = getIntent().getExtras();
		if (extras_!= null) {
			if (extras_.containsKey("currentFigureId")) {
				this.groupFilter = extras_.getString("currentFigureId");
			}
		}
	}

	/**
	 * Keeps groupFilter in step with a replacement intent, but the views are not rebound.
	 */
	public void setIntent(Intent newIntent) {
		super.setIntent(newIntent);
		loadAllGroups();
	}

	public static class Builder
		extends ActivityIntentBuilder<TopicItemGroupActivity_.Builder>
	{

		private Fragment app;
		private android.support.v4.app.Fragment supportFragment;

		public Builder(Context context) {
			super(context, TopicItemGroupActivity_.class);
		}

		@Override
		public PostActivityStarter startForResult(int requestCode) {
			if (supportFragment != null) {
				supportFragment.startActivityForResult(intent, requestCode);
			} else {
				if (app!= null) {
					app.startActivityForResult(intent, requestCode, lastOptions);
				} else {
					if (context instanceof Activity) {
						ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
					} else {
						context.startActivity(intent, lastOptions);
					}
				}
			}
			return new PostActivityStarter((context));
		}

		public TopicItemGroupActivity_.Builder currentFigureId(String currentFigureId) {
			return super.extra("currentFigureId", currentFigureId);
		}

	    // Names callers use for the extras above.
	    public TopicItemGroupActivity_.Builder figureId(String figureId) { return currentFigureId(figureId); }
	}

}
