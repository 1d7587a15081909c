// Part of the support-v4 stand-in: the platform fragment that carries a support Fragment through its life.
package android.support.v4.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class HostFragment extends android.app.Fragment {

    private static final String GUEST_CLASS = "android.support.v4.app.HostFragment:guest";
    private static final String GUEST_ARGS = "android.support.v4.app.HostFragment:args";

    private Fragment mGuest;

    public HostFragment() {
    }

    void attachGuest(Fragment guest) {
        mGuest = guest;
        guest.setHost(this);
    }

    Fragment guest() {
        return mGuest;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (mGuest == null && getArguments() != null && getArguments().getString(GUEST_CLASS) != null) {
            // re-created by the platform: build the guest again from the class name it kept
            attachGuest(Fragment.instantiate(context, getArguments().getString(GUEST_CLASS),
                    getArguments().getBundle(GUEST_ARGS)));
        }
        mGuest.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGuest.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return mGuest.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mGuest.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mGuest.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        mGuest.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mGuest.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mGuest.onSaveInstanceState(outState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        mGuest.onHiddenChanged(hidden);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mGuest.onConfigurationChanged(newConfig);
    }

    @Override
    public void onPause() {
        mGuest.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        mGuest.onStop();
        super.onStop();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mGuest.onLowMemory();
    }

    @Override
    public void onDestroyView() {
        mGuest.onDestroyView();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        mGuest.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        mGuest.onDetach();
        super.onDetach();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mGuest.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        mGuest.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mGuest.setUserVisibleHint(isVisibleToUser);
    }

    /** Keeps the guest's class and arguments so that the platform can re-create the pair. */
    void rememberGuest() {
        if (getArguments() == null && !isAdded()) {
            Bundle b = new Bundle();
            b.putString(GUEST_CLASS, mGuest.getClass().getName());
            b.putBundle(GUEST_ARGS, mGuest.getArguments());
            setArguments(b);
        }
    }
}
