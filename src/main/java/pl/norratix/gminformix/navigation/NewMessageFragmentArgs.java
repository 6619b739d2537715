/*
 * Reads NewMessageFragment's navigation arguments from a Bundle into a name-to-value map.
 * fromBundle demands messageId and senderId as non-null strings. It also requires the townTerytId
 * key, though that value may be null, and treats tabSource as optional. A missing required key or
 * a null id throws IllegalArgumentException, so any args that fromBundle returns hold both ids.
 * equals, hashCode and toString work on messageId, senderId and townTerytId.
 */
package pl.norratix.gminformix.navigation;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class NewMessageFragmentArgs implements NavArgs {
  /**
   * Keys are the Bundle argument names, and the typed getters cast values back out of the map.
   */
  public final HashMap values = new HashMap();

  @NonNull
  @SuppressWarnings("unchecked")
  public static NewMessageFragmentArgs fromBundle(@NonNull Bundle bundle) {
    NewMessageFragmentArgs __result = new NewMessageFragmentArgs();
    // The class loader is set before any read, so the Bundle can unparcel classes from the app.
    bundle.setClassLoader(NewMessageFragmentArgs.class.getClassLoader());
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
    // townTerytId is checked only for presence. For example, a Bundle with messageId "m", senderId
    // "s" and townTerytId set to null yields args whose getTownTerytId is null, while a Bundle
    // without that key throws.
    if (bundle.containsKey("townTerytId")) {
      String townTerytId;
      townTerytId = bundle.getString("townTerytId");
      __result.values.put("townTerytId", townTerytId);
    } else {
      throw new IllegalArgumentException("Required argument \"townTerytId\" is missing and does not have an android:defaultValue");
    }
    // Optional: the sender whose finished refresh redraws the message; null when absent.
    __result.values.put("tabSource", bundle.containsKey("tabSource") ? bundle.getString("tabSource") : null);
    // After the tabSource step the map holds four keys, so containsKey("tabSource") is true for
    // any args built here.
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

  @SuppressWarnings("unchecked")
  @Nullable
  public String getTabSource() {
    // Returns null both when the Bundle lacked tabSource and when it held a null value, and the
    // caller cannot tell these apart.
    return (String) values.get("tabSource");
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
    NewMessageFragmentArgs that = (NewMessageFragmentArgs) object;
    if (values.containsKey("messageId") != that.values.containsKey("messageId")) {
      return false;
    }
    if (getMessageId() != null ? !getMessageId().equals(that.getMessageId()) : that.getMessageId() != null) {
      return false;
    }
    if (values.containsKey("senderId") != that.values.containsKey("senderId")) {
      return false;
    }
    if (getSenderId() != null ? !getSenderId().equals(that.getSenderId()) : that.getSenderId() != null) {
      return false;
    }
    // get returns null for both a missing key and a stored null, so the presence test is what
    // keeps those two cases unequal.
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
    // The running value is multiplied by 31 before each field's hash is added. A null townTerytId
    // adds 0, so the result then comes from the two ids and their order alone.
    result = 31 * result + (getMessageId() != null ? getMessageId().hashCode() : 0);
    result = 31 * result + (getSenderId() != null ? getSenderId().hashCode() : 0);
    result = 31 * result + (getTownTerytId() != null ? getTownTerytId().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "NewMessageFragmentArgs{"
        + "messageId=" + getMessageId()
        + ", senderId=" + getSenderId()
        + ", townTerytId=" + getTownTerytId()
        + "}";
  }
}
