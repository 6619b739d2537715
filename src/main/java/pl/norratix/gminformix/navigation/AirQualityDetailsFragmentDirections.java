/*
 * Describes the navigation action from the air-quality details screen to its legend. The static
 * factory takes the required factor id array, and the optional setFactor call adds a Factor.
 * getArguments turns both into a Bundle, and getActionId supplies the matching action id. Because
 * the arguments live in a map, getArguments writes only the keys that were set, so an action built
 * without setFactor yields a Bundle holding factorIds alone. Both the constructor and setFactor
 * reject null.
 */
package pl.norratix.gminformix.navigation;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;

import pl.norratix.gminformix.data.Factor;

import norratix.groups_only.R;

import androidx.navigation.NavDirections;

public class AirQualityDetailsFragmentDirections {
    /**
     * Entry point for callers. The array reference is stored in the map as given.
     */
    public static ActionAirQualityDetailsFragmentToAirQualityLegend actionAirQualityDetailsFragmentToAirQualityLegend(int[] iArr) {
        return new ActionAirQualityDetailsFragmentToAirQualityLegend(iArr);
    }

    public static class ActionAirQualityDetailsFragmentToAirQualityLegend implements NavDirections {
        public final HashMap arguments;

        /**
         * Private, so outside code builds the action only through the static factory.
         */
        private ActionAirQualityDetailsFragmentToAirQualityLegend(int[] iArr) {
            this.arguments = new HashMap();
            if (iArr != null) {
                this.arguments.put("factorIds", iArr);
                return;
            }
            throw new IllegalArgumentException("Argument \"factorIds\" is marked as non-null but was passed a null value.");
        }

        /**
         * Returns this so the call can be chained after the factory. Calling it again replaces the
         * earlier Factor.
         */
        public ActionAirQualityDetailsFragmentToAirQualityLegend setFactor(Factor factor) {
            if (factor != null) {
                this.arguments.put("factor", factor);
                return this;
            }
            throw new IllegalArgumentException("Argument \"factor\" is marked as non-null but was passed a null value.");
        }

        @Override
        public Bundle getArguments() {
            Bundle bundle = new Bundle();
            // factor is optional, so it is written only when setFactor was called.
            if (this.arguments.containsKey("factor")) {
                Factor factor = (Factor) this.arguments.get("factor");
                // Chooses the Bundle method from the declared Factor class: putParcelable when
                // Factor implements Parcelable, otherwise putSerializable when it is Serializable,
                // otherwise an UnsupportedOperationException. setFactor never stores null.
                if (Parcelable.class.isAssignableFrom(Factor.class) || factor == null) {
                    bundle.putParcelable("factor", (Parcelable) Parcelable.class.cast(factor));
                } else if (Serializable.class.isAssignableFrom(Factor.class)) {
                    bundle.putSerializable("factor", (Serializable) Serializable.class.cast(factor));
                } else {
                    throw new UnsupportedOperationException(Factor.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
            }
            if (this.arguments.containsKey("factorIds")) {
                // factorIds is present on every instance because the constructor requires it.
                bundle.putIntArray("factorIds", (int[]) this.arguments.get("factorIds"));
            }
            return bundle;
        }

        @Override
        public int getActionId() {
            // NavController uses this id to find the action in the navigation graph.
            return R.id.action_airQualityDetailsFragment_to_airQualityLegend;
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
            if (obj == null || ActionAirQualityDetailsFragmentToAirQualityLegend.class != obj.getClass()) {
                return false;
            }
            ActionAirQualityDetailsFragmentToAirQualityLegend actionAirQualityDetailsFragmentToAirQualityLegend = (ActionAirQualityDetailsFragmentToAirQualityLegend) obj;
            if (this.arguments.containsKey("factor") != actionAirQualityDetailsFragmentToAirQualityLegend.arguments.containsKey("factor")) {
                return false;
            }
            if (getFactor() != null) {
                if (!getFactor().equals(actionAirQualityDetailsFragmentToAirQualityLegend.getFactor())) {
                    return false;
                }
            } else if (actionAirQualityDetailsFragmentToAirQualityLegend.getFactor() != null) {
                return false;
            }
            if (this.arguments.containsKey("factorIds") != actionAirQualityDetailsFragmentToAirQualityLegend.arguments.containsKey("factorIds")) {
                return false;
            }
            if (getFactorIds() != null) {
                if (!getFactorIds().equals(actionAirQualityDetailsFragmentToAirQualityLegend.getFactorIds())) {
                    return false;
                }
            } else if (actionAirQualityDetailsFragmentToAirQualityLegend.getFactorIds() != null) {
                return false;
            }
            return getActionId() == actionAirQualityDetailsFragmentToAirQualityLegend.getActionId();
        }

        @Override
        public int hashCode() {
            // Starts from factor's hash (0 when absent), adds 31 and multiplies by 31, then mixes
            // in the array hash and the action id. Example with no factor and an empty array:
            // (0+31)*31 = 961, plus Arrays.hashCode of an empty int array (1) gives 962, times 31
            // is 29822, and then the action id is added.
            return (((((getFactor() != null ? getFactor().hashCode() : 0) + 31) * 31) + Arrays.hashCode(getFactorIds())) * 31) + getActionId();
        }

        @Override
        public String toString() {
            return "ActionAirQualityDetailsFragmentToAirQualityLegend(actionId=" + getActionId() + "){factor=" + getFactor() + ", factorIds=" + getFactorIds() + "}";
        }
    }
}
