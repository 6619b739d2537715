/*
 * Declares accessors for a stored town search, made up of the query string and the RealmTown list
 * it returned.
 */
package io.realm;

import pl.norratix.gminformix.data.model.RealmTown;

public interface RealmTownQueryRealmProxyInterface {
    public String realmGet$query();
    public void realmSet$query(String value);
    public RealmList<RealmTown> realmGet$result();
    public void realmSet$result(RealmList<RealmTown> value);
}
