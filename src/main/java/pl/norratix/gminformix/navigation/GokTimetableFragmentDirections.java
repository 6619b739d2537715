/*
 * Builds the navigation request from GokTimetableFragment to its legend screen. The private
 * constructor means the static factory is the only way to create the action; it stores type and
 * color in an untyped map. When the navigation controller asks, getArguments copies every stored
 * key into a Bundle as strings. equals, hashCode and toString read the values back through the
 * getters, so two actions with the same type, color and action id compare equal and hash alike.
 */
package pl.norratix.gminformix.navigation;

import android.os.Bundle;

import java.util.HashMap;

import androidx.navigation.NavDirections;

import norratix.groups_only.R;

/**
 * Navigation actions out of GokTimetableFragment.
 */
public class GokTimetableFragmentDirections {
  public static ActionGokTimetableFragmentToGokLegendFragment actionGokTimetableFragmentToGokLegendFragment(
      String type, String color) {
    return new ActionGokTimetableFragmentToGokLegendFragment(type, color);
  }

  /**
   * Both type and color are optional and may be null; both keys are always put.
   */
  public static class ActionGokTimetableFragmentToGokLegendFragment implements NavDirections {
    /**
     * Public and mutable, so values put here after construction also reach getArguments and the
     * getters; the keys used are "type" and "color".
     */
    public final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionGokTimetableFragmentToGokLegendFragment(String type, String color) {
      arguments.put("type", type);
      arguments.put("color", color);
    }

    @Override
    public int getActionId() {
      return R.id.action_gokTimetableFragment_to_gokLegendFragment;
    }

    @Override
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // Always true for instances built by the constructor, so both keys are written to the Bundle
      // even when their value is null, which becomes a null string entry.
      if (arguments.containsKey("type")) {
        __result.putString("type", (String) arguments.get("type"));
      }
      if (arguments.containsKey("color")) {
        __result.putString("color", (String) arguments.get("color"));
      }
      return __result;
    }

    public String getType() {
      return (String) arguments.get("type");
    }

    public String getColor() {
      return (String) arguments.get("color");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || ActionGokTimetableFragmentToGokLegendFragment.class != object.getClass()) {
          return false;
      }
      ActionGokTimetableFragmentToGokLegendFragment that = (ActionGokTimetableFragmentToGokLegendFragment) object;
      // Null-aware comparison: two null types are equal, and a null type never equals a non-null
      // one.
      if (getType() != null ? !getType().equals(that.getType()) : that.getType() != null) {
        return false;
      }
      if (getColor() != null ? !getColor().equals(that.getColor()) : that.getColor() != null) {
        return false;
      }
      return getActionId() == that.getActionId();
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Folds with multiplier 31 from a start of 1, counting null values as 0, over the same three
      // values equals compares. For example, with type and color both null: 31*1+0 = 31, then
      // 31*31+0 = 961, then 961*31 = 29791, plus the action id.
      result = 31 * result + (getType() != null ? getType().hashCode() : 0);
      result = 31 * result + (getColor() != null ? getColor().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionGokTimetableFragmentToGokLegendFragment(actionId=" + getActionId() + "){"
          + "type=" + getType()
          + ", color=" + getColor()
          + "}";
    }
  }
}
