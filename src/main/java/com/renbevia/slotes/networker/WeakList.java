/*
 * A List that holds its elements through weak references, so keeping an object here does not stop
 * it from being garbage collected. Collected entries are purged only when size() runs, and the
 * iterator calls size() once when it is created. After that, get can return null for an element
 * released since the purge. remove and contains compare by identity, not equals.
 */
package com.renbevia.slotes.networker;

import java.lang.ref.WeakReference;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;

public class WeakList<E> extends AbstractList<E> {

    private ArrayList<WeakReference<E>> items;

    public WeakList() {
        items = new ArrayList<WeakReference<E>>();
    }

    @Override
    public boolean add(E object) {
        return items.add(new WeakReference<E>(object));
    }

    @Override
    public void add(int index, E object) {
        items.add(index, new WeakReference<E>(object));
    }

    @Override
    public Iterator<E> iterator() {
        return new WeakListIterator();
    }

    @Override
    public int size() {
        removeReleased();
        return items.size();
    }

    @Override
    public E get(int index) {
        return items.get(index).get();
    }

    @Override
    public boolean remove(Object object) {
        // Breaking right after the removal ends the for-each loop before its iterator sees the
        // changed list; only the first match is removed.
        for (WeakReference<E> ref : items) {
            if (ref.get() == object) {
                items.remove(ref);
                break;
            }
        }
        return true;
    }

    @Override
    public boolean contains(Object object) {
        for (WeakReference<E> ref : items) {
            if (ref.get() == object) {
                return true;
            }
        }
        return false;
    }

    private void removeReleased() {
        // Walks backwards, so removing index i does not shift entries that are still to be
        // checked.
        for (int i = items.size() - 1; i >= 0; --i) {
            if (items.get(i).get() == null) {
                items.remove(i);
            }
        }
    }


    private class WeakListIterator implements Iterator<E> {

        private int size;

        private int index;

        public WeakListIterator() {
            // Takes one snapshot of the purged size, so elements added later are not visited, and
            // next can yield null for one collected mid-iteration.
            size = size();
            index = 0;
        }

        @Override
        public boolean hasNext() {
            return index < size;
        }

        @Override
        public E next() {
            return get(index++);
        }

        @Override
        public void remove() {

        }
    }
}
