/*
 * Declares getter/setter pairs for a sender's contact and registry details: address, senderId,
 * phone, nip and regon.
 */
package io.realm;

/**
 * Every field here is a String, so a caller may read null for any of them.
 */
public interface RealmSenderInfoRealmProxyInterface {
    public String realmGet$address();
    public void realmSet$address(String value);
    public String realmGet$senderId();
    public void realmSet$senderId(String value);
    public String realmGet$phone();
    public void realmSet$phone(String value);
    public String realmGet$nip();
    public void realmSet$nip(String value);
    public String realmGet$regon();
    public void realmSet$regon(String value);
}
