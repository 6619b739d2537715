/*
 * Builds the single navigation action from the filtered sender-details screen to the sender
 * messages screen, carrying a required initialMessageId. The constructor is private and rejects
 * null, so the static factory is the only way in. Through NavDirections, getActionId names the
 * action's resource id and getArguments copies the map into a new Bundle under initialMessageId,
 * the same key the sender-details action uses.
 */
package pl.norratix.gminformix.navigation;

import android.os.Bundle;

import java.util.HashMap;

import norratix.groups_only.R;

import androidx.navigation.NavDirections;

public class SenderFilteredDetailsFragmentDirections {
  public static ActionSenderFilteredDetailsFragmentToSenderMessgesFragment actionSenderFilteredDetailsFragmentToSenderMessgesFragment(
      String initialMessageId) {
    return new ActionSenderFilteredDetailsFragmentToSenderMessgesFragment(initialMessageId);
  }

  public static class ActionSenderFilteredDetailsFragmentToSenderMessgesFragment implements NavDirections {
    /**
     * Always contains initialMessageId, put once by the constructor.
     */
    public final HashMap arguments = new HashMap();

    private ActionSenderFilteredDetailsFragmentToSenderMessgesFragment(
        String initialMessageId) {
      if (initialMessageId == null) {
        throw new IllegalArgumentException("Argument \"initialMessageId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("initialMessageId", initialMessageId);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      // A fresh Bundle on every call, so changes to a returned Bundle do not reach this action.
      Bundle __result = new Bundle();
      if (arguments.containsKey("initialMessageId")) {
        String initialMessageId = (String) arguments.get("initialMessageId");
        __result.putString("initialMessageId", initialMessageId);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_senderFilteredDetailsFragment_to_senderMessgesFragment;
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
      if (object == null || ActionSenderFilteredDetailsFragmentToSenderMessgesFragment.class != object.getClass()) {
        return false;
      }
      ActionSenderFilteredDetailsFragmentToSenderMessgesFragment that = (ActionSenderFilteredDetailsFragmentToSenderMessgesFragment) object;
      if (arguments.containsKey("initialMessageId") != that.arguments.containsKey("initialMessageId")) {
        return false;
      }
      if (getInitialMessageId() != null ? !getInitialMessageId().equals(that.getInitialMessageId()) : that.getInitialMessageId() != null) {
        return false;
      }
      // Also compared, though within this class it is always the same resource constant.
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getInitialMessageId() != null ? getInitialMessageId().hashCode() : 0);
      // Example: initialMessageId "a" (hash 97) yields 31+97 = 128, then 128*31 = 3968 plus the
      // resource id.
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionSenderFilteredDetailsFragmentToSenderMessgesFragment(actionId=" + getActionId() + "){"
          + "initialMessageId=" + getInitialMessageId()
          + "}";
    }
  }
}
