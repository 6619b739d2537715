/*
 * Declares the accessor contract for a sender group record in the io.realm package. Each field has
 * a realmGet$ and realmSet$ method pair, and the getter and setter for a field share one type.
 */
package io.realm;

import pl.norratix.gminformix.data.model.RealmLong;

public interface RealmSenderGroupRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$description();
    public void realmSet$description(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public boolean realmGet$isHidden();
    public void realmSet$isHidden(boolean value);
    /**
     * Consents are held as a RealmList of RealmLong wrapper objects rather than as a list of
     * primitive longs.
     */
    public RealmList<RealmLong> realmGet$consents();
    public void realmSet$consents(RealmList<RealmLong> value);
    public int realmGet$order();
    public void realmSet$order(int value);
    public boolean realmGet$isSelected();
    public void realmSet$isSelected(boolean value);
}
