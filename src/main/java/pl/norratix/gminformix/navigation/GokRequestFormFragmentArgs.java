/*
 * Reads the request form's arguments from a Bundle. fromBundle requires the topic key, checks that
 * RequestTopic can be carried by a Bundle, rejects a null value, and stores the topic in a map
 * that getTopic reads back. Equality and hashing use the topic alone.
 */
package pl.norratix.gminformix.navigation;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.HashMap;

import pl.norratix.gok.data.RequestTopic;

import androidx.navigation.NavArgs;

public class GokRequestFormFragmentArgs implements NavArgs {
  public final HashMap arguments = new HashMap();

  public static GokRequestFormFragmentArgs fromBundle(Bundle bundle) {
    GokRequestFormFragmentArgs __result = new GokRequestFormFragmentArgs();
    bundle.setClassLoader(GokRequestFormFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("topic")) {
      RequestTopic topic;
      // The test is on the declared type, so it has the same outcome for every bundle. bundle.get
      // returns the stored object, and the cast narrows it to RequestTopic.
      if (Parcelable.class.isAssignableFrom(RequestTopic.class) || Serializable.class.isAssignableFrom(RequestTopic.class)) {
        topic = (RequestTopic) bundle.get("topic");
      } else {
        throw new UnsupportedOperationException(RequestTopic.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
      // A missing key throws in the else branch below, while a key mapped to null is caught here.
      // Either way, a stored topic is never null when fromBundle returns.
      if (topic == null) {
        throw new IllegalArgumentException("Argument \"topic\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("topic", topic);
    } else {
      throw new IllegalArgumentException("Required argument \"topic\" is missing and does not have an android:defaultValue");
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
    if (object == null || GokRequestFormFragmentArgs.class != object.getClass()) {
        return false;
    }
    GokRequestFormFragmentArgs that = (GokRequestFormFragmentArgs) object;
    if (arguments.containsKey("topic") != that.arguments.containsKey("topic")) {
      return false;
    }
    if (getTopic() != null ? !getTopic().equals(that.getTopic()) : that.getTopic() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    result = 31 * result + (getTopic() != null ? getTopic().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "GokRequestFormFragmentArgs{"
        + "topic=" + getTopic()
        + "}";
  }
}
