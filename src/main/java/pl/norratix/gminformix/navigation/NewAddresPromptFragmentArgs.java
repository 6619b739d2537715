/*
 * Reads the navigation arguments of NewAddresPromptFragment out of a Bundle and keeps them in a
 * name-to-value map. fromBundle is the only code here that fills the map. It requires both a
 * non-null "selection" string array and a non-null "context" and throws IllegalArgumentException
 * otherwise, so the getters can rely on both entries being present. equals, hashCode and toString
 * work on the same two entries.
 */
package pl.norratix.gminformix.navigation;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;

public class NewAddresPromptFragmentArgs implements NavArgs {
  /**
   * Keys are the Bundle argument names. The raw map lets both a String[] and a Context be stored
   * and then cast back by the typed getters.
   */
  public final HashMap values = new HashMap();

  @NonNull
  @SuppressWarnings("unchecked")
  public static NewAddresPromptFragmentArgs fromBundle(@NonNull Bundle bundle) {
    NewAddresPromptFragmentArgs __result = new NewAddresPromptFragmentArgs();
    // Setting the class loader first lets the Bundle rebuild the app's own classes, such as the
    // Context value read below.
    bundle.setClassLoader(NewAddresPromptFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("selection")) {
      String[] selection;
      selection = bundle.getStringArray("selection");
      if (selection == null) {
       throw new IllegalArgumentException("Argument \"selection\" is marked as non-null but was passed a null value.");
      }
      __result.values.put("selection", selection);
    } else {
      throw new IllegalArgumentException("Required argument \"selection\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("context")) {
      NewAddresPromptFragment.Context context;
      // The check runs on the declared class, not on the stored value, so a Context type that is
      // neither Parcelable nor Serializable throws UnsupportedOperationException whenever the key
      // is present.
      if (Parcelable.class.isAssignableFrom(NewAddresPromptFragment.Context.class) || Serializable.class.isAssignableFrom(NewAddresPromptFragment.Context.class)) {
        context = (NewAddresPromptFragment.Context) bundle.get("context");
      } else {
        throw new UnsupportedOperationException(NewAddresPromptFragment.Context.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
      if (context == null) {
       throw new IllegalArgumentException("Argument \"context\" is marked as non-null but was passed a null value.");
      }
      __result.values.put("context", context);
    } else {
      throw new IllegalArgumentException("Required argument \"context\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public NewAddresPromptFragment.Context getContext() {
    return (NewAddresPromptFragment.Context) values.get("context");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String[] getSelection() {
    return (String[]) values.get("selection");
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
    NewAddresPromptFragmentArgs that = (NewAddresPromptFragmentArgs) object;
    // The key-presence test comes before the value test because get returns null both for a
    // missing key and for a key stored as null.
    if (values.containsKey("selection") != that.values.containsKey("selection")) {
      return false;
    }
    if (getSelection() != null ? !getSelection().equals(that.getSelection()) : that.getSelection() != null) {
      return false;
    }
    if (values.containsKey("context") != that.values.containsKey("context")) {
      return false;
    }
    if (getContext() != null ? !getContext().equals(that.getContext()) : that.getContext() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Arrays.hashCode hashes the array's contents, and a null array adds 0.
    result = 31 * result + Arrays.hashCode(getSelection());
    result = 31 * result + (getContext() != null ? getContext().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "NewAddresPromptFragmentArgs{"
        + "selection=" + getSelection()
        + ", context=" + getContext()
        + "}";
  }
}
