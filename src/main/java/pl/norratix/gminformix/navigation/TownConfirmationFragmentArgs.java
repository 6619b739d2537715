/*
 * Reads the town-confirmation screen's arguments from a Bundle: a required Town and an optional
 * search context, both stored by name in a raw HashMap. fromBundle validates each value as it
 * reads it. It throws when town is missing or when either key is present with a null value. The
 * getters, equals, hashCode and toString then read only the map.
 */
package pl.norratix.gminformix.navigation;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.HashMap;

import pl.norratix.gminformix.data.model.Town;

import androidx.navigation.NavArgs;

public class TownConfirmationFragmentArgs implements NavArgs {
  public final HashMap arguments = new HashMap();

  @SuppressWarnings("unchecked")
  public static TownConfirmationFragmentArgs fromBundle(Bundle bundle) {
    TownConfirmationFragmentArgs __args = new TownConfirmationFragmentArgs();
    // The class loader is set before reading so that Town and Context objects stored as Parcelable
    // or Serializable can be rebuilt with the app's classes.
    bundle.setClassLoader(TownConfirmationFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("town")) {
      Town town;
      // This test looks at the declared Town class, not the stored value, so it throws for every
      // bundle holding the key if Town is neither Parcelable nor Serializable.
      if (Parcelable.class.isAssignableFrom(Town.class) || Serializable.class.isAssignableFrom(Town.class)) {
        // bundle.get returns the stored object untyped; the cast throws ClassCastException if the
        // key holds something other than a Town.
        town = (Town) bundle.get("town");
      } else {
        throw new UnsupportedOperationException(Town.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
      if (town == null) {
        throw new IllegalArgumentException("Argument \"town\" is marked as non-null but was passed a null value.");
      }
      __args.arguments.put("town", town);
    } else {
      // town has no default, so a bundle without it cannot produce arguments.
      throw new IllegalArgumentException("Required argument \"town\" is missing and does not have an android:defaultValue");
    }
    // context is optional: when the key is absent nothing is stored and getContext returns null,
    // but a key present with a null value still throws.
    if (bundle.containsKey("context")) {
      TownSearchFragment.Context context;
      if (Parcelable.class.isAssignableFrom(TownSearchFragment.Context.class) || Serializable.class.isAssignableFrom(TownSearchFragment.Context.class)) {
        context = (TownSearchFragment.Context) bundle.get("context");
      } else {
        throw new UnsupportedOperationException(TownSearchFragment.Context.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
      if (context == null) {
        throw new IllegalArgumentException("Argument \"context\" is marked as non-null but was passed a null value.");
      }
      __args.arguments.put("context", context);
    }
    return __args;
  }

  @SuppressWarnings("unchecked")
  public TownSearchFragment.Context getContext() {
    return (TownSearchFragment.Context) arguments.get("context");
  }

  @SuppressWarnings("unchecked")
  public Town getTown() {
    return (Town) arguments.get("town");
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || TownConfirmationFragmentArgs.class != object.getClass()) {
        return false;
    }
    TownConfirmationFragmentArgs that = (TownConfirmationFragmentArgs) object;
    // Presence and then value are compared, for town and then for context, so arguments with and
    // without a context key never match.
    if (arguments.containsKey("town") != that.arguments.containsKey("town")) {
      return false;
    }
    if (getTown() != null ? !getTown().equals(that.getTown()) : that.getTown() != null) {
      return false;
    }
    if (arguments.containsKey("context") != that.arguments.containsKey("context")) {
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
    result = 31 * result + (getTown() != null ? getTown().hashCode() : 0);
    // Example: with no context, the result is 31 * (31 + townHash) + 0; a context only changes the
    // last term.
    result = 31 * result + (getContext() != null ? getContext().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "TownConfirmationFragmentArgs{"
        + "town=" + getTown()
        + ", context=" + getContext()
        + "}";
  }
}
