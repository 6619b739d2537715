/*
 * Declares realmGet$/realmSet$ pairs for ten fields: string id, streetId, townId, street and
 * number, and int communityId, voivodeshipId, poviatId, mainLocationId and communityKind.
 */
package io.realm;

public interface RealmLogicalLocationRealmProxyInterface {
    /**
     * This id is a String, unlike the int id of the location interface whose list holds these
     * objects.
     */
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$streetId();
    public void realmSet$streetId(String value);
    public String realmGet$townId();
    public void realmSet$townId(String value);
    public String realmGet$street();
    public void realmSet$street(String value);
    public String realmGet$number();
    public void realmSet$number(String value);
    public int realmGet$communityId();
    public void realmSet$communityId(int value);
    public int realmGet$voivodeshipId();
    public void realmSet$voivodeshipId(int value);
    public int realmGet$poviatId();
    public void realmSet$poviatId(int value);
    public int realmGet$mainLocationId();
    public void realmSet$mainLocationId(int value);
    public int realmGet$communityKind();
    public void realmSet$communityKind(int value);
}
