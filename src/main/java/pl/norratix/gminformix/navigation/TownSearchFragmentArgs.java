/*
 * Rebuilds the town search screen's arguments from a Bundle and keeps the optional "context" value
 * in a map keyed by argument name. fromBundle fills the map and getContext reads it back. equals,
 * hashCode and toString all go through getContext, so two instances built from bundles with equal
 * contexts compare equal.
 */
package pl.norratix.gminformix.navigation;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.HashMap;

import androidx.navigation.NavArgs;

@SuppressWarnings("unchecked")
public class TownSearchFragmentArgs implements NavArgs {
    public final HashMap arguments = new HashMap();

    public static TownSearchFragmentArgs fromBundle(Bundle bundle) {
        TownSearchFragmentArgs __result = new TownSearchFragmentArgs();
        // The class loader is set before any read so that a Parcelable or Serializable context in
        // the bundle can be rebuilt from this app's classes.
        bundle.setClassLoader(TownSearchFragmentArgs.class.getClassLoader());
        // The argument is optional: a bundle without the key leaves the map empty and getContext
        // returns null, but a key that is present with a null value is rejected below.
        if (bundle.containsKey("context")) {
            if (Parcelable.class.isAssignableFrom(TownSearchFragment.Context.class) || Serializable.class.isAssignableFrom(TownSearchFragment.Context.class)) {
                TownSearchFragment.Context context;
                context = (TownSearchFragment.Context) bundle.get("context");
                if (context == null) {
                    throw new IllegalArgumentException("Argument \"context\" is marked as non-null but was passed a null value.");
                }
                __result.arguments.put("context", context);
            } else {
                throw new UnsupportedOperationException(TownSearchFragment.Context.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
        }
        return __result;
    }

    @SuppressWarnings({"unchecked", "GrazieInspection"})
    public pl.norratix.gminformix.navigation.TownSearchFragment.Context getContext() {
        return (pl.norratix.gminformix.navigation.TownSearchFragment.Context) arguments.get("context");
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || TownSearchFragmentArgs.class != object.getClass()) {
            return false;
        }
        TownSearchFragmentArgs that = (TownSearchFragmentArgs) object;
        // Key presence is compared first, so an instance without a context never equals one that
        // has a context.
        if (arguments.containsKey("context") != that.arguments.containsKey("context")) {
            return false;
        }
        return getContext() == null ? that.getContext() == null : getContext().equals(that.getContext());
    }

    @Override
    public int hashCode() {
        int result = 1;
        result = 31 * result + (getContext() != null ? getContext().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "TownSearchFragmentArgs{" +
                "context=" + getContext() +
                "}";
    }

}
