/*
 * Declares realmGet$/realmSet$ pairs for an int id, a link to one RealmTown, and a RealmList
 * holding any number of RealmLogicalLocation objects.
 */
package io.realm;

public interface RealmLocationRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public pl.norratix.gminformix.data.model.RealmTown realmGet$town();
    public void realmSet$town(pl.norratix.gminformix.data.model.RealmTown value);
    public RealmList<pl.norratix.gminformix.data.model.RealmLogicalLocation> realmGet$logicalLocations();
    public void realmSet$logicalLocations(RealmList<pl.norratix.gminformix.data.model.RealmLogicalLocation> value);
}
