/*
 * Declares accessors for a synced attachment, covering its filename, time, local path and url.
 */
package io.realm;

public interface RealmSyncedAttachmentRealmProxyInterface {
    public String realmGet$filename();
    public void realmSet$filename(String value);
    /**
     * The time is a primitive long, so it always holds a value and cannot be null.
     */
    public long realmGet$time();
    public void realmSet$time(long value);
    public String realmGet$path();
    public void realmSet$path(String value);
    public String realmGet$url();
    public void realmSet$url(String value);
}
