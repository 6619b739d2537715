/*
 * Builds the two navigation actions that leave the town search screen, one to the unsupported-town
 * screen and one to the town confirmation screen. The constructors are private, so the static
 * factory methods are the only way to create these actions, and each needs a non-null Town. An
 * action keeps its arguments in a map keyed by name, turns them into a Bundle in getArguments, and
 * pairs that Bundle with a fixed resource id from getActionId. The confirmation action can also
 * carry a context, added through setContext before the action is passed to navigation.
 */
package pl.norratix.gminformix.navigation;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.HashMap;

import pl.norratix.gminformix.data.model.Town;

import norratix.groups_only.R;

import androidx.navigation.NavDirections;

public class TownSearchFragmentDirections {
    @SuppressWarnings("unchecked")
    public static ActionTownSearchFragmentToUnsupportedTownFragment actionTownSearchFragmentToUnsupportedTownFragment(Town town) {
        return new ActionTownSearchFragmentToUnsupportedTownFragment(town);
    }

    @SuppressWarnings("unchecked")
    public static ActionTownSearchFragmentToTownConfirmationFragment actionTownSearchFragmentToTownConfirmationFragment(Town town) {
        return new ActionTownSearchFragmentToTownConfirmationFragment(town);
    }

    /**
     * Carries the chosen town to the unsupported-town screen, whose arguments class reads it back
     * under the same "town" key.
     */
    public static class ActionTownSearchFragmentToUnsupportedTownFragment implements NavDirections {
        /**
         * The getters cast entries back to their types, so each key must only ever hold a value of
         * the matching type.
         */
        public final HashMap arguments = new HashMap();

        @SuppressWarnings("unchecked")
        private ActionTownSearchFragmentToUnsupportedTownFragment(Town town) {
            if (town == null) {
                throw new IllegalArgumentException("Argument \"town\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("town", town);
        }

        @Override
        @SuppressWarnings("unchecked")
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (arguments.containsKey("town")) {
                Town town = (Town) arguments.get("town");
                // The choice between putParcelable and putSerializable depends only on whether
                // Town's class implements Parcelable (checked first) or Serializable. The null
                // test matters only if a null was put into the map directly, because the
                // constructor rejects null.
                if (Parcelable.class.isAssignableFrom(Town.class) || town == null) {
                    __result.putParcelable("town", Parcelable.class.cast(town));
                } else if (Serializable.class.isAssignableFrom(Town.class)) {
                    __result.putSerializable("town", Serializable.class.cast(town));
                } else {
                    throw new UnsupportedOperationException(Town.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
            }
            return __result;
        }

        @SuppressWarnings("unchecked")
        @Override
        public int getActionId() {
            // This id names the action in the navigation graph, so it must match the action
            // defined there for this destination.
            return R.id.action_townSearchFragment_to_unsupportedTownFragment;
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
            if (object == null || ActionTownSearchFragmentToUnsupportedTownFragment.class != object.getClass()) {
                return false;
            }
            ActionTownSearchFragmentToUnsupportedTownFragment that = (ActionTownSearchFragmentToUnsupportedTownFragment) object;
            if (arguments.containsKey("town") != that.arguments.containsKey("town")) {
                return false;
            }
            // Towns are compared with Town.equals, and two null towns count as equal. The action
            // id is checked last, but it is the same constant for every instance of this class.
            if (getTown() != null ? !getTown().equals(that.getTown()) : that.getTown() != null) {
                return false;
            }
            return getActionId() == that.getActionId();
        }

        @Override
        public int hashCode() {
            int result = 1;
            // Example: a town hash of 5 and an action id of 7 give 31 * 1 + 5 = 36, then 36 * 31 +
            // 7 = 1123.
            result = 31 * result + (getTown() != null ? getTown().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionTownSearchFragmentToUnsupportedTownFragment(actionId=" + getActionId() + "){" +
                    "town=" + getTown() +
                    "}";
        }
    }

    /**
     * Carries the chosen town, and optionally the search context, to the town confirmation screen.
     */
    public static class ActionTownSearchFragmentToTownConfirmationFragment implements NavDirections {
        public final HashMap arguments = new HashMap();

        @SuppressWarnings("unchecked")
        private ActionTownSearchFragmentToTownConfirmationFragment(Town town) {
            if (town == null) {
                throw new IllegalArgumentException("Argument \"town\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("town", town);
        }

        @SuppressWarnings("unchecked")
        public ActionTownSearchFragmentToTownConfirmationFragment setContext(pl.norratix.gminformix.navigation.TownSearchFragment.Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Argument \"context\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("context", context);
            return this;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (arguments.containsKey("town")) {
                Town town = (Town) arguments.get("town");
                if (Parcelable.class.isAssignableFrom(Town.class) || town == null) {
                    __result.putParcelable("town", Parcelable.class.cast(town));
                } else if (Serializable.class.isAssignableFrom(Town.class)) {
                    __result.putSerializable("town", Serializable.class.cast(town));
                } else {
                    throw new UnsupportedOperationException(Town.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
            }
            // The context is written only if setContext was called, so an action built without it
            // produces a bundle that holds only the town key.
            if (arguments.containsKey("context")) {
                pl.norratix.gminformix.navigation.TownSearchFragment.Context context = (pl.norratix.gminformix.navigation.TownSearchFragment.Context) arguments.get("context");
                // As with the town, the class of Context alone decides between putParcelable and
                // putSerializable, so every call makes the same choice.
                if (Parcelable.class.isAssignableFrom(pl.norratix.gminformix.navigation.TownSearchFragment.Context.class) || context == null) {
                    __result.putParcelable("context", Parcelable.class.cast(context));
                } else if (Serializable.class.isAssignableFrom(pl.norratix.gminformix.navigation.TownSearchFragment.Context.class)) {
                    __result.putSerializable("context", Serializable.class.cast(context));
                } else {
                    throw new UnsupportedOperationException(TownSearchFragment.Context.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
            }
            return __result;
        }

        @SuppressWarnings("unchecked")
        @Override
        public int getActionId() {
            return R.id.action_townSearchFragment_to_townConfirmationFragment;
        }

        @SuppressWarnings({"unchecked", "GrazieInspection"})
        public pl.norratix.gminformix.navigation.TownSearchFragment.Context getContext() {
            return (pl.norratix.gminformix.navigation.TownSearchFragment.Context) arguments.get("context");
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
            if (object == null || ActionTownSearchFragmentToTownConfirmationFragment.class != object.getClass()) {
                return false;
            }
            ActionTownSearchFragmentToTownConfirmationFragment that = (ActionTownSearchFragmentToTownConfirmationFragment) object;
            if (arguments.containsKey("town") != that.arguments.containsKey("town")) {
                return false;
            }
            if (getTown() != null ? !getTown().equals(that.getTown()) : that.getTown() != null) {
                return false;
            }
            // Context presence is compared separately from its value, so an action with a context
            // never equals one without, even when the towns match.
            if (arguments.containsKey("context") != that.arguments.containsKey("context")) {
                return false;
            }
            if (getContext() != null ? !getContext().equals(that.getContext()) : that.getContext() != null) {
                return false;
            }
            return getActionId() == that.getActionId();
        }

        @Override
        public int hashCode() {
            int result = 1;
            // Each field is folded in as result = 31 * result + hash. For a town hash of 2, no
            // context (0) and an action id of 3, this gives 33, then 1023, then 31716.
            result = 31 * result + (getTown() != null ? getTown().hashCode() : 0);
            result = 31 * result + (getContext() != null ? getContext().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionTownSearchFragmentToTownConfirmationFragment(actionId=" + getActionId() + "){" +
                    "town=" + getTown() +
                    ", context=" + getContext() +
                    "}";
        }
    }
}
