/*
 * Holds the arguments the fragment reads on arrival. fromBundle copies the required messageId
 * string out of a Bundle into the arguments map, and getMessageId reads it back. Equality, hashing
 * and the text form all depend on that one value.
 */
package pl.norratix.gminformix.navigation;

import android.os.Bundle;

import java.util.HashMap;

import androidx.navigation.NavArgs;

public class GokMainFragmentArgs implements NavArgs {
  public final HashMap arguments = new HashMap();

  public static GokMainFragmentArgs fromBundle(Bundle bundle) {
    GokMainFragmentArgs __result = new GokMainFragmentArgs();
    // The class loader is set before any read so that values the Bundle unpacks resolve against
    // this app's classes.
    bundle.setClassLoader(GokMainFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("messageId")) {
      String messageId;
      messageId = bundle.getString("messageId");
      __result.arguments.put("messageId", messageId);
    } else {
      // Only the key's presence is enforced. A key present with a null value is stored as null,
      // while a missing key throws here.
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
    if (object == null || GokMainFragmentArgs.class != object.getClass()) {
        return false;
    }
    GokMainFragmentArgs that = (GokMainFragmentArgs) object;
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
    result = 31 * result + (getMessageId() != null ? getMessageId().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "GokMainFragmentArgs{"
        + "messageId=" + getMessageId()
        + "}";
  }
}
