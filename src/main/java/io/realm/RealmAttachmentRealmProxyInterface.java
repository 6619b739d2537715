/*
 * Declares realmGet$/realmSet$ accessor pairs for four attachment fields: two strings, a long and
 * an int.
 */
package io.realm;

public interface RealmAttachmentRealmProxyInterface {
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$url();
    public void realmSet$url(String value);
    public long realmGet$size();
    public void realmSet$size(long value);
    public int realmGet$type();
    public void realmSet$type(int value);
}
