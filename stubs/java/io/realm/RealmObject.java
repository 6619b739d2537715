/*
 * Stand-in for Realm Java's io.realm.RealmObject: the base class of the app's models. It only
 * remembers (in a transient field, so copies and JSON skip it) which in-memory store holds the
 * object; null means the object is unmanaged, or was deleted.
 */
package io.realm;

public abstract class RealmObject implements RealmModel {
    transient RealmStore realmStore;
}
