/*
 * Activity that binds the title and summary editor views and its launch extras around the parent
 * TopicItemTopicActivity. In onCreate it makes its own OnViewChangedNotifier current, registers
 * itself and reads the title and summary extras. It then runs the parent onCreate, restores the
 * previous notifier and sets the layout. Setting the layout notifies onViewChanged, which binds
 * four views and calls onAuthStarted, so the parent sees both the extras and the views. Builder
 * writes the same extra keys into the launch Intent.
 */
package com.cyvenex.hoho.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.TopView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * @description 编辑topic
 **/
public final class TopicItemTopicActivity_
	extends TopicItemTopicActivity
	implements HasViews, OnViewChangedListener
{

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	@Override
		public void onCreate(Bundle savedInstanceState) {
		// Registrations, including this activity's own, attach to this notifier only while it is
		// current.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		injectBundle(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// Must follow readExtras, because onViewChanged hands straight on to onAuthStarted, which
		// reads title and summary.
		setContentView(R.layout.activity_topic_item_topic);
	}

	private void injectBundle(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		readExtras();
	}

	@Override
	public void setContentView(int layoutResID) {
		// Listeners are told only after the parent has inflated the views.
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

	public static TopicItemTopicActivity_.Builder intent(Context context) {
		return new TopicItemTopicActivity_.Builder(context);
	}

	@Override
		public void onViewChanged(HasViews hasViews) {
		topView = (TopView) hasViews.findViewById(R.id.topview);
		titleEdit = (EditText) hasViews.findViewById(R.id.et_topic_title_edit);
		titleCount = (TextView) hasViews.findViewById(R.id.tv_topic_title_count);
		summaryEdit = (EditText) hasViews.findViewById(R.id.et_topic_summary_edit);
		onAuthStarted();
	}

	/**
	 * Each field is overwritten only when its key is present, so an absent extra leaves title or
	 * summary null.
	 */
	private void readExtras() {
		Bundle extras_ = getIntent().getExtras();
		if (extras_!= null) {
			if (extras_.containsKey("title")) {
				this.title = extras_.getString("title");
			}
			if (extras_.containsKey("summary")) {
				this.summary = extras_.getString("summary");
			}
		}
	}

	/**
	 * Refreshes title and summary from the new intent without rebinding or refilling the views.
	 */
	public void setIntent(Intent newIntent) {
		super.setIntent(newIntent);
		readExtras();
	}

	public static class Builder
		extends ActivityIntentBuilder<TopicItemTopicActivity_.Builder>
	{

		private Fragment app;
		private android.support.v4.app.Fragment supportFragment;

		public Builder(Context context) {
			super(context, TopicItemTopicActivity_.class);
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

		public TopicItemTopicActivity_.Builder title(String title) {
			return super.extra("title", title);
		}

		public TopicItemTopicActivity_.Builder summary(String summary) {
			return super.extra("summary", summary);
		}

	}

}
