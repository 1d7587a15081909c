// Stand-in for Fresco's Supplier: hands out an object on demand.
package com.facebook.common.internal;

public interface Supplier<T> {

    T get();
}
