/*
 * Reads the required MessageFilter argument of the filtered sender-details screen from an Android
 * Bundle into a HashMap under the key filter, the same key the sender-details action writes.
 * fromBundle is where the value enters; it refuses a missing key, a null value, and a
 * MessageFilter type that is neither Parcelable nor Serializable. equals, hashCode and toString
 * all go through getFilter.
 */
package pl.norratix.gminformix.navigation;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.HashMap;

import pl.norratix.gminformix.domain.models.MessageFilter;

import androidx.navigation.NavArgs;

public class SenderFilteredDetailsFragmentArgs implements NavArgs {
  public final HashMap arguments = new HashMap();

  @SuppressWarnings("unchecked")
  public static SenderFilteredDetailsFragmentArgs fromBundle(Bundle bundle) {
    SenderFilteredDetailsFragmentArgs __result = new SenderFilteredDetailsFragmentArgs();
    // Set before bundle.get so a Parcelable or Serializable MessageFilter can be unmarshalled with
    // a class loader that knows the app's classes.
    bundle.setClassLoader(SenderFilteredDetailsFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("filter")) {
      MessageFilter filter;
      if (Parcelable.class.isAssignableFrom(MessageFilter.class) || Serializable.class.isAssignableFrom(MessageFilter.class)) {
        // bundle.get returns whatever object is stored under the key, and this cast throws
        // ClassCastException if it is not a MessageFilter.
        filter = (MessageFilter) bundle.get("filter");
      } else {
        throw new UnsupportedOperationException(MessageFilter.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
      if (filter == null) {
        throw new IllegalArgumentException("Argument \"filter\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("filter", filter);
    } else {
      throw new IllegalArgumentException("Required argument \"filter\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public MessageFilter getFilter() {
    return (MessageFilter) arguments.get("filter");
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
      return true;
    }
    if (object == null || SenderFilteredDetailsFragmentArgs.class != object.getClass()) {
      return false;
    }
    SenderFilteredDetailsFragmentArgs that = (SenderFilteredDetailsFragmentArgs) object;
    // Key presence is checked before values, so an empty object never equals one built by
    // fromBundle.
    if (arguments.containsKey("filter") != that.arguments.containsKey("filter")) {
      return false;
    }
    if (getFilter() != null ? !getFilter().equals(that.getFilter()) : that.getFilter() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Example: an empty map gives 31*1 + 0 = 31; otherwise the result is 31 plus the filter's own
    // hash.
    result = 31 * result + (getFilter() != null ? getFilter().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "SenderFilteredDetailsFragmentArgs{"
        + "filter=" + getFilter()
        + "}";
  }
}
