/*
 * Reads the sender-messages screen's arguments out of a Bundle and holds them in a raw HashMap
 * keyed by argument name. Instances built by fromBundle always hold a non-null initialMessageId
 * String, and equals, hashCode and toString all read that one entry through getInitialMessageId.
 */
package pl.norratix.gminformix.navigation;

import android.os.Bundle;

import java.util.HashMap;

import androidx.navigation.NavArgs;

public class SenderMessgesFragmentArgs implements NavArgs {
  public final HashMap arguments = new HashMap();

  @SuppressWarnings("unchecked")
  public static SenderMessgesFragmentArgs fromBundle(Bundle bundle) {
    SenderMessgesFragmentArgs __args = new SenderMessgesFragmentArgs();
    // The class loader is set before any read so that values of app classes could be unmarshalled;
    // here the only value read is a String.
    bundle.setClassLoader(SenderMessgesFragmentArgs.class.getClassLoader());
    // A missing key and a key present with a null value are both rejected with
    // IllegalArgumentException, because this argument has no default.
    if (bundle.containsKey("initialMessageId")) {
      String initialMessageId;
      initialMessageId = bundle.getString("initialMessageId");
      if (initialMessageId == null) {
        throw new IllegalArgumentException("Argument \"initialMessageId\" is marked as non-null but was passed a null value.");
      }
      __args.arguments.put("initialMessageId", initialMessageId);
    } else {
      throw new IllegalArgumentException("Required argument \"initialMessageId\" is missing and does not have an android:defaultValue");
    }
    return __args;
  }

  public String getInitialMessageId() {
    return (String) arguments.get("initialMessageId");
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || SenderMessgesFragmentArgs.class != object.getClass()) {
        return false;
    }
    SenderMessgesFragmentArgs that = (SenderMessgesFragmentArgs) object;
    // Key presence is compared apart from the value, so an empty map and a map holding the key are
    // unequal even when both getters return null.
    if (arguments.containsKey("initialMessageId") != that.arguments.containsKey("initialMessageId")) {
      return false;
    }
    if (getInitialMessageId() != null ? !getInitialMessageId().equals(that.getInitialMessageId()) : that.getInitialMessageId() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Example: a null id gives 31 * 1 + 0 = 31; otherwise the result is 31 plus the String hash,
    // wrapping on overflow as int arithmetic does.
    result = 31 * result + (getInitialMessageId() != null ? getInitialMessageId().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "SenderMessgesFragmentArgs{"
        + "initialMessageId=" + getInitialMessageId()
        + "}";
  }
}
