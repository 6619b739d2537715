/*
 * Stand-in for Realm Java's io.realm.RealmList: a plain ArrayList that models use for to-many
 * links, plus where() to query its current elements. An unmanaged object added to the list of a
 * stored object is copied into the store when the write transaction commits.
 */
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
    private static final long serialVersionUID = 1L;

    public RealmList() {
    }

    @SafeVarargs
    public RealmList(E... items) {
        for (E item : items) add(item);
    }

    /** A query over the elements the list holds each time the query runs. */
    public RealmQuery<E> where() {
        // Works on unmanaged lists too, where Realm throws UnsupportedOperationException.
        return RealmQuery.overItems(null, this::toArray);
    }
}
