// Stand-in for Fresco's Consumer: receives the result of a producer.
package com.facebook.imagepipeline.producers;

public interface Consumer<T> {

    void onNewResult(T newResult, boolean isLast);

    void onFailure(Throwable t);

    void onCancellation();
}
