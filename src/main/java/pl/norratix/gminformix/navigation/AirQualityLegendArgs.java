/*
 * Reads the legend screen's arguments back out of a Bundle, using the same keys the details-screen
 * action writes. factor is optional and factorIds is required. fromBundle stores them in the
 * arguments map, the getters cast them back, and equals, hashCode and toString all work through
 * the getters.
 */
package pl.norratix.gminformix.navigation;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;

import pl.norratix.gminformix.data.Factor;

import androidx.navigation.NavArgs;

public class AirQualityLegendArgs implements NavArgs {
    public final HashMap arguments = new HashMap();

    public static AirQualityLegendArgs fromBundle(Bundle bundle) {
        AirQualityLegendArgs airQualityLegendArgs = new AirQualityLegendArgs();
        bundle.setClassLoader(AirQualityLegendArgs.class.getClassLoader());
        // An absent factor key is allowed and leaves getFactor returning null. A present key must
        // hold a non-null value.
        if (bundle.containsKey("factor")) {
            // The check is on the Factor class itself, not the stored value. bundle.get then
            // returns whichever Parcelable or Serializable form was put.
            if (Parcelable.class.isAssignableFrom(Factor.class) || Serializable.class.isAssignableFrom(Factor.class)) {
                Factor factor = (Factor) bundle.get("factor");
                if (factor != null) {
                    airQualityLegendArgs.arguments.put("factor", factor);
                } else {
                    throw new IllegalArgumentException("Argument \"factor\" is marked as non-null but was passed a null value.");
                }
            } else {
                throw new UnsupportedOperationException(Factor.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
        }
        // factorIds is mandatory. A missing key and a null array both throw
        // IllegalArgumentException, but with different messages.
        if (bundle.containsKey("factorIds")) {
            int[] intArray = bundle.getIntArray("factorIds");
            if (intArray != null) {
                airQualityLegendArgs.arguments.put("factorIds", intArray);
                // The only successful return, reached after factor, if present, has already been
                // accepted.
                return airQualityLegendArgs;
            }
            throw new IllegalArgumentException("Argument \"factorIds\" is marked as non-null but was passed a null value.");
        }
        throw new IllegalArgumentException("Required argument \"factorIds\" is missing and does not have an android:defaultValue");
    }

    public Factor getFactor() {
        return (Factor) this.arguments.get("factor");
    }

    public int[] getFactorIds() {
        return (int[]) this.arguments.get("factorIds");
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || AirQualityLegendArgs.class != obj.getClass()) {
            return false;
        }
        AirQualityLegendArgs airQualityLegendArgs = (AirQualityLegendArgs) obj;
        if (this.arguments.containsKey("factor") != airQualityLegendArgs.arguments.containsKey("factor")) {
            return false;
        }
        if (getFactor() != null) {
            if (!getFactor().equals(airQualityLegendArgs.getFactor())) {
                return false;
            }
        } else if (airQualityLegendArgs.getFactor() != null) {
            return false;
        }
        if (this.arguments.containsKey("factorIds") != airQualityLegendArgs.arguments.containsKey("factorIds")) {
            return false;
        }
        if (getFactorIds() != null) {
            return getFactorIds().equals(airQualityLegendArgs.getFactorIds());
        }
        return airQualityLegendArgs.getFactorIds() == null;
    }

    @Override
    public int hashCode() {
        // With no factor and factorIds {1, 2}: (0+31)*31 = 961. Arrays.hashCode gives
        // (31*1+1)*31+2 = 994. The total is 1955.
        return (((getFactor() != null ? getFactor().hashCode() : 0) + 31) * 31) + Arrays.hashCode(getFactorIds());
    }

    @Override
    public String toString() {
        return "AirQualityLegendArgs{factor=" + getFactor() + ", factorIds=" + getFactorIds() + "}";
    }
}
