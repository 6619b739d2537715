/*
 * Declares realmGet$/realmSet$ accessor pairs for an int id and two string fields.
 */
package io.realm;

public interface RealmConsentRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$content();
    public void realmSet$content(String value);
    public String realmGet$info();
    public void realmSet$info(String value);
}
