/*
 * Builds the navigation action that leads from NewMessageFragment to the poll screen. The static
 * factory passes pollId to a private constructor, which rejects null and stores the value. The
 * navigation library then takes getActionId for the target and getArguments for a Bundle carrying
 * pollId as a string. equals and hashCode cover pollId and the action id.
 */
package pl.norratix.gminformix.navigation;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import java.util.HashMap;

import norratix.groups_only.R;

public class NewMessageFragmentDirections {
  @NonNull
  public static ActionNewMessageFragmentToPollFragment actionNewMessageFragmentToPollFragment(@NonNull String pollId) {
    return new ActionNewMessageFragmentToPollFragment(pollId);
  }

  public static class ActionNewMessageFragmentToPollFragment implements NavDirections {
    public final HashMap values = new HashMap();

    private ActionNewMessageFragmentToPollFragment(@NonNull String pollId) {
      // Rejecting null here means an action built through the factory, with its map left
      // untouched, hands a non-null pollId to getArguments and getPollId.
      if (pollId == null) {
        throw new IllegalArgumentException("Argument \"pollId\" is marked as non-null but was passed a null value.");
      }
      values.put("pollId", pollId);
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // A new Bundle is built per call, holding only the pollId string.
      Bundle __result = new Bundle();
      if (values.containsKey("pollId")) {
        __result.putString("pollId", (String) values.get("pollId"));
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_newMessageFragment_to_pollFragment;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getPollId() {
      return (String) values.get("pollId");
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
      ActionNewMessageFragmentToPollFragment that = (ActionNewMessageFragmentToPollFragment) object;
      // The key-presence test runs before the value test, because get gives null for a missing key
      // as well as for a stored null.
      if (values.containsKey("pollId") != that.values.containsKey("pollId")) {
        return false;
      }
      if (getPollId() != null ? !getPollId().equals(that.getPollId()) : that.getPollId() != null) {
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
      // With p as pollId's hash, the result is 31 × (31 × 1 + p) + action id.
      result = 31 * result + (getPollId() != null ? getPollId().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionNewMessageFragmentToPollFragment(actionId=" + getActionId() + "){"
          + "pollId=" + getPollId()
          + "}";
    }
  }
}
