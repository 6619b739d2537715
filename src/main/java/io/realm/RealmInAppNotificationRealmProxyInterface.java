/*
 * Declares matching realmGet$/realmSet$ pairs for seven fields: int id, type and locationId,
 * string messageId and senderId, a long timestamp and a boolean isRead.
 */
package io.realm;

public interface RealmInAppNotificationRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$messageId();
    public void realmSet$messageId(String value);
    public String realmGet$senderId();
    public void realmSet$senderId(String value);
    public int realmGet$type();
    public void realmSet$type(int value);
    public int realmGet$locationId();
    public void realmSet$locationId(int value);
    public long realmGet$timestamp();
    public void realmSet$timestamp(long value);
    public boolean realmGet$isRead();
    public void realmSet$isRead(boolean value);
}
