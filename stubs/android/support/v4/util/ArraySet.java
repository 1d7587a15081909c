// Stand-in for the support-v4 ArraySet: a Set backed by the platform android.util.ArraySet.
package android.support.v4.util;

import java.util.AbstractSet;
import java.util.Iterator;

/**
 * Offers only some of the support ArraySet's methods; indexOf and removeAt, for example, are
 * absent.
 */
public final class ArraySet<E> extends AbstractSet<E> {

    private final android.util.ArraySet<E> mSet;

    public ArraySet() {
        mSet = new android.util.ArraySet<>();
    }

    public ArraySet(int capacity) {
        mSet = new android.util.ArraySet<>(capacity);
    }

    @Override
    public boolean add(E e) {
        return mSet.add(e);
    }

    @Override
    public boolean remove(Object o) {
        return mSet.remove(o);
    }

    @Override
    public boolean contains(Object o) {
        return mSet.contains(o);
    }

    @Override
    public void clear() {
        mSet.clear();
    }

    public E valueAt(int index) {
        return mSet.valueAt(index);
    }

    @Override
    public Iterator<E> iterator() {
        return mSet.iterator();
    }

    @Override
    public int size() {
        return mSet.size();
    }
}
