// Stand-in for Fresco's BaseNetworkFetcher: the defaults of a NetworkFetcher.
package com.facebook.imagepipeline.producers;

import java.util.Map;

public abstract class BaseNetworkFetcher<FETCH_STATE extends FetchState> implements NetworkFetcher<FETCH_STATE> {

    @Override
    public boolean shouldPropagate(FETCH_STATE fetchState) {
        return true;
    }

    @Override
    public void onFetchCompletion(FETCH_STATE fetchState, int byteSize) {
    }

    @Override
    public Map<String, String> getExtraMap(FETCH_STATE fetchState, int byteSize) {
        return null;
    }
}
