// Stand-in for the support-v4 LoaderManager: keeps the loaders of one activity by id and reports their results.
package android.support.v4.app;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.util.SparseArray;

public class LoaderManager {

    public interface LoaderCallbacks<D> {
        Loader<D> onCreateLoader(int id, Bundle args);

        void onLoadFinished(Loader<D> loader, D data);

        void onLoaderReset(Loader<D> loader);
    }

    private final SparseArray<Loader<?>> mLoaders = new SparseArray<>();
    private boolean mStarted;

    @SuppressWarnings("unchecked")
    public <D> Loader<D> initLoader(int id, Bundle args, LoaderCallbacks<D> callbacks) {
        // An existing loader is returned as it is: the new callbacks are not taken up and earlier
        // data is not delivered again, as the support library would do.
        Loader<D> loader = (Loader<D>) mLoaders.get(id);
        if (loader == null) {
            loader = create(id, args, callbacks);
        }
        return loader;
    }

    public <D> Loader<D> restartLoader(int id, Bundle args, LoaderCallbacks<D> callbacks) {
        destroyLoader(id);
        return create(id, args, callbacks);
    }

    public void destroyLoader(int id) {
        Loader<?> old = mLoaders.get(id);
        if (old != null) {
            mLoaders.remove(id);
            // Callbacks get no onLoaderReset here, unlike in the support library.
            old.reset();
        }
    }

    @SuppressWarnings("unchecked")
    public <D> Loader<D> getLoader(int id) {
        return (Loader<D>) mLoaders.get(id);
    }

    private <D> Loader<D> create(int id, Bundle args, final LoaderCallbacks<D> callbacks) {
        Loader<D> loader = callbacks.onCreateLoader(id, args);
        if (loader == null) {
            return null;
        }
        loader.registerListener(id, new Loader.OnLoadCompleteListener<D>() {
            @Override
            public void onLoadComplete(Loader<D> l, D data) {
                callbacks.onLoadFinished(l, data);
            }
        });
        mLoaders.put(id, loader);
        if (mStarted) {
            loader.startLoading();
        }
        return loader;
    }

    void doStart() {
        mStarted = true;
        for (int i = 0; i < mLoaders.size(); i++) {
            Loader<?> loader = mLoaders.valueAt(i);
            if (!loader.isStarted()) {
                loader.startLoading();
            }
        }
    }

    void doStop() {
        mStarted = false;
        for (int i = 0; i < mLoaders.size(); i++) {
            mLoaders.valueAt(i).stopLoading();
        }
    }

    void doDestroy() {
        for (int i = 0; i < mLoaders.size(); i++) {
            mLoaders.valueAt(i).reset();
        }
        mLoaders.clear();
    }
}
