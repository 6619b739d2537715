/*
 * Reads NewSenderInfoFragment's navigation arguments from a Bundle into a name-to-value map.
 * fromBundle requires messageId and senderId as non-null strings, and requires the townTerytId key
 * with a value that may be null. Any other outcome throws IllegalArgumentException, so any args
 * that fromBundle returns hold both ids. equals, hashCode and toString work on those same three
 * entries.
 */
package pl.norratix.gminformix.navigation;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class NewSenderInfoFragmentArgs implements NavArgs {
  /**
   * Keys are the Bundle argument names, and the typed getters cast values back out of the map.
   */
  public final HashMap values = new HashMap();

  @NonNull
  @SuppressWarnings("unchecked")
  public static NewSenderInfoFragmentArgs fromBundle(@NonNull Bundle bundle) {
    NewSenderInfoFragmentArgs __result = new NewSenderInfoFragmentArgs();
    // The class loader is set before any read, so the Bundle can rebuild the app's own classes.
    bundle.setClassLoader(NewSenderInfoFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("messageId")) {
      String messageId;
      messageId = bundle.getString("messageId");
      if (messageId == null) {
       throw new IllegalArgumentException("Argument \"messageId\" is marked as non-null but was passed a null value.");
      }
      __result.values.put("messageId", messageId);
    } else {
      throw new IllegalArgumentException("Required argument \"messageId\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("senderId")) {
      String senderId;
      senderId = bundle.getString("senderId");
      if (senderId == null) {
       throw new IllegalArgumentException("Argument \"senderId\" is marked as non-null but was passed a null value.");
      }
      __result.values.put("senderId", senderId);
    } else {
      throw new IllegalArgumentException("Required argument \"senderId\" is missing and does not have an android:defaultValue");
    }
    // Only the key's presence is required here. A townTerytId stored as null passes, and
    // getTownTerytId then returns null, while a Bundle without the key throws.
    if (bundle.containsKey("townTerytId")) {
      String townTerytId;
      townTerytId = bundle.getString("townTerytId");
      __result.values.put("townTerytId", townTerytId);
    } else {
      throw new IllegalArgumentException("Required argument \"townTerytId\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getMessageId() {
    return (String) values.get("messageId");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getSenderId() {
    return (String) values.get("senderId");
  }

  @SuppressWarnings("unchecked")
  @Nullable
  public String getTownTerytId() {
    return (String) values.get("townTerytId");
  }

  @Override
  @SuppressWarnings("unchecked")
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    NewSenderInfoFragmentArgs that = (NewSenderInfoFragmentArgs) object;
    if (values.containsKey("messageId") != that.values.containsKey("messageId")) {
      return false;
    }
    // Strings are compared by content with equals, and a null value only matches another null.
    if (getMessageId() != null ? !getMessageId().equals(that.getMessageId()) : that.getMessageId() != null) {
      return false;
    }
    if (values.containsKey("senderId") != that.values.containsKey("senderId")) {
      return false;
    }
    if (getSenderId() != null ? !getSenderId().equals(that.getSenderId()) : that.getSenderId() != null) {
      return false;
    }
    // The presence test comes first because get returns null for both a missing key and a stored
    // null. Without it, args lacking townTerytId would equal args holding it as null.
    if (values.containsKey("townTerytId") != that.values.containsKey("townTerytId")) {
      return false;
    }
    if (getTownTerytId() != null ? !getTownTerytId().equals(that.getTownTerytId()) : that.getTownTerytId() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // The running value is multiplied by 31 before each field's hash is added. For example, if all
    // three hashes were 0, the result would be 1 → 31 → 961 → 29791.
    result = 31 * result + (getMessageId() != null ? getMessageId().hashCode() : 0);
    result = 31 * result + (getSenderId() != null ? getSenderId().hashCode() : 0);
    result = 31 * result + (getTownTerytId() != null ? getTownTerytId().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "NewSenderInfoFragmentArgs{"
        + "messageId=" + getMessageId()
        + ", senderId=" + getSenderId()
        + ", townTerytId=" + getTownTerytId()
        + "}";
  }
}
