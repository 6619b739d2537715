/*
 * Carries a latitude and longitude as floats for the geo-location picking screen, read from an
 * Android Bundle into a HashMap keyed by name. fromBundle always stores both keys, falling back to
 * the default for any absent one, so on objects it creates the getters, which unbox the stored
 * Float, always find a value. equals and hashCode work on the float bit patterns.
 */
package pl.norratix.gminformix.navigation;

import android.os.Bundle;

import java.util.HashMap;

import androidx.navigation.NavArgs;

public class SelectGeoLocationFragmentArgs implements NavArgs {
  public final HashMap arguments = new HashMap();

  /**
   * An absent key takes its default, -100 (no coordinate given).
   */
  @SuppressWarnings("unchecked")
  public static SelectGeoLocationFragmentArgs fromBundle(Bundle bundle) {
    SelectGeoLocationFragmentArgs __result = new SelectGeoLocationFragmentArgs();
    bundle.setClassLoader(SelectGeoLocationFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("latitude")) {
      // A present key is taken as is, with no range check.
      float latitude = bundle.getFloat("latitude");
      __result.arguments.put("latitude", latitude);
    } else {
      __result.arguments.put("latitude", -100f);
    }
    if (bundle.containsKey("longitude")) {
      float longitude = bundle.getFloat("longitude");
      __result.arguments.put("longitude", longitude);
    } else {
      __result.arguments.put("longitude", -100f);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public float getLatitude() {
    return (float) arguments.get("latitude");
  }

  @SuppressWarnings("unchecked")
  public float getLongitude() {
    return (float) arguments.get("longitude");
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
      return true;
    }
    if (object == null || SelectGeoLocationFragmentArgs.class != object.getClass()) {
      return false;
    }
    SelectGeoLocationFragmentArgs that = (SelectGeoLocationFragmentArgs) object;
    if (arguments.containsKey("latitude") != that.arguments.containsKey("latitude")) {
      return false;
    }
    // Float.compare treats NaN as equal to NaN and tells 0.0 from -0.0, which matches
    // floatToIntBits in hashCode, so equal objects hash alike.
    if (Float.compare(that.getLatitude(), getLatitude()) != 0) {
      return false;
    }
    if (arguments.containsKey("longitude") != that.arguments.containsKey("longitude")) {
      return false;
    }
    if (Float.compare(that.getLongitude(), getLongitude()) != 0) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Example: latitude 0.0 has bits 0, giving 31*1 + 0 = 31; longitude 0.0 then gives 31*31 =
    // 961.
    result = 31 * result + Float.floatToIntBits(getLatitude());
    result = 31 * result + Float.floatToIntBits(getLongitude());
    return result;
  }

  @Override
  public String toString() {
    return "SelectGeoLocationFragmentArgs{"
        + "latitude=" + getLatitude()
        + ", longitude=" + getLongitude()
        + "}";
  }
}
