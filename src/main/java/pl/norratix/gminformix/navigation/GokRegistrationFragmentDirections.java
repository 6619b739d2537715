/*
 * Describes the one navigation action from the registration screen to the new-address prompt. The
 * static factory builds an action object whose private constructor checks a String array selection
 * and a context value and stores them in a raw map. getArguments converts that map to a Bundle on
 * demand, and getActionId reports the fixed R id used by the navigation graph. Both arguments are
 * required, so a null for either throws IllegalArgumentException before the object exists.
 */
package pl.norratix.gminformix.navigation;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;

import norratix.groups_only.R;

import androidx.navigation.NavDirections;

public class GokRegistrationFragmentDirections {
  public static ActionGokRegistrationFragmentToNewAddresPromptFragment actionGokRegistrationFragmentToNewAddresPromptFragment(
      String[] selection, NewAddresPromptFragment.Context context) {
    return new ActionGokRegistrationFragmentToNewAddresPromptFragment(selection, context);
  }

  public static class ActionGokRegistrationFragmentToNewAddresPromptFragment implements NavDirections {
    public final HashMap arguments = new HashMap();

    private ActionGokRegistrationFragmentToNewAddresPromptFragment(String[] selection,
        NewAddresPromptFragment.Context context) {
      // selection is checked and stored before context, so when both are null the exception
      // message names selection.
      if (selection == null) {
        throw new IllegalArgumentException("Argument \"selection\" is marked as non-null but was passed a null value.");
      }
      arguments.put("selection", selection);
      if (context == null) {
        throw new IllegalArgumentException("Argument \"context\" is marked as non-null but was passed a null value.");
      }
      arguments.put("context", context);
    }

    @Override
    public int getActionId() {
      return R.id.action_gokRegistrationFragment_to_newAddresPromptFragment;
    }

    @Override
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // For any object built by the constructor, both keys are present and neither value is null,
      // unless the public map has been changed since.
      if (arguments.containsKey("selection")) {
        String[] selection;
        selection = (String[]) arguments.get("selection");
        __result.putStringArray("selection", selection);
      }
      if (arguments.containsKey("context")) {
        NewAddresPromptFragment.Context context;
        context = (NewAddresPromptFragment.Context) arguments.get("context");
        // The put method is chosen by the declared type of NewAddresPromptFragment.Context, not by
        // the value. Parcelable types go through putParcelable and Serializable ones through
        // putSerializable; any other type makes this call throw UnsupportedOperationException at
        // navigation time.
        if (Parcelable.class.isAssignableFrom(NewAddresPromptFragment.Context.class) || context == null) {
          __result.putParcelable("context", (Parcelable) Parcelable.class.cast(context));
        } else if (Serializable.class.isAssignableFrom(NewAddresPromptFragment.Context.class)) {
          __result.putSerializable("context", (Serializable) Serializable.class.cast(context));
        } else {
          throw new UnsupportedOperationException(NewAddresPromptFragment.Context.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    public String[] getSelection() {
      return (String[]) arguments.get("selection");
    }

    public NewAddresPromptFragment.Context getContext() {
      return (NewAddresPromptFragment.Context) arguments.get("context");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || ActionGokRegistrationFragmentToNewAddresPromptFragment.class != object.getClass()) {
          return false;
      }
      ActionGokRegistrationFragmentToNewAddresPromptFragment that = (ActionGokRegistrationFragmentToNewAddresPromptFragment) object;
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
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // The array is hashed by content with Arrays.hashCode. An empty array hashes to 1, so 31*1+1
      // = 32, then 31*32 + c = 992 + c for context hash c, and the result is 31*(992+c) + action
      // id.
      result = 31 * result + Arrays.hashCode(getSelection());
      result = 31 * result + (getContext() != null ? getContext().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionGokRegistrationFragmentToNewAddresPromptFragment(actionId=" + getActionId() + "){"
          + "selection=" + getSelection()
          + ", context=" + getContext()
          + "}";
    }
  }
}
