/*
 * Declares the accessor contract for a sender record, with one realmGet$/realmSet$ pair per field.
 * The fields cover identity, display, contact, registry, flag and count data. Two fields hold
 * RealmLists, one of RealmString keywords and one of RealmSenderGroup groups, and these tie a
 * sender to the group records declared separately. The setter for each field takes the same type
 * its getter returns.
 */
package io.realm;

import pl.norratix.gminformix.data.model.RealmSenderGroup;
import pl.norratix.gminformix.data.model.RealmString;

public interface RealmSenderRealmProxyInterface {
    /**
     * The id is a boxed Integer, unlike the primitive counters below, so a caller may read null
     * and must not unbox it blindly.
     */
    public Integer realmGet$id();
    public void realmSet$id(Integer value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$entityName();
    public void realmSet$entityName(String value);
    public String realmGet$kind();
    public void realmSet$kind(String value);
    public boolean realmGet$isActive();
    public void realmSet$isActive(boolean value);
    public String realmGet$logoUrl();
    public void realmSet$logoUrl(String value);
    public String realmGet$description();
    public void realmSet$description(String value);
    /**
     * The notifications, selectedCount and order fields are primitive ints, so they cannot hold
     * null.
     */
    public int realmGet$notifications();
    public void realmSet$notifications(int value);
    public boolean realmGet$hasSelected();
    public void realmSet$hasSelected(boolean value);
    public boolean realmGet$hasPromotion();
    public void realmSet$hasPromotion(boolean value);
    public String realmGet$background();
    public void realmSet$background(String value);
    public boolean realmGet$requiresExactAddress();
    public void realmSet$requiresExactAddress(boolean value);
    /**
     * A nullable Long, so a sender may have no town. This differs from the primitive long townId
     * in the street query.
     */
    public Long realmGet$townId();
    public void realmSet$townId(Long value);
    public String realmGet$address();
    public void realmSet$address(String value);
    public String realmGet$phone();
    public void realmSet$phone(String value);
    public String realmGet$email();
    public void realmSet$email(String value);
    public String realmGet$nip();
    public void realmSet$nip(String value);
    public String realmGet$regon();
    public void realmSet$regon(String value);
    /**
     * Votes is a boxed Integer, so it may be absent, whereas selectedCount is a primitive int.
     */
    public Integer realmGet$votes();
    public void realmSet$votes(Integer value);
    public int realmGet$selectedCount();
    public void realmSet$selectedCount(int value);
    public boolean realmGet$hasDualCommunication();
    public void realmSet$hasDualCommunication(boolean value);
    public boolean realmGet$directCommunication();
    public void realmSet$directCommunication(boolean value);
    public boolean realmGet$giosEnabled();
    public void realmSet$giosEnabled(boolean value);
    public boolean realmGet$isCommercial();
    public void realmSet$isCommercial(boolean value);
    public RealmList<RealmString> realmGet$keywords();
    public void realmSet$keywords(RealmList<RealmString> value);
    public int realmGet$order();
    public void realmSet$order(int value);
    public String realmGet$senderId();
    public void realmSet$senderId(String value);
    /**
     * Links this sender to RealmSenderGroup entries, each of which carries its own order and
     * isSelected state.
     */
    public RealmList<RealmSenderGroup> realmGet$groups();
    public void realmSet$groups(RealmList<RealmSenderGroup> value);
    public boolean realmGet$utilizeGsmNumber();
    public void realmSet$utilizeGsmNumber(boolean value);
}
