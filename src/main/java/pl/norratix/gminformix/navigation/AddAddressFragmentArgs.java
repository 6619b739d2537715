/*
 * Rebuilds the four arguments of the add-address screen from a Bundle into the arguments map: a
 * string array selection, a context object, a street id and a number. The typed getters then
 * return them. fromBundle checks the keys in a fixed order (selection, context, streetId, number)
 * and throws at the first one that is missing, so the caller must put all four keys. equals,
 * hashCode and toString read through the getters. They compare the selection by array contents and
 * every other value with its own equals.
 */
package pl.norratix.gminformix.navigation;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;

import androidx.navigation.NavArgs;

public class AddAddressFragmentArgs implements NavArgs {
    /**
     * Keyed by the same names as the Bundle. fromBundle is the only shown code that fills it, and
     * a getter returns null for a key that was never put.
     */
    public final HashMap arguments = new HashMap();

    public static AddAddressFragmentArgs fromBundle(Bundle bundle) {
        AddAddressFragmentArgs addAddressFragmentArgs = new AddAddressFragmentArgs();
        // Set before any read so that fetching the context value can resolve its app-defined class
        // when the Bundle is unparceled.
        bundle.setClassLoader(AddAddressFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("selection")) {
            // Only the key's presence is checked. A key mapped to null, or to a value that is not
            // a string array, stores null here, and getSelection later returns null.
            addAddressFragmentArgs.arguments.put("selection", bundle.getStringArray("selection"));
            if (bundle.containsKey("context")) {
                // The test is on the declared Context class, so it gives the same answer on every
                // call. The runtime value is handled by the cast that follows.
                if (Parcelable.class.isAssignableFrom(AddAddressFragment.Context.class) || Serializable.class.isAssignableFrom(AddAddressFragment.Context.class)) {
                    AddAddressFragment.Context context = (AddAddressFragment.Context) bundle.get("context");
                    // Unlike selection, streetId and number, context must be non-null, so a key
                    // that is present with a null value is rejected.
                    if (context != null) {
                        addAddressFragmentArgs.arguments.put("context", context);
                        if (bundle.containsKey("streetId")) {
                            // streetId and number use getString, so like selection they can be
                            // stored as null when the key holds null.
                            addAddressFragmentArgs.arguments.put("streetId", bundle.getString("streetId"));
                            if (bundle.containsKey("number")) {
                                addAddressFragmentArgs.arguments.put("number", bundle.getString("number"));
                                // Reached only after all four keys were found.
                                return addAddressFragmentArgs;
                            }
                            throw new IllegalArgumentException("Required argument \"number\" is missing and does not have an android:defaultValue");
                        }
                        throw new IllegalArgumentException("Required argument \"streetId\" is missing and does not have an android:defaultValue");
                    }
                    throw new IllegalArgumentException("Argument \"context\" is marked as non-null but was passed a null value.");
                } else {
                    throw new UnsupportedOperationException(AddAddressFragment.Context.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
            } else {
                throw new IllegalArgumentException("Required argument \"context\" is missing and does not have an android:defaultValue");
            }
        } else {
            throw new IllegalArgumentException("Required argument \"selection\" is missing and does not have an android:defaultValue");
        }
    }

    /**
     * Casts the stored value back to its type and returns null if the key was never put.
     */
    public AddAddressFragment.Context getContext() {
        return (AddAddressFragment.Context) this.arguments.get("context");
    }

    public String getNumber() {
        return (String) this.arguments.get("number");
    }

    public String[] getSelection() {
        return (String[]) this.arguments.get("selection");
    }

    public String getStreetId() {
        return (String) this.arguments.get("streetId");
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || AddAddressFragmentArgs.class != obj.getClass()) {
            return false;
        }
        AddAddressFragmentArgs addAddressFragmentArgs = (AddAddressFragmentArgs) obj;
        if (this.arguments.containsKey("selection") != addAddressFragmentArgs.arguments.containsKey("selection")) {
            return false;
        }
        // Arrays.equals compares the string arrays element by element, so two separately decoded
        // bundles holding the same strings match.
        if (getSelection() != null) {
            if (!Arrays.equals(getSelection(), addAddressFragmentArgs.getSelection())) {
                return false;
            }
        } else if (addAddressFragmentArgs.getSelection() != null) {
            return false;
        }
        if (this.arguments.containsKey("context") != addAddressFragmentArgs.arguments.containsKey("context")) {
            return false;
        }
        if (getContext() != null) {
            if (!getContext().equals(addAddressFragmentArgs.getContext())) {
                return false;
            }
        } else if (addAddressFragmentArgs.getContext() != null) {
            return false;
        }
        if (this.arguments.containsKey("streetId") != addAddressFragmentArgs.arguments.containsKey("streetId")) {
            return false;
        }
        if (getStreetId() != null) {
            if (!getStreetId().equals(addAddressFragmentArgs.getStreetId())) {
                return false;
            }
        } else if (addAddressFragmentArgs.getStreetId() != null) {
            return false;
        }
        if (this.arguments.containsKey("number") != addAddressFragmentArgs.arguments.containsKey("number")) {
            return false;
        }
        if (getNumber() != null) {
            return getNumber().equals(addAddressFragmentArgs.getNumber());
        }
        return addAddressFragmentArgs.getNumber() == null;
    }

    @Override
    public int hashCode() {
        // Folds the four values with multiplier 31, starting from Arrays.hashCode of selection so
        // that it agrees with the element-wise comparison in equals. A null value adds 0. With all
        // four values null: (0+31)*31 = 961, times 31 is 29791, times 31 is 923521.
        return ((((((Arrays.hashCode(getSelection()) + 31) * 31) + (getContext() != null ? getContext().hashCode() : 0)) * 31) + (getStreetId() != null ? getStreetId().hashCode() : 0)) * 31) + (getNumber() != null ? getNumber().hashCode() : 0);
    }

    @Override
    public String toString() {
        // Concatenating the selection array prints its identity form, not its strings.
        return "AddAddressFragmentArgs{selection=" + getSelection() + ", context=" + getContext() + ", streetId=" + getStreetId() + ", number=" + getNumber() + "}";
    }
}
