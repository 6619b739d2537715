/*
 * Stand-in for Realm Java's io.realm.Sort: the order RealmQuery.sort uses.
 */
package io.realm;

/**
 * Unlike Realm's Sort, has no getValue boolean.
 */
public enum Sort {
    ASCENDING,
    DESCENDING
}
