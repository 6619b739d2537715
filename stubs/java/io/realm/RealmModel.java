/*
 * Stand-in for Realm Java's io.realm.RealmModel: the marker interface of every class Realm
 * can store.
 */
package io.realm;

public interface RealmModel {
}
