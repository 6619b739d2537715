/*
 * Builds the navigation request that moves from the sender-messages screen to the poll screen,
 * carrying one pollId String. The static factory passes the id through the private constructor,
 * which checks it. The returned object supplies the Bundle and the action id that the navigation
 * library reads when it navigates. equals and hashCode cover both the pollId and the action id.
 */
package pl.norratix.gminformix.navigation;

import android.os.Bundle;

import java.util.HashMap;

import norratix.groups_only.R;

import androidx.navigation.NavDirections;

public class SenderMessgesFragmentDirections {
  public static ActionSenderMessgesFragmentToPollFragment actionSenderMessgesFragmentToPollFragment(
      String pollId) {
    return new ActionSenderMessgesFragmentToPollFragment(pollId);
  }

  public static class ActionSenderMessgesFragmentToPollFragment implements NavDirections {
    public final HashMap arguments = new HashMap();

    private ActionSenderMessgesFragmentToPollFragment(String pollId) {
      // A null pollId is rejected at construction, so an object built here starts with a non-null
      // pollId in the map.
      if (pollId == null) {
        throw new IllegalArgumentException("Argument \"pollId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("pollId", pollId);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // A fresh Bundle is built on each call, so changes made to the returned Bundle do not reach
      // the arguments map.
      if (arguments.containsKey("pollId")) {
        String pollId = (String) arguments.get("pollId");
        __result.putString("pollId", pollId);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_senderMessgesFragment_to_pollFragment;
    }

    @SuppressWarnings("unchecked")
    public String getPollId() {
      return (String) arguments.get("pollId");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || ActionSenderMessgesFragmentToPollFragment.class != object.getClass()) {
          return false;
      }
      ActionSenderMessgesFragmentToPollFragment that = (ActionSenderMessgesFragmentToPollFragment) object;
      if (arguments.containsKey("pollId") != that.arguments.containsKey("pollId")) {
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
      // Example: pollId "7" hashes to 55, giving 31 * (31 + 55) + actionId = 2666 + actionId.
      result = 31 * result + (getPollId() != null ? getPollId().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionSenderMessgesFragmentToPollFragment(actionId=" + getActionId() + "){"
          + "pollId=" + getPollId()
          + "}";
    }
  }
}
