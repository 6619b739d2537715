/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package norratix.groups_only;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "norratix.groups_only.permission.C2D_MESSAGE";
	}
}
