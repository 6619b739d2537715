/*
 * Restores the two string arguments of the legend screen, type and color, from a Bundle and
 * exposes them through getters. fromBundle requires type and then color, and throws at the first
 * key that is missing. A key that is present but holds null or a non-string value is kept as null.
 * equals and hashCode treat the pair as a value and compare the strings with equals.
 */
package pl.norratix.gminformix.navigation;

import android.os.Bundle;

import java.util.HashMap;

import androidx.navigation.NavArgs;

public class GokLegendFragmentArgs implements NavArgs {
    public final HashMap arguments = new HashMap();

    public static GokLegendFragmentArgs fromBundle(Bundle bundle) {
        GokLegendFragmentArgs gokLegendFragmentArgs = new GokLegendFragmentArgs();
        bundle.setClassLoader(GokLegendFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("type")) {
            // Only presence is checked here. getString returns null for a null or non-string
            // value, and that null is stored.
            gokLegendFragmentArgs.arguments.put("type", bundle.getString("type"));
            if (bundle.containsKey("color")) {
                gokLegendFragmentArgs.arguments.put("color", bundle.getString("color"));
                // Reached only when both keys are present.
                return gokLegendFragmentArgs;
            }
            throw new IllegalArgumentException("Required argument \"color\" is missing and does not have an android:defaultValue");
        }
        throw new IllegalArgumentException("Required argument \"type\" is missing and does not have an android:defaultValue");
    }

    public String getColor() {
        return (String) this.arguments.get("color");
    }

    public String getType() {
        return (String) this.arguments.get("type");
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || GokLegendFragmentArgs.class != obj.getClass()) {
            return false;
        }
        GokLegendFragmentArgs gokLegendFragmentArgs = (GokLegendFragmentArgs) obj;
        if (this.arguments.containsKey("type") != gokLegendFragmentArgs.arguments.containsKey("type")) {
            return false;
        }
        if (getType() != null) {
            if (!getType().equals(gokLegendFragmentArgs.getType())) {
                return false;
            }
        } else if (gokLegendFragmentArgs.getType() != null) {
            return false;
        }
        if (this.arguments.containsKey("color") != gokLegendFragmentArgs.arguments.containsKey("color")) {
            return false;
        }
        if (getColor() != null) {
            return getColor().equals(gokLegendFragmentArgs.getColor());
        }
        return gokLegendFragmentArgs.getColor() == null;
    }

    @Override
    public int hashCode() {
        // With type "a" and color null: (97+31)*31 + 0 = 3968.
        return (((getType() != null ? getType().hashCode() : 0) + 31) * 31) + (getColor() != null ? getColor().hashCode() : 0);
    }

    @Override
    public String toString() {
        // Prints null for an argument whose key was absent or held null, so the two cases look the
        // same here.
        return "GokLegendFragmentArgs{type=" + getType() + ", color=" + getColor() + "}";
    }
}
