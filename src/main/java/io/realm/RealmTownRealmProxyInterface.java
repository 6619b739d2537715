/*
 * Declares getter/setter pairs for a town's id, name, order, street availability, street status
 * and info. The id and order are primitive longs, so neither can be null.
 */
package io.realm;

public interface RealmTownRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public long realmGet$order();
    public void realmSet$order(long value);
    /**
     * The boolean hasStreets and the String streetStatus are stored as separate fields, so a
     * caller reads and sets each one independently.
     */
    public boolean realmGet$hasStreets();
    public void realmSet$hasStreets(boolean value);
    public String realmGet$streetStatus();
    public void realmSet$streetStatus(String value);
    public String realmGet$info();
    public void realmSet$info(String value);
}
