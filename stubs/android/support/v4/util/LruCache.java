// Stand-in for the support-v4 LruCache: the platform LruCache under the support name.
package android.support.v4.util;

public class LruCache<K, V> extends android.util.LruCache<K, V> {

    public LruCache(int maxSize) {
        super(maxSize);
    }
}
