/*
 * Base fragment that caches references to its host activity in onCreate and ties event
 * subscriptions to the view's lifetime. Subclasses return event ids from getPrimaryEvents and
 * getSecondaryEvents; registerEvents subscribes them once the view exists and unregisterEvents
 * drops them when the view is destroyed, and matching ids are then delivered to onEvent. Toast,
 * loading and keyboard helpers forward to the host when it is a BaseActivity.
 */
package com.cyvenex.hoho.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.utils.KeyboardUtils;

public class BaseFragment extends Fragment implements EventCenter.EventListener {

	/** 当前对象类名，用于打印log时调用 */
	protected final String tag = this.getClass().getSimpleName();

	protected Context context;
	protected Activity activity;
	protected Resources resources;
	protected BaseActivity baseActivity;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		activity = getActivity();
		// baseActivity stays null when the host is not a BaseActivity, and hideKeyboard checks for
		// that case.
		baseActivity = activity instanceof BaseActivity ? (BaseActivity) activity: null;
		// Resources come from whichever host reference is set; if the fragment is not attached,
		// both are null and resources stays null.
		if (baseActivity != null)
			resources = baseActivity.getResources();
		else if (activity != null)
			resources = activity.getResources();
	}


	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Subscribing here rather than in onCreate means events are only received while a view
        // exists to update.
        registerEvents();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The getters are called again here, so they must return the same ids as at registration,
        // or ids that are no longer returned stay subscribed.
        unregisterEvents();
    }

    /**
     * The default ignores every event; subclasses override it to handle the ids they returned from
     * the getters.
     */
    @Override
	public void onEvent(int eventType, Object... args) {
		
	}
	
	public void showToast(String text) {
		baseActivity.showToast(text);
	}

	protected void showTitle(int resId) {
        baseActivity.showToastRes(resId);
    }
	
	public void showToastResource(int resId) {
        baseActivity.showToastResId(resId);
    }
	
	protected void showLoading() {
		baseActivity.showLoading();
	}

	protected void hideLoading() {
		baseActivity.hideLoading();
	}

	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void hideKeyboard(){
		// Uses the focused view in the host window, falling back to this fragment's root view when
		// nothing has focus.
		if(baseActivity!=null)
			KeyboardUtils.hideKeyboard(baseActivity.getCurrentFocus() != null ? baseActivity.getCurrentFocus() : getView());
	}

    /**
     * Null, the default, means no secondary subscriptions; registerEvents and unregisterEvents
     * skip a null array.
     */
    public int[] getSecondaryEvents() {
        return null;
    }

    public int [] getPrimaryEvents(){
        return null;
    }


    /**
     * Final, so subclasses change only the ids and not the order: each primary id goes through
     * register first, then each secondary id through registerSecondary.
     */
    public final void registerEvents() {
        int[] evensts = getPrimaryEvents();
        if (evensts != null) {
            for (int event : evensts) {
                EventCenter.getInstance().register(this, event);
            }
        }

        int[] secondaryevensts = getSecondaryEvents();
        if (secondaryevensts != null) {
            for (int event : secondaryevensts) {
                EventCenter.getInstance().registerSecondary(this, event);
            }
        }
    }


    public final void unregisterEvents() {
        int[] evensts = getPrimaryEvents();
        if (evensts != null) {
            for (int event : evensts) {
                EventCenter.getInstance().unregister(this, event);
            }
        }
        // Secondary ids are removed through the same unregister call as primary ids.
        int[] secondaryevensts = getSecondaryEvents();
        if (secondaryevensts != null) {
            for (int event : secondaryevensts) {
                EventCenter.getInstance().unregister(this, event);
            }
        }
    }
	
}
