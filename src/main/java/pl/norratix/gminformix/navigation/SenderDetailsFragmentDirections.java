/*
 * Builds the two navigation actions that leave the sender-details screen: one to the sender
 * messages screen carrying an initialMessageId string, one to the filtered sender-details screen
 * carrying a MessageFilter. Both constructors are private, so the static factories are the only
 * way to create them; each constructor rejects a null argument and stores it in a HashMap keyed by
 * name. Through NavDirections, getActionId supplies the action's resource id and getArguments a
 * Bundle built from the map. Equality and hashing include the action id as well as the argument.
 */
package pl.norratix.gminformix.navigation;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.HashMap;

import pl.norratix.gminformix.domain.models.MessageFilter;

import norratix.groups_only.R;

import androidx.navigation.NavDirections;

public class SenderDetailsFragmentDirections {
  public static ActionSenderDetailsFragmentToSenderMessgesFragment actionSenderDetailsFragmentToSenderMessgesFragment(
      String initialMessageId) {
    return new ActionSenderDetailsFragmentToSenderMessgesFragment(initialMessageId);
  }

  public static ActionSenderDetailsFragmentToSenderFilteredDetailsFragment actionSenderDetailsFragmentToSenderFilteredDetailsFragment(
      MessageFilter filter) {
    return new ActionSenderDetailsFragmentToSenderFilteredDetailsFragment(filter);
  }

  public static class ActionSenderDetailsFragmentToSenderMessgesFragment implements NavDirections {
    /**
     * Always holds initialMessageId, since the only constructor puts it.
     */
    public final HashMap arguments = new HashMap();

    private ActionSenderDetailsFragmentToSenderMessgesFragment(String initialMessageId) {
      if (initialMessageId == null) {
        throw new IllegalArgumentException("Argument \"initialMessageId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("initialMessageId", initialMessageId);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      // Builds a fresh Bundle on every call, so changes to a returned Bundle do not reach this
      // action.
      Bundle __result = new Bundle();
      if (arguments.containsKey("initialMessageId")) {
        String initialMessageId = (String) arguments.get("initialMessageId");
        __result.putString("initialMessageId", initialMessageId);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_senderDetailsFragment_to_senderMessgesFragment;
    }

    @SuppressWarnings("unchecked")
    public String getInitialMessageId() {
      return (String) arguments.get("initialMessageId");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
        return true;
      }
      if (object == null || ActionSenderDetailsFragmentToSenderMessgesFragment.class != object.getClass()) {
        return false;
      }
      ActionSenderDetailsFragmentToSenderMessgesFragment that = (ActionSenderDetailsFragmentToSenderMessgesFragment) object;
      if (arguments.containsKey("initialMessageId") != that.arguments.containsKey("initialMessageId")) {
        return false;
      }
      if (getInitialMessageId() != null ? !getInitialMessageId().equals(that.getInitialMessageId()) : that.getInitialMessageId() != null) {
        return false;
      }
      // Compared as well, though within this class it is always the same resource constant.
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getInitialMessageId() != null ? getInitialMessageId().hashCode() : 0);
      // Example: initialMessageId "a" (hash 97) gives 128 after the first step, then 128*31 = 3968
      // plus the action's resource id.
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionSenderDetailsFragmentToSenderMessgesFragment(actionId=" + getActionId() + "){"
          + "initialMessageId=" + getInitialMessageId()
          + "}";
    }
  }

  public static class ActionSenderDetailsFragmentToSenderFilteredDetailsFragment implements NavDirections {
    /**
     * Always holds filter, set once by the private constructor.
     */
    public final HashMap arguments = new HashMap();

    private ActionSenderDetailsFragmentToSenderFilteredDetailsFragment(MessageFilter filter) {
      if (filter == null) {
        throw new IllegalArgumentException("Argument \"filter\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("filter", filter);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("filter")) {
        MessageFilter filter = (MessageFilter) arguments.get("filter");
        // The filter is stored as a Parcelable when MessageFilter implements Parcelable, otherwise
        // as a Serializable; a type that is neither makes this call throw
        // UnsupportedOperationException. SenderFilteredDetailsFragmentArgs.fromBundle reads it
        // back under the same key.
        if (Parcelable.class.isAssignableFrom(MessageFilter.class) || filter == null) {
          __result.putParcelable("filter", (Parcelable) Parcelable.class.cast(filter));
        } else {
          if (Serializable.class.isAssignableFrom(MessageFilter.class)) {
            __result.putSerializable("filter", (Serializable) Serializable.class.cast(filter));
          } else {
            throw new UnsupportedOperationException(MessageFilter.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
          }
        }
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_senderDetailsFragment_to_senderFilteredDetailsFragment;
    }

    @SuppressWarnings("unchecked")
    public MessageFilter getFilter() {
      return (MessageFilter) arguments.get("filter");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
        return true;
      }
      if (object == null || ActionSenderDetailsFragmentToSenderFilteredDetailsFragment.class != object.getClass()) {
        return false;
      }
      ActionSenderDetailsFragmentToSenderFilteredDetailsFragment that = (ActionSenderDetailsFragmentToSenderFilteredDetailsFragment) object;
      if (arguments.containsKey("filter") != that.arguments.containsKey("filter")) {
        return false;
      }
      if (getFilter() != null ? !getFilter().equals(that.getFilter()) : that.getFilter() != null) {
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
      // The null case adds 0, but the constructor never stores a null filter.
      result = 31 * result + (getFilter() != null ? getFilter().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionSenderDetailsFragmentToSenderFilteredDetailsFragment(actionId=" + getActionId() + "){"
          + "filter=" + getFilter()
          + "}";
    }
  }
}
