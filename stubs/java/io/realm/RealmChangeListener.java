/*
 * Stand-in for Realm Java's io.realm.RealmChangeListener: called with the results it listens to
 * after each commit on their store (synchronously, on the committing thread).
 */
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T t);
}
