/*
 * Builds the navigation actions that leave the main screen: each static factory returns an object
 * pairing a fixed action id from R with the arguments its destination expects. Argument objects
 * keep their values in a raw HashMap filled by a private constructor. getArguments turns that map
 * into a Bundle only when navigation asks for it, choosing putString, putStringArray,
 * putParcelable or putSerializable per value. The timetable action carries no arguments and uses
 * ActionOnlyNavDirections. Required arguments are null-checked in the constructors, so a bad call
 * fails at the factory rather than at the destination.
 */
package pl.norratix.gminformix.navigation;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;

import pl.norratix.gok.data.RequestTopic;

import norratix.groups_only.R;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

public class GokMainFragmentDirections {
  /**
   * No arguments travel with this action, so the plain id wrapper is enough.
   */
  public static NavDirections actionGokMainFragmentToGokTimetableFragment() {
    return new ActionOnlyNavDirections(R.id.action_gokMainFragment_to_gokTimetableFragment);
  }

  /**
   * Both strings may be null; neither is checked.
   */
  public static ActionGokMainFragmentToGokLegendFragment actionGokMainFragmentToGokLegendFragment(
      String type, String color) {
    return new ActionGokMainFragmentToGokLegendFragment(type, color);
  }

  public static ActionGokMainFragmentToGokRequestFormFragment actionGokMainFragmentToGokRequestFormFragment(
      RequestTopic topic) {
    return new ActionGokMainFragmentToGokRequestFormFragment(topic);
  }

  /**
   * Only context is checked for null; selection, streetId and number may be null and are stored as
   * given.
   */
  public static ActionGokMainFragmentToAddAddressFragment actionGokMainFragmentToAddAddressFragment(
      String[] selection, AddAddressFragment.Context context, String streetId, String number) {
    return new ActionGokMainFragmentToAddAddressFragment(selection, context, streetId, number);
  }

  /**
   * Throws IllegalArgumentException from the constructor when messageId is null.
   */
  public static ActionGokMainFragmentToGokMessageDetailsFragment actionGokMainFragmentToGokMessageDetailsFragment(
      String messageId) {
    return new ActionGokMainFragmentToGokMessageDetailsFragment(messageId);
  }

  /**
   * Direction to the legend screen. The constructor puts both type and color in the map, so both
   * keys are present even when their values are null.
   */
  public static class ActionGokMainFragmentToGokLegendFragment implements NavDirections {
    public final HashMap arguments = new HashMap();

    private ActionGokMainFragmentToGokLegendFragment(String type, String color) {
      arguments.put("type", type);
      arguments.put("color", color);
    }

    /**
     * The id is a resource constant from R that names the action in the navigation graph. It is
     * also the last field compared in equals and the last one hashed in hashCode.
     */
    @Override
    public int getActionId() {
      return R.id.action_gokMainFragment_to_gokLegendFragment;
    }

    @Override
    public Bundle getArguments() {
      // A fresh Bundle is built on each call, so changes made to the public map after construction
      // show up in later calls.
      Bundle __result = new Bundle();
      // For an object built by the constructor whose map has not been changed since, this test is
      // true. A null value is then written to the Bundle as a null string.
      if (arguments.containsKey("type")) {
        String type;
        type = (String) arguments.get("type");
        __result.putString("type", type);
      }
      if (arguments.containsKey("color")) {
        String color;
        color = (String) arguments.get("color");
        __result.putString("color", color);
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
      if (object == null || ActionGokMainFragmentToGokLegendFragment.class != object.getClass()) {
          return false;
      }
      ActionGokMainFragmentToGokLegendFragment that = (ActionGokMainFragmentToGokLegendFragment) object;
      // Two directions match only when key presence, values and action id all agree. The
      // containsKey check tells an absent key from a key holding null, which getType alone cannot
      // do.
      if (arguments.containsKey("type") != that.arguments.containsKey("type")) {
        return false;
      }
      if (getType() != null ? !getType().equals(that.getType()) : that.getType() != null) {
        return false;
      }
      if (arguments.containsKey("color") != that.arguments.containsKey("color")) {
        return false;
      }
      if (getColor() != null ? !getColor().equals(that.getColor()) : that.getColor() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      // Combines the values in declaration order with multiplier 31, using 0 for null. With type
      // and color both null: 31*1+0 = 31, then 31*31+0 = 961, and the result is 31*961 + action id
      // = 29791 + action id.
      int result = 1;
      result = 31 * result + (getType() != null ? getType().hashCode() : 0);
      result = 31 * result + (getColor() != null ? getColor().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionGokMainFragmentToGokLegendFragment(actionId=" + getActionId() + "){"
          + "type=" + getType()
          + ", color=" + getColor()
          + "}";
    }
  }

  /**
   * Direction to the request form. topic is required, so the constructor throws on null before
   * storing anything.
   */
  public static class ActionGokMainFragmentToGokRequestFormFragment implements NavDirections {
    public final HashMap arguments = new HashMap();

    private ActionGokMainFragmentToGokRequestFormFragment(RequestTopic topic) {
      if (topic == null) {
        throw new IllegalArgumentException("Argument \"topic\" is marked as non-null but was passed a null value.");
      }
      // The map holds the given object itself, so getTopic returns the same instance that was
      // passed in.
      arguments.put("topic", topic);
    }

    @Override
    public int getActionId() {
      return R.id.action_gokMainFragment_to_gokRequestFormFragment;
    }

    @Override
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("topic")) {
        RequestTopic topic;
        topic = (RequestTopic) arguments.get("topic");
        // The branch depends on RequestTopic's declared type, not on the value. A Parcelable type
        // goes in with putParcelable, otherwise a Serializable type goes in with putSerializable,
        // and any other type makes the call throw. The topic == null clause sends a null down the
        // Parcelable path whatever the type.
        if (Parcelable.class.isAssignableFrom(RequestTopic.class) || topic == null) {
          __result.putParcelable("topic", (Parcelable) Parcelable.class.cast(topic));
        } else if (Serializable.class.isAssignableFrom(RequestTopic.class)) {
          __result.putSerializable("topic", (Serializable) Serializable.class.cast(topic));
        } else {
          throw new UnsupportedOperationException(RequestTopic.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    public RequestTopic getTopic() {
      return (RequestTopic) arguments.get("topic");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || ActionGokMainFragmentToGokRequestFormFragment.class != object.getClass()) {
          return false;
      }
      ActionGokMainFragmentToGokRequestFormFragment that = (ActionGokMainFragmentToGokRequestFormFragment) object;
      if (arguments.containsKey("topic") != that.arguments.containsKey("topic")) {
        return false;
      }
      if (getTopic() != null ? !getTopic().equals(that.getTopic()) : that.getTopic() != null) {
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
      result = 31 * result + (getTopic() != null ? getTopic().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionGokMainFragmentToGokRequestFormFragment(actionId=" + getActionId() + "){"
          + "topic=" + getTopic()
          + "}";
    }
  }

  /**
   * Direction to the address-adding screen with four arguments. All four keys are put in the
   * constructor, but only a null context is rejected.
   */
  public static class ActionGokMainFragmentToAddAddressFragment implements NavDirections {
    public final HashMap arguments = new HashMap();

    private ActionGokMainFragmentToAddAddressFragment(String[] selection, AddAddressFragment.Context context,
        String streetId, String number) {
      // selection is stored before the context check. A throw discards the whole object, so this
      // order has no visible effect.
      arguments.put("selection", selection);
      if (context == null) {
        throw new IllegalArgumentException("Argument \"context\" is marked as non-null but was passed a null value.");
      }
      arguments.put("context", context);
      arguments.put("streetId", streetId);
      arguments.put("number", number);
    }

    @Override
    public int getActionId() {
      return R.id.action_gokMainFragment_to_addAddressFragment;
    }

    @Override
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // The String array is put as is; a null array becomes a null entry.
      if (arguments.containsKey("selection")) {
        String[] selection;
        selection = (String[]) arguments.get("selection");
        __result.putStringArray("selection", selection);
      }
      if (arguments.containsKey("context")) {
        AddAddressFragment.Context context;
        context = (AddAddressFragment.Context) arguments.get("context");
        // As with topic, the put method follows AddAddressFragment.Context's declared type:
        // Parcelable first, then Serializable, otherwise an exception. A null value takes the
        // Parcelable path.
        if (Parcelable.class.isAssignableFrom(AddAddressFragment.Context.class) || context == null) {
          __result.putParcelable("context", (Parcelable) Parcelable.class.cast(context));
        } else if (Serializable.class.isAssignableFrom(AddAddressFragment.Context.class)) {
          __result.putSerializable("context", (Serializable) Serializable.class.cast(context));
        } else {
          throw new UnsupportedOperationException(AddAddressFragment.Context.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      if (arguments.containsKey("streetId")) {
        String streetId;
        streetId = (String) arguments.get("streetId");
        __result.putString("streetId", streetId);
      }
      if (arguments.containsKey("number")) {
        String number;
        number = (String) arguments.get("number");
        __result.putString("number", number);
      }
      return __result;
    }

    /**
     * Returns the stored array itself, so changes made through it also change what a later
     * getArguments call writes.
     */
    public String[] getSelection() {
      return (String[]) arguments.get("selection");
    }

    public AddAddressFragment.Context getContext() {
      return (AddAddressFragment.Context) arguments.get("context");
    }

    public String getStreetId() {
      return (String) arguments.get("streetId");
    }

    public String getNumber() {
      return (String) arguments.get("number");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || ActionGokMainFragmentToAddAddressFragment.class != object.getClass()) {
          return false;
      }
      ActionGokMainFragmentToAddAddressFragment that = (ActionGokMainFragmentToAddAddressFragment) object;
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
      // Arrays.hashCode hashes the selection by its elements and gives 0 for a null array.
      result = 31 * result + Arrays.hashCode(getSelection());
      result = 31 * result + (getContext() != null ? getContext().hashCode() : 0);
      result = 31 * result + (getStreetId() != null ? getStreetId().hashCode() : 0);
      result = 31 * result + (getNumber() != null ? getNumber().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionGokMainFragmentToAddAddressFragment(actionId=" + getActionId() + "){"
          + "selection=" + getSelection()
          + ", context=" + getContext()
          + ", streetId=" + getStreetId()
          + ", number=" + getNumber()
          + "}";
    }
  }

  /**
   * Direction to the message details screen. messageId must be non-null, and the constructor
   * checks this.
   */
  public static class ActionGokMainFragmentToGokMessageDetailsFragment implements NavDirections {
    public final HashMap arguments = new HashMap();

    private ActionGokMainFragmentToGokMessageDetailsFragment(String messageId) {
      if (messageId == null) {
        throw new IllegalArgumentException("Argument \"messageId\" is marked as non-null but was passed a null value.");
      }
      arguments.put("messageId", messageId);
    }

    @Override
    public int getActionId() {
      return R.id.action_gokMainFragment_to_gokMessageDetailsFragment;
    }

    @Override
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // The key is present for any object built by the constructor, unless its public map was
      // changed afterwards.
      if (arguments.containsKey("messageId")) {
        String messageId;
        messageId = (String) arguments.get("messageId");
        __result.putString("messageId", messageId);
      }
      return __result;
    }

    public String getMessageId() {
      return (String) arguments.get("messageId");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || ActionGokMainFragmentToGokMessageDetailsFragment.class != object.getClass()) {
          return false;
      }
      ActionGokMainFragmentToGokMessageDetailsFragment that = (ActionGokMainFragmentToGokMessageDetailsFragment) object;
      if (arguments.containsKey("messageId") != that.arguments.containsKey("messageId")) {
        return false;
      }
      if (getMessageId() != null ? !getMessageId().equals(that.getMessageId()) : that.getMessageId() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      // For messageId "42", the string hash is 52*31+50 = 1662. The first step gives 31+1662 =
      // 1693, and the result is 31*1693 + action id = 52483 + action id.
      int result = 1;
      result = 31 * result + (getMessageId() != null ? getMessageId().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionGokMainFragmentToGokMessageDetailsFragment(actionId=" + getActionId() + "){"
          + "messageId=" + getMessageId()
          + "}";
    }
  }
}
