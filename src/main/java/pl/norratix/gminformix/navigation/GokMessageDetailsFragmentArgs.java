/*
 * Holds the message details screen's navigation arguments in a map keyed by argument name.
 * fromBundle fills it and rejects a bundle whose messageId is missing or null. getMessageId reads
 * the value back, and equals, hashCode and toString all go through that getter.
 */
package pl.norratix.gminformix.navigation;

import android.os.Bundle;

import java.util.HashMap;

import androidx.navigation.NavArgs;

/**
 * Reads the arguments for GokMessageDetailsFragment, in which messageId is required and non-null.
 */
public class GokMessageDetailsFragmentArgs implements NavArgs {
  public final HashMap arguments = new HashMap();

  @SuppressWarnings("unchecked")
  public static GokMessageDetailsFragmentArgs fromBundle(Bundle bundle) {
    GokMessageDetailsFragmentArgs __result = new GokMessageDetailsFragmentArgs();
    // The class loader is set before reading, so values in the bundle unparcel with this app's
    // classes.
    bundle.setClassLoader(GokMessageDetailsFragmentArgs.class.getClassLoader());
    // A missing key and a null value both throw IllegalArgumentException, so an instance built
    // here always holds a non-null messageId.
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
    return __result;
  }

  public String getMessageId() {
    return (String) arguments.get("messageId");
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || GokMessageDetailsFragmentArgs.class != object.getClass()) {
        return false;
    }
    GokMessageDetailsFragmentArgs that = (GokMessageDetailsFragmentArgs) object;
    // Presence of the key is compared first, then its value, with two nulls counted as equal.
    if (arguments.containsKey("messageId") != that.arguments.containsKey("messageId")) {
      return false;
    }
    if (getMessageId() != null ? !getMessageId().equals(that.getMessageId()) : that.getMessageId() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Example: messageId "a" gives 31 * 1 + 97 = 128.
    result = 31 * result + (getMessageId() != null ? getMessageId().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "GokMessageDetailsFragmentArgs{"
        + "messageId=" + getMessageId()
        + "}";
  }
}
