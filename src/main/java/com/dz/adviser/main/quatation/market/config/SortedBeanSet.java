/*
 * A TreeSet that drops elements its optional filter rejects. An element that compares equal to one
 * already held replaces it, so the newest instance stays in the set.
 */
package com.dz.adviser.main.quatation.market.config;

import java.util.TreeSet;

public class SortedBeanSet<T> extends TreeSet<T> {
    private Filter filter = null;

    public void setFilter(Filter filter) {
        this.filter = filter;
    }

    public interface Filter<E> {
        boolean accept(E e);
    }

    @Override
    public boolean add(T t) {
        if (filter != null && filter != null && !filter.accept(t)) {
            return false;
        }
        if (this.contains(t)) {
            this.remove(t);
        }
        return super.add(t);
    }
}
