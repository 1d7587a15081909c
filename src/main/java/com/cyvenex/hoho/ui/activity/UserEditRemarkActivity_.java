/*
 * Activity that binds the remark editor's views and launch extras around the parent
 * UserEditRemarkActivity, and moves submitRemark off the calling thread. In onCreate it makes its
 * own OnViewChangedNotifier current, registers itself and reads titleName, toChatId and contactId.
 * It then runs the parent onCreate, restores the previous notifier and sets the layout. Setting
 * the layout triggers onViewChanged, which binds three views and calls onAuthStarted. Builder
 * writes the contactId extra into the launch Intent.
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

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * @description 编辑备注名称
 **/
public final class UserEditRemarkActivity_
	extends UserEditRemarkActivity
	implements HasViews, OnViewChangedListener
{

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	@Override
		public void onCreate(Bundle savedInstanceState) {
		// Registrations made during injectBundle and the parent onCreate attach to this notifier
		// only while it is current.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		injectBundle(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// Set after readExtras, so onAuthStarted, reached through onViewChanged, finds contactId
		// already filled.
		setContentView(R.layout.activity_user_edt_name);
	}

	private void injectBundle(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		readExtras();
	}

	@Override
	public void setContentView(int layoutResID) {
		// Listeners run only after the parent has inflated the views.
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

	public static UserEditRemarkActivity_.Builder intent(Context context) {
		return new UserEditRemarkActivity_.Builder(context);
	}

	public static UserEditRemarkActivity_.Builder builder(Context context) {
		return intent(context);
	}

	@Override
		public void onViewChanged(HasViews hasViews) {
		topView = (TopView) hasViews.findViewById(R.id.topview);
		titleView = (TextView) hasViews.findViewById(R.id.tv_name);
		nameEdit = (EditText) hasViews.findViewById(R.id.et_name);
		onAuthStarted();
	}

	/**
	 * The toChatId key fills chatId; each field changes only when its key is present, so a missing
	 * contactId leaves that field null.
	 */
	private void readExtras() {
		Bundle extras_ = getIntent().getExtras();
		if (extras_!= null) {
			if (extras_.containsKey("titleName")) {
				this.titleName = extras_.getString("titleName");
			}
			if (extras_.containsKey("toChatId")) {
				this.chatId = extras_.getString("toChatId");
			}
			if (extras_.containsKey("contactId")) {
				this.contactId = extras_.getString("contactId");
			}
		}
	}

	/**
	 * Re-reads extras for the new intent but does not rerun onAuthStarted, so the contact already
	 * shown stays on screen.
	 */
	public void setIntent(Intent newIntent) {
		super.setIntent(newIntent);
		readExtras();
	}

	@Override
	void submitRemark(final String contactFigureId) {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


			@Override
			public void execute() {
				try {
					UserEditRemarkActivity_.super.submitRemark(contactFigureId);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	public static class Builder
		extends ActivityIntentBuilder<UserEditRemarkActivity_.Builder>
	{

		private Fragment app;
		private android.support.v4.app.Fragment supportFragment;

		public Builder(Context context) {
			super(context, UserEditRemarkActivity_.class);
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

		public UserEditRemarkActivity_.Builder contactId(String contactId) {
			return super.extra("contactId", contactId);
		}

		/**
		 * Only sets the contactId extra, exactly like contactId(String); nothing is submitted.
		 */
		public UserEditRemarkActivity_.Builder submitRemark(String contactId) {
			return contactId(contactId);
		}

	}

}
