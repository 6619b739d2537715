/*
 * Rebuilds the unsupported-town screen's arguments from a Bundle and requires a non-null Town
 * under the "town" key, the same key the search screen's action writes. fromBundle stores the town
 * in a map that getTown reads. equals, hashCode and toString all go through getTown.
 */
package pl.norratix.gminformix.navigation;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.HashMap;

import pl.norratix.gminformix.data.model.Town;

import androidx.navigation.NavArgs;

@SuppressWarnings("unchecked")
public class UnsupportedTownFragmentArgs implements NavArgs {
    public final HashMap arguments = new HashMap();

    public static UnsupportedTownFragmentArgs fromBundle(Bundle bundle) {
        UnsupportedTownFragmentArgs __result = new UnsupportedTownFragmentArgs();
        // Set before reading so that the Town in the bundle is rebuilt with this app's class
        // loader.
        bundle.setClassLoader(UnsupportedTownFragmentArgs.class.getClassLoader());
        // Unlike the search screen's optional context, the town is required: a missing key and a
        // null value both throw IllegalArgumentException, so an instance returned by fromBundle
        // always holds a town.
        if (bundle.containsKey("town")) {
            if (Parcelable.class.isAssignableFrom(Town.class) || Serializable.class.isAssignableFrom(Town.class)) {
                Town town;
                town = (Town) bundle.get("town");
                if (town == null) {
                    throw new IllegalArgumentException("Argument \"town\" is marked as non-null but was passed a null value.");
                }
                __result.arguments.put("town", town);
            } else {
                throw new UnsupportedOperationException(Town.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
        } else {
            throw new IllegalArgumentException("Required argument \"town\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    @SuppressWarnings({"unchecked", "GrazieInspection"})
    public Town getTown() {
        return (Town) arguments.get("town");
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || UnsupportedTownFragmentArgs.class != object.getClass()) {
            return false;
        }
        UnsupportedTownFragmentArgs that = (UnsupportedTownFragmentArgs) object;
        if (arguments.containsKey("town") != that.arguments.containsKey("town")) {
            return false;
        }
        // Two instances are equal when both have or both lack the town key and their towns are
        // either equal by Town.equals or both null.
        return getTown() == null ? that.getTown() == null : getTown().equals(that.getTown());
    }

    @Override
    public int hashCode() {
        int result = 1;
        // For a town hash of 10, this gives 31 * 1 + 10 = 41.
        result = 31 * result + (getTown() != null ? getTown().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "UnsupportedTownFragmentArgs{" +
                "town=" + getTown() +
                "}";
    }

}
