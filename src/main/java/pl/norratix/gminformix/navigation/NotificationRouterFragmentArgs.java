/*
 * Holds the four arguments a notification-routing screen receives (messageId, senderId,
 * townTerytId and a PushType type) in a raw HashMap keyed by argument name, and converts them to
 * and from an Android Bundle. fromBundle checks a received Bundle, Builder checks the same values
 * when an object is made in code, and toBundle writes them back under the same keys, so its output
 * is again readable by fromBundle. messageId, senderId and type must be present and non-null,
 * while townTerytId must be present but may be null. equals, hashCode and toString all read
 * through the getters, so they see exactly what the map holds.
 */
package pl.norratix.gminformix.navigation;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.HashMap;

import pl.norratix.gminformix.gcm.PushType;

import androidx.navigation.NavArgs;

public class NotificationRouterFragmentArgs implements NavArgs {
  /**
   * Every getter casts what it finds under its key, so a value put here must have the type that
   * key's getter expects. The reference is final but the contents are not.
   */
  public final HashMap arguments = new HashMap();

  /**
   * Leaves the map empty, so every getter returns null until values are put in.
   */
  public NotificationRouterFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private NotificationRouterFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @SuppressWarnings("unchecked")
  public static NotificationRouterFragmentArgs fromBundle(Bundle bundle) {
    NotificationRouterFragmentArgs __result = new NotificationRouterFragmentArgs();
    // Set before any read so that the PushType value can be unmarshalled with a class loader that
    // knows the app's classes.
    bundle.setClassLoader(NotificationRouterFragmentArgs.class.getClassLoader());
    // A missing key and a present but null value both fail for messageId, each with its own
    // message; senderId below follows the same rule.
    if (bundle.containsKey("messageId")) {
      String messageId;
      messageId = bundle.getString("messageId");
      if (messageId == null) {
        throw new IllegalArgumentException("Argument \"messageId\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("messageId", messageId);
    } else {
      throw new IllegalArgumentException("Required argument \"messageId\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("senderId")) {
      String senderId;
      senderId = bundle.getString("senderId");
      if (senderId == null) {
        throw new IllegalArgumentException("Argument \"senderId\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("senderId", senderId);
    } else {
      throw new IllegalArgumentException("Required argument \"senderId\" is missing and does not have an android:defaultValue");
    }
    // townTerytId has no null check: the key must exist, but a null value is stored as is and
    // getTownTerytId then returns null.
    if (bundle.containsKey("townTerytId")) {
      String townTerytId;
      townTerytId = bundle.getString("townTerytId");
      __result.arguments.put("townTerytId", townTerytId);
    } else {
      throw new IllegalArgumentException("Required argument \"townTerytId\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("type")) {
      PushType type;
      // PushType must be Parcelable or Serializable for bundle.get to hand back the stored object;
      // otherwise reading stops with UnsupportedOperationException.
      if (Parcelable.class.isAssignableFrom(PushType.class) || Serializable.class.isAssignableFrom(PushType.class)) {
        type = (PushType) bundle.get("type");
      } else {
        throw new UnsupportedOperationException(PushType.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
      if (type == null) {
        throw new IllegalArgumentException("Argument \"type\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("type", type);
    } else {
      throw new IllegalArgumentException("Required argument \"type\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public String getMessageId() {
    return (String) arguments.get("messageId");
  }

  @SuppressWarnings("unchecked")
  public String getSenderId() {
    return (String) arguments.get("senderId");
  }

  @SuppressWarnings("unchecked")
  public String getTownTerytId() {
    return (String) arguments.get("townTerytId");
  }

  @SuppressWarnings("unchecked")
  public PushType getType() {
    return (PushType) arguments.get("type");
  }

  @SuppressWarnings("unchecked")
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("messageId")) {
      __result.putString("messageId", (String) arguments.get("messageId"));
    }
    if (arguments.containsKey("senderId")) {
      __result.putString("senderId", (String) arguments.get("senderId"));
    }
    if (arguments.containsKey("townTerytId")) {
      __result.putString("townTerytId", (String) arguments.get("townTerytId"));
    }
    if (arguments.containsKey("type")) {
      PushType type = (PushType) arguments.get("type");
      // Parcelable is tried before Serializable, and a null type also takes this first branch.
      if (Parcelable.class.isAssignableFrom(PushType.class) || type == null) {
        __result.putParcelable("type", (Parcelable) Parcelable.class.cast(type));
      } else {
        if (Serializable.class.isAssignableFrom(PushType.class)) {
          __result.putSerializable("type", (Serializable) Serializable.class.cast(type));
        } else {
          throw new UnsupportedOperationException(PushType.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
    }
    return __result;
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
      return true;
    }
    if (object == null || NotificationRouterFragmentArgs.class != object.getClass()) {
      return false;
    }
    NotificationRouterFragmentArgs that = (NotificationRouterFragmentArgs) object;
    // Key presence is compared before values, so an object with townTerytId mapped to null is not
    // equal to one lacking that key, although getTownTerytId returns null for both.
    if (arguments.containsKey("messageId") != that.arguments.containsKey("messageId")) {
      return false;
    }
    if (getMessageId() != null ? !getMessageId().equals(that.getMessageId()) : that.getMessageId() != null) {
      return false;
    }
    if (arguments.containsKey("senderId") != that.arguments.containsKey("senderId")) {
      return false;
    }
    if (getSenderId() != null ? !getSenderId().equals(that.getSenderId()) : that.getSenderId() != null) {
      return false;
    }
    if (arguments.containsKey("townTerytId") != that.arguments.containsKey("townTerytId")) {
      return false;
    }
    if (getTownTerytId() != null ? !getTownTerytId().equals(that.getTownTerytId()) : that.getTownTerytId() != null) {
      return false;
    }
    if (arguments.containsKey("type") != that.arguments.containsKey("type")) {
      return false;
    }
    if (getType() != null ? !getType().equals(that.getType()) : that.getType() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Seeded at 1 and folded with 31 per field in getter order, a null field adding 0. Example
    // with only messageId "a" (hash 97): 31+97 = 128, then 3968, 123008 and finally 3813248.
    int result = 1;
    result = 31 * result + (getMessageId() != null ? getMessageId().hashCode() : 0);
    result = 31 * result + (getSenderId() != null ? getSenderId().hashCode() : 0);
    result = 31 * result + (getTownTerytId() != null ? getTownTerytId().hashCode() : 0);
    result = 31 * result + (getType() != null ? getType().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "NotificationRouterFragmentArgs{"
        + "messageId=" + getMessageId()
        + ", senderId=" + getSenderId()
        + ", townTerytId=" + getTownTerytId()
        + ", type=" + getType()
        + "}";
  }

  /**
   * Makes an args object in code under the same null rules as fromBundle: messageId, senderId and
   * type are rejected when null, townTerytId is accepted as null. All four keys are put, so a
   * built object always has every key.
   */
  public static class Builder {
    public final HashMap arguments = new HashMap();

    public Builder(String messageId, String senderId, String townTerytId, PushType type) {
      if (messageId == null) {
        throw new IllegalArgumentException("Argument \"messageId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("messageId", messageId);
      if (senderId == null) {
        throw new IllegalArgumentException("Argument \"senderId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("senderId", senderId);
      this.arguments.put("townTerytId", townTerytId);
      if (type == null) {
        throw new IllegalArgumentException("Argument \"type\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("type", type);
    }

    /**
     * Each call returns a new object holding its own copy of the builder's current entries.
     */
    public NotificationRouterFragmentArgs build() {
      NotificationRouterFragmentArgs result = new NotificationRouterFragmentArgs(arguments);
      return result;
    }
  }
}
