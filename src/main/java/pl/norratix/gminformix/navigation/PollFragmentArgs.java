/*
 * Reads the single required pollId argument of the poll screen out of an Android Bundle and keeps
 * it in a HashMap keyed by name. fromBundle is the only place a value is put, and it rejects a
 * missing key or a null string, each with its own message. equals, hashCode and toString all read
 * through getPollId.
 */
package pl.norratix.gminformix.navigation;

import android.os.Bundle;

import java.util.HashMap;

import androidx.navigation.NavArgs;

public class PollFragmentArgs implements NavArgs {
  public final HashMap arguments = new HashMap();

  @SuppressWarnings("unchecked")
  public static PollFragmentArgs fromBundle(Bundle bundle) {
    PollFragmentArgs __result = new PollFragmentArgs();
    bundle.setClassLoader(PollFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("pollId")) {
      String pollId;
      pollId = bundle.getString("pollId");
      if (pollId == null) {
        throw new IllegalArgumentException("Argument \"pollId\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("pollId", pollId);
    } else {
      throw new IllegalArgumentException("Required argument \"pollId\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public String getPollId() {
    // Returns null only on an object made with the default constructor, since fromBundle always
    // stores a non-null id.
    return (String) arguments.get("pollId");
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
      return true;
    }
    if (object == null || PollFragmentArgs.class != object.getClass()) {
      return false;
    }
    PollFragmentArgs that = (PollFragmentArgs) object;
    if (arguments.containsKey("pollId") != that.arguments.containsKey("pollId")) {
      return false;
    }
    if (getPollId() != null ? !getPollId().equals(that.getPollId()) : that.getPollId() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Example: pollId "a" has hash 97, so the result is 31*1 + 97 = 128; an empty map gives 31.
    int result = 1;
    result = 31 * result + (getPollId() != null ? getPollId().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "PollFragmentArgs{"
        + "pollId=" + getPollId()
        + "}";
  }
}
