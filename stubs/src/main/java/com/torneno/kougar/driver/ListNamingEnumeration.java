// Stand-in helper of the engine driver and service framework stand-ins: a NamingEnumeration over a snapshot of items.
package com.torneno.kougar.driver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.naming.NamingEnumeration;

public class ListNamingEnumeration<T> implements NamingEnumeration<T> {

    private final Iterator<T> iterator;

    public ListNamingEnumeration(Collection<T> items) {
        this.iterator = new ArrayList<T>(items).iterator();
    }

    public boolean hasMore() {
        return iterator.hasNext();
    }

    public T next() {
        return iterator.next();
    }

    public boolean hasMoreElements() {
        return hasMore();
    }

    public T nextElement() {
        return next();
    }

    public void close() {
    }
}
