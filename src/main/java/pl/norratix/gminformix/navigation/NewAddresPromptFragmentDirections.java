/*
 * Builds the navigation action that leads from NewAddresPromptFragment to AddAddressFragment.
 * actionToAddAddressFragment is the entry point. It wraps the four arguments in an action object
 * whose map is filled once in the private constructor. The navigation library then reads
 * getActionId for the target and getArguments for the Bundle given to AddAddressFragment. streetId
 * and number may be null, while context may not. equals and hashCode cover all four arguments plus
 * the action id.
 */
package pl.norratix.gminformix.navigation;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;

import norratix.groups_only.R;

public class NewAddresPromptFragmentDirections {
  /**
   * The only way to obtain the action, since its constructor is private.
   */
  @NonNull
  public static ActionNewAddresPromptFragmentToAddAddressFragment actionToAddAddressFragment(
      @NonNull String[] selection, @NonNull AddAddressFragment.Context context,
      @Nullable String streetId, @Nullable String number) {
    return new ActionNewAddresPromptFragmentToAddAddressFragment(selection, context, streetId, number);
  }

  public static class ActionNewAddresPromptFragmentToAddAddressFragment implements NavDirections {
    /**
     * After construction, the map holds all four keys under the same names that getArguments
     * writes into the Bundle.
     */
    public final HashMap values = new HashMap();

    private ActionNewAddresPromptFragmentToAddAddressFragment(@NonNull String[] selection,
        @NonNull AddAddressFragment.Context context, @Nullable String streetId,
        @Nullable String number) {
      values.put("selection", selection);
      // Only context is checked. streetId and number are stored as given, nulls included, and are
      // later written to the Bundle as null strings.
      if (context == null) {
        throw new IllegalArgumentException("Argument \"context\" is marked as non-null but was passed a null value.");
      }
      values.put("context", context);
      values.put("streetId", streetId);
      values.put("number", number);
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // A new Bundle is built on each call, so edits to a returned Bundle do not reach the stored
      // values.
      Bundle __result = new Bundle();
      if (values.containsKey("selection")) {
        __result.putStringArray("selection", (String[]) values.get("selection"));
      }
      if (values.containsKey("context")) {
        AddAddressFragment.Context context = (AddAddressFragment.Context) values.get("context");
        // The branch is chosen by the declared class. A Parcelable Context goes through
        // putParcelable, otherwise a Serializable one goes through putSerializable, and a class
        // that is neither throws UnsupportedOperationException when the arguments are requested.
        if (Parcelable.class.isAssignableFrom(AddAddressFragment.Context.class) || context == null) {
          __result.putParcelable("context", (Parcelable) Parcelable.class.cast(context));
        } else if (Serializable.class.isAssignableFrom(AddAddressFragment.Context.class)) {
          __result.putSerializable("context", (Serializable) Serializable.class.cast(context));
        } else {
          throw new UnsupportedOperationException(AddAddressFragment.Context.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      if (values.containsKey("streetId")) {
        __result.putString("streetId", (String) values.get("streetId"));
      }
      if (values.containsKey("number")) {
        __result.putString("number", (String) values.get("number"));
      }
      return __result;
    }

    @Override
    public int getActionId() {
      // Resource id of this action in the app's navigation graph. The NavController uses it to
      // find the destination.
      return R.id.action_newAddresPromptFragment_to_addAddressFragment;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String[] getSelection() {
      return (String[]) values.get("selection");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public AddAddressFragment.Context getContext() {
      return (AddAddressFragment.Context) values.get("context");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getStreetId() {
      return (String) values.get("streetId");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getNumber() {
      return (String) values.get("number");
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
      ActionNewAddresPromptFragmentToAddAddressFragment that = (ActionNewAddresPromptFragmentToAddAddressFragment) object;
      if (values.containsKey("selection") != that.values.containsKey("selection")) {
        return false;
      }
      if (getSelection() != null ? !getSelection().equals(that.getSelection()) : that.getSelection() != null) {
        return false;
      }
      // Each argument is compared in two steps: first whether the key exists, then its value. This
      // keeps a missing key apart from a key stored as null.
      if (values.containsKey("context") != that.values.containsKey("context")) {
        return false;
      }
      if (getContext() != null ? !getContext().equals(that.getContext()) : that.getContext() != null) {
        return false;
      }
      if (values.containsKey("streetId") != that.values.containsKey("streetId")) {
        return false;
      }
      if (getStreetId() != null ? !getStreetId().equals(that.getStreetId()) : that.getStreetId() != null) {
        return false;
      }
      if (values.containsKey("number") != that.values.containsKey("number")) {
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
      // Each step multiplies the running value by 31 before adding the next hash. A null context,
      // streetId or number adds 0, and the action id is added last.
      result = 31 * result + Arrays.hashCode(getSelection());
      result = 31 * result + (getContext() != null ? getContext().hashCode() : 0);
      result = 31 * result + (getStreetId() != null ? getStreetId().hashCode() : 0);
      result = 31 * result + (getNumber() != null ? getNumber().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Unlike the Args class, the text starts with the action id, so actions with equal arguments
      // can be told apart in logs.
      return "ActionNewAddresPromptFragmentToAddAddressFragment(actionId=" + getActionId() + "){"
          + "selection=" + getSelection()
          + ", context=" + getContext()
          + ", streetId=" + getStreetId()
          + ", number=" + getNumber()
          + "}";
    }
  }
}
