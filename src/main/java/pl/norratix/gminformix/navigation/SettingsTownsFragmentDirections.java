/*
 * Builds the two navigation requests that leave the towns settings screen. One goes to town search
 * with an optional context. The other goes to add-address with a selection array, a required
 * context, a street id and a number. Each request keeps its values in a raw HashMap and turns them
 * into a fresh Bundle in getArguments, which the navigation library reads together with
 * getActionId. Both constructors are private, so the static factories here are the way to build
 * either request. The town-search context is set afterwards through a chaining setter, and equals
 * and hashCode combine every argument with the action id.
 */
package pl.norratix.gminformix.navigation;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;

import norratix.groups_only.R;

import androidx.navigation.NavDirections;

public class SettingsTownsFragmentDirections {
  /**
   * Returns a request with an empty arguments map; the caller adds a context with setContext if
   * one is needed.
   */
  public static ActionSettingsTownsFragmentToTownSearchFragment actionSettingsTownsFragmentToTownSearchFragment(
  ) {
    return new ActionSettingsTownsFragmentToTownSearchFragment();
  }

  /**
   * Only context is checked for null; selection, streetId and number may be null and are stored as
   * given.
   */
  public static ActionSettingsTownsFragmentToAddAddressFragment actionSettingsTownsFragmentToAddAddressFragment(
      String[] selection, AddAddressFragment.Context context,
      String streetId, String number) {
    return new ActionSettingsTownsFragmentToAddAddressFragment(selection, context, streetId, number);
  }

  public static class ActionSettingsTownsFragmentToTownSearchFragment implements NavDirections {
    public final HashMap arguments = new HashMap();

    private ActionSettingsTownsFragmentToTownSearchFragment() {
    }

    /**
     * Returns this so the call can be chained onto the factory; calling it twice replaces the
     * earlier context.
     */
    public ActionSettingsTownsFragmentToTownSearchFragment setContext(
        TownSearchFragment.Context context) {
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
      // With no context set, the Bundle stays empty rather than holding a null entry.
      if (arguments.containsKey("context")) {
        TownSearchFragment.Context context = (TownSearchFragment.Context) arguments.get("context");
        // The branch is chosen from the declared class of Context, not from the runtime object, so
        // every non-null value takes the same path, and Parcelable wins when a type is both. A
        // null entry, which can only arrive by writing to the public map directly, goes through
        // putParcelable as null.
        if (Parcelable.class.isAssignableFrom(TownSearchFragment.Context.class) || context == null) {
          __result.putParcelable("context", (Parcelable) Parcelable.class.cast(context));
        } else if (Serializable.class.isAssignableFrom(TownSearchFragment.Context.class)) {
          __result.putSerializable("context", (Serializable) Serializable.class.cast(context));
        } else {
          // Reached only when Context is neither Parcelable nor Serializable, so the failure shows
          // on the first getArguments call rather than at construction.
          throw new UnsupportedOperationException(TownSearchFragment.Context.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_settingsTownsFragment_to_townSearchFragment;
    }

    @SuppressWarnings("unchecked")
    public TownSearchFragment.Context getContext() {
      return (TownSearchFragment.Context) arguments.get("context");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || ActionSettingsTownsFragmentToTownSearchFragment.class != object.getClass()) {
          return false;
      }
      ActionSettingsTownsFragmentToTownSearchFragment that = (ActionSettingsTownsFragmentToTownSearchFragment) object;
      // Key presence is compared before the value, so a request whose context was never set
      // differs from one holding a context.
      if (arguments.containsKey("context") != that.arguments.containsKey("context")) {
        return false;
      }
      if (getContext() != null ? !getContext().equals(that.getContext()) : that.getContext() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Example: with no context and action id A, the result is 31 * (31 + 0) + A = 961 + A.
      result = 31 * result + (getContext() != null ? getContext().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionSettingsTownsFragmentToTownSearchFragment(actionId=" + getActionId() + "){"
          + "context=" + getContext()
          + "}";
    }
  }

  public static class ActionSettingsTownsFragmentToAddAddressFragment implements NavDirections {
    public final HashMap arguments = new HashMap();

    private ActionSettingsTownsFragmentToAddAddressFragment(String[] selection,
        AddAddressFragment.Context context, String streetId,
        String number) {
      // selection is stored even when null, so its key is present from construction and
      // getArguments writes a selection entry even if that entry is null.
      this.arguments.put("selection", selection);
      // The context check runs after selection is stored, but the constructor throws and no object
      // is returned, so that partial map is not reachable.
      if (context == null) {
        throw new IllegalArgumentException("Argument \"context\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("context", context);
      // streetId and number have no null check, so either may reach the Bundle as null.
      this.arguments.put("streetId", streetId);
      this.arguments.put("number", number);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("selection")) {
        String[] selection = (String[]) arguments.get("selection");
        __result.putStringArray("selection", selection);
      }
      if (arguments.containsKey("context")) {
        AddAddressFragment.Context context = (AddAddressFragment.Context) arguments.get("context");
        // Uses the same type-based choice as the town-search context: Parcelable first, then
        // Serializable, and otherwise UnsupportedOperationException.
        if (Parcelable.class.isAssignableFrom(AddAddressFragment.Context.class) || context == null) {
          __result.putParcelable("context", (Parcelable) Parcelable.class.cast(context));
        } else if (Serializable.class.isAssignableFrom(AddAddressFragment.Context.class)) {
          __result.putSerializable("context", (Serializable) Serializable.class.cast(context));
        } else {
          throw new UnsupportedOperationException(AddAddressFragment.Context.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      if (arguments.containsKey("streetId")) {
        String streetId = (String) arguments.get("streetId");
        __result.putString("streetId", streetId);
      }
      if (arguments.containsKey("number")) {
        String number = (String) arguments.get("number");
        __result.putString("number", number);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_settingsTownsFragment_to_addAddressFragment;
    }

    @SuppressWarnings("unchecked")
    public String[] getSelection() {
      return (String[]) arguments.get("selection");
    }

    @SuppressWarnings("unchecked")
    public AddAddressFragment.Context getContext() {
      return (AddAddressFragment.Context) arguments.get("context");
    }

    @SuppressWarnings("unchecked")
    public String getStreetId() {
      return (String) arguments.get("streetId");
    }

    @SuppressWarnings("unchecked")
    public String getNumber() {
      return (String) arguments.get("number");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || ActionSettingsTownsFragmentToAddAddressFragment.class != object.getClass()) {
          return false;
      }
      ActionSettingsTownsFragmentToAddAddressFragment that = (ActionSettingsTownsFragmentToAddAddressFragment) object;
      // Each of the four arguments is compared first by key presence and then by value, and the
      // action id is compared last.
      if (arguments.containsKey("selection") != that.arguments.containsKey("selection")) {
        return false;
      }
      if (getSelection() != null ? !getSelection().equals(that.getSelection()) : that.getSelection() != null) {
        return false;
      }
      if (arguments.containsKey("context") != that.arguments.containsKey("context")) {
        return false;
      }
      if (getContext() != null ? !getContext().equals(that.getContext()) : that.getContext() != null) {
        return false;
      }
      if (arguments.containsKey("streetId") != that.arguments.containsKey("streetId")) {
        return false;
      }
      if (getStreetId() != null ? !getStreetId().equals(that.getStreetId()) : that.getStreetId() != null) {
        return false;
      }
      if (arguments.containsKey("number") != that.arguments.containsKey("number")) {
        return false;
      }
      if (getNumber() != null ? !getNumber().equals(that.getNumber()) : that.getNumber() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Arrays.hashCode hashes the array by its elements and gives 0 for a null array, so no
      // separate null check is needed.
      result = 31 * result + Arrays.hashCode(getSelection());
      result = 31 * result + (getContext() != null ? getContext().hashCode() : 0);
      result = 31 * result + (getStreetId() != null ? getStreetId().hashCode() : 0);
      result = 31 * result + (getNumber() != null ? getNumber().hashCode() : 0);
      // The action id is added last, after the four arguments in declaration order.
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionSettingsTownsFragmentToAddAddressFragment(actionId=" + getActionId() + "){"
          + "selection=" + getSelection()
          + ", context=" + getContext()
          + ", streetId=" + getStreetId()
          + ", number=" + getNumber()
          + "}";
    }
  }
}
