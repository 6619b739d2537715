/*
 * Declares accessors for a stored street search, made up of the query text, the town it ran in and
 * the RealmStreet list it returned.
 */
package io.realm;

import pl.norratix.gminformix.data.model.RealmStreet;

public interface RealmStreetQueryRealmProxyInterface {
    public String realmGet$query();
    public void realmSet$query(String value);
    /**
     * A primitive long, so every query has a town id, never null.
     */
    public long realmGet$townId();
    public void realmSet$townId(long value);
    public RealmList<RealmStreet> realmGet$result();
    public void realmSet$result(RealmList<RealmStreet> value);
}
