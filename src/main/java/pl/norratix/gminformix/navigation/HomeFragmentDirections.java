/*
 * Builds the navigation request from HomeFragment along the toGokMainFragment action, carrying an
 * optional message id. The factory wraps the constructor, which always stores the messageId key,
 * even when it is null. getArguments copies that key into a Bundle as a string, and the navigation
 * controller reads the Bundle together with getActionId. equals and hashCode compare the value and
 * the action id, so two requests for the same message are equal.
 */
package pl.norratix.gminformix.navigation;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import java.util.HashMap;

import norratix.groups_only.R;

/**
 * Navigation actions out of HomeFragment that carry arguments; the others are navigated by their
 * action ids.
 */
public class HomeFragmentDirections {
  @NonNull
  public static ToGokMainFragment toGokMainFragment(@Nullable String messageId) {
    return new ToGokMainFragment(messageId);
  }

  /**
   * messageId may be null (the GOK screen then opens without a message); the key is always put.
   */
  public static class ToGokMainFragment implements NavDirections {
    /**
     * Public and mutable, so changes made after construction reach getArguments, getMessageId and
     * equals.
     */
    public final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ToGokMainFragment(@Nullable String messageId) {
      arguments.put("messageId", messageId);
    }

    @Override
    public int getActionId() {
      return R.id.toGokMainFragment;
    }

    @Override
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // True for every instance built by the constructor, so the Bundle always has a messageId
      // entry, which is null when no message was given.
      if (arguments.containsKey("messageId")) {
        String messageId;
        messageId = (String) arguments.get("messageId");
        __result.putString("messageId", messageId);
      }
      return __result;
    }

    @Nullable
    public String getMessageId() {
      return (String) arguments.get("messageId");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ToGokMainFragment that = (ToGokMainFragment) object;
      // A map that lacks the key and one that holds it with null are unequal here, even though
      // getMessageId returns null for both.
      if (arguments.containsKey("messageId") != that.arguments.containsKey("messageId")) {
        return false;
      }
      if (getMessageId() != null ? !getMessageId().equals(that.getMessageId()) : that.getMessageId() != null) {
        return false;
      }
      return getActionId() == that.getActionId();
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Key presence is not hashed; equal objects still hash equally because they share value and
      // action id. With a null id the result is 31*(31*1+0) = 961, plus the action id.
      result = 31 * result + (getMessageId() != null ? getMessageId().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ToGokMainFragment(actionId=" + getActionId() + "){"
          + "messageId=" + getMessageId()
          + "}";
    }
  }
}
