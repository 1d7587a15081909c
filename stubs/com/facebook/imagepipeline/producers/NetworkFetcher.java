// Stand-in for Fresco's NetworkFetcher: fetches the bytes of a remote image and reports through a Callback.
package com.facebook.imagepipeline.producers;

import com.facebook.imagepipeline.image.EncodedImage;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public interface NetworkFetcher<FETCH_STATE extends FetchState> {

    interface Callback {
        void onResponse(InputStream response, int responseLength) throws IOException;

        void onFailure(Throwable throwable);

        void onCancellation();
    }

    FETCH_STATE createFetchState(Consumer<EncodedImage> consumer, ProducerContext producerContext);

    void fetch(FETCH_STATE fetchState, Callback callback);

    boolean shouldPropagate(FETCH_STATE fetchState);

    void onFetchCompletion(FETCH_STATE fetchState, int byteSize);

    Map<String, String> getExtraMap(FETCH_STATE fetchState, int byteSize);
}
