// Stand-in for the support-v4 FragmentActivity: a platform Activity with the support fragment and loader managers.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

    private FragmentManager mFragments;
    private LoaderManager mLoaders;
    private boolean mStarted;

    public FragmentManager getSupportFragmentManager() {
        if (mFragments == null) {
            mFragments = new FragmentManager(getFragmentManager());
        }
        return mFragments;
    }

    public LoaderManager getSupportLoaderManager() {
        if (mLoaders == null) {
            mLoaders = new LoaderManager();
            if (mStarted) {
                mLoaders.doStart();
            }
        }
        return mLoaders;
    }

    @Override
    protected void onStart() {
        super.onStart();
        mStarted = true;
        if (mLoaders != null) {
            mLoaders.doStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mStarted = false;
        if (mLoaders != null) {
            mLoaders.doStop();
        }
    }

    @Override
    protected void onDestroy() {
        // Loaders are reset on every destroy, including a configuration change, where the support
        // library would keep them for the new activity.
        super.onDestroy();
        if (mLoaders != null) {
            mLoaders.doDestroy();
        }
    }
}
