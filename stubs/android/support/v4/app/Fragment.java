// Stand-in for the support-v4 Fragment: a plain object whose life is driven by a platform android.app.Fragment host.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {

    private Bundle mArguments;
    private HostFragment mHost;
    private boolean mUserVisibleHint = true;

    public Fragment() {
    }

    public static Fragment instantiate(Context context, String fname, Bundle args) {
        try {
            Fragment f = (Fragment) Class.forName(fname, true, context.getClassLoader()).newInstance();
            if (args != null) {
                f.setArguments(args);
            }
            return f;
        } catch (Exception e) {
            // Any failure comes out as a plain RuntimeException, where the support library throws
            // its own Fragment.InstantiationException.
            throw new RuntimeException("Unable to instantiate fragment " + fname, e);
        }
    }

    /** The platform fragment that hosts this one, made on first use. */
    HostFragment host() {
        if (mHost == null) {
            mHost = new HostFragment();
            mHost.attachGuest(this);
        }
        return mHost;
    }

    void setHost(HostFragment host) {
        mHost = host;
    }

    public void setArguments(Bundle args) {
        mArguments = args;
    }

    public final Bundle getArguments() {
        return mArguments;
    }

    public final FragmentActivity getActivity() {
        Activity a = mHost == null ? null : mHost.getActivity();
        return a instanceof FragmentActivity ? (FragmentActivity) a : null;
    }

    public Context getContext() {
        return mHost == null ? null : mHost.getActivity();
    }

    public final Resources getResources() {
        return requireHost().getResources();
    }

    public final String getString(int resId) {
        return getResources().getString(resId);
    }

    public final String getString(int resId, Object... formatArgs) {
        return getResources().getString(resId, formatArgs);
    }

    public final CharSequence getText(int resId) {
        return getResources().getText(resId);
    }

    public View getView() {
        return mHost == null ? null : mHost.getView();
    }

    public final FragmentManager getFragmentManager() {
        // Each call builds a new wrapper, so two calls give different objects, unlike the support
        // library, where a fragment returns the same manager each time.
        return mHost == null || mHost.getFragmentManager() == null ? null : new FragmentManager(mHost.getFragmentManager());
    }

    public final FragmentManager getChildFragmentManager() {
        return new FragmentManager(requireHost().getChildFragmentManager());
    }

    public final int getId() {
        return mHost == null ? 0 : mHost.getId();
    }

    public final String getTag() {
        return mHost == null ? null : mHost.getTag();
    }

    public final boolean isAdded() {
        return mHost != null && mHost.isAdded();
    }

    public final boolean isVisible() {
        return mHost != null && mHost.isVisible();
    }

    public final boolean isHidden() {
        return mHost != null && mHost.isHidden();
    }

    public final boolean isResumed() {
        return mHost != null && mHost.isResumed();
    }

    public final boolean isDetached() {
        return mHost != null && mHost.isDetached();
    }

    public final boolean isRemoving() {
        return mHost != null && mHost.isRemoving();
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        mUserVisibleHint = isVisibleToUser;
    }

    public boolean getUserVisibleHint() {
        return mUserVisibleHint;
    }

    public void setRetainInstance(boolean retain) {
        host().setRetainInstance(retain);
    }

    public void setHasOptionsMenu(boolean hasMenu) {
        host().setHasOptionsMenu(hasMenu);
    }

    public void startActivity(Intent intent) {
        requireHost().startActivity(intent);
    }

    /**
     * The request code goes straight to the platform fragment, so the support library's limit to
     * the lower 16 bits is not enforced here.
     */
    public void startActivityForResult(Intent intent, int requestCode) {
        requireHost().startActivityForResult(intent, requestCode);
    }

    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        requireHost().startActivityForResult(intent, requestCode, options);
    }

    public final void requestPermissions(String[] permissions, int requestCode) {
        requireHost().requestPermissions(permissions, requestCode);
    }

    private HostFragment requireHost() {
        if (mHost == null || mHost.getActivity() == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        }
        return mHost;
    }

    public void onAttach(Context context) {
        if (context instanceof Activity) {
            onAttach((Activity) context);
        }
    }

    public void onAttach(Activity activity) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onHiddenChanged(boolean hidden) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onLowMemory() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
