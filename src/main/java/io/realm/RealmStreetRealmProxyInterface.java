/*
 * Declares getter/setter pairs for a street's id, gusId, townId and name.
 */
package io.realm;

public interface RealmStreetRealmProxyInterface {
    public Long realmGet$id();
    public void realmSet$id(Long value);
    public String realmGet$gusId();
    public void realmSet$gusId(String value);
    /**
     * The townId is a String here, while other records hold their town id as a long or Long.
     */
    public String realmGet$townId();
    public void realmSet$townId(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
}
