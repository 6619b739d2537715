/*
 * Stand-in for Realm Java's io.realm.RealmResults: the live, read-only list a query returns.
 * It re-runs its query after each write through Realm (a commit, rollback, insert or delete),
 * can delete its objects from the store, and calls its change listeners after every commit on
 * its store, each on the Looper of the thread that added it (directly where that thread has none).
 */
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

public class RealmResults<E> extends AbstractList<E> {
    final Realm realm; // null for results of a plain RealmList's query
    private final boolean cacheable;
    private final Supplier<List<E>> query;
    private final List<RealmChangeListener<RealmResults<E>>> listeners = new CopyOnWriteArrayList<>();
    private final Map<RealmChangeListener<RealmResults<E>>, Handler> handlers = new ConcurrentHashMap<>();
    private List<E> rows;
    private long version;

    RealmResults(Realm realm, boolean cacheable, Supplier<List<E>> query) {
        this.realm = realm;
        this.cacheable = cacheable;
        this.query = query;
    }

    private synchronized List<E> rows() {
        if (!isValid()) throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        long now = RealmStore.version();
        // Results re-run whenever a write to any store has moved the shared version, on any
        // thread; Realm's results on a thread without a Looper keep their data until that Realm is
        // refreshed.
        if (rows == null || !cacheable || now != version) {
            rows = Collections.unmodifiableList(query.get());
            version = now;
        }
        return rows;
    }

    @Override
    public E get(int location) { return rows().get(location); }

    @Override
    public int size() { return rows().size(); }

    /** Iterates over the results as they are now, so deleting while iterating skips nothing. */
    @Override
    public Iterator<E> iterator() { return rows().iterator(); }

    public boolean isLoaded() { return true; }

    public boolean isValid() { return realm == null || !realm.isClosed(); }

    /** A query over these results. */
    public RealmQuery<E> where() { return RealmQuery.overItems(realm, () -> rows().toArray()); }

    /** Deletes every object in the results from the store; needs a write transaction. */
    public boolean deleteAllFromRealm() { return delete(new ArrayList<>(rows())); }

    public void deleteFromRealm(int location) { delete(Collections.singletonList(get(location))); }

    private boolean delete(List<E> doomed) {
        RealmStore store = realm != null ? realm.store : doomed.isEmpty() ? null : RealmStore.storeOf(doomed.get(0));
        if (store == null && !doomed.isEmpty()) throw new IllegalStateException("Only managed objects can be deleted from Realm.");
        if (store != null) store.delete(doomed);
        return !doomed.isEmpty();
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        if (listener == null) throw new IllegalArgumentException("Listener should not be null");
        if (realm != null) realm.checkOpen();
        if (!listeners.contains(listener)) listeners.add(listener);
        // A thread without a Looper may add listeners here, which then run directly on the
        // committing thread; Realm throws IllegalStateException when such a thread adds a change
        // listener.
        if (Looper.myLooper() != null) handlers.put(listener, new Handler(Looper.myLooper()));
        RealmStore.listen(this, true);
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        if (listener == null) throw new IllegalArgumentException("Listener should not be null");
        listeners.remove(listener);
        handlers.remove(listener);
        if (listeners.isEmpty()) RealmStore.listen(this, false);
    }

    public void removeAllChangeListeners() {
        listeners.clear();
        handlers.clear();
        RealmStore.listen(this, false);
    }

    void notifyListeners() {
        for (RealmChangeListener<RealmResults<E>> listener : listeners) {
            Handler handler = handlers.get(listener);
            if (handler == null || handler.getLooper().isCurrentThread()) listener.onChange(this);
            else handler.post(() -> { if (listeners.contains(listener) && isValid()) listener.onChange(this); });
        }
    }
}
