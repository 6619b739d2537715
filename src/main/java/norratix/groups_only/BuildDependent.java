/*
 * Exposes build version values; getVersionId joins the version name and the revision id with a
 * hyphen.
 */
package norratix.groups_only;


public class BuildDependent {
	public static final int VERSION_CODE = BuildConfig.VERSION_CODE;
	public static final String VERSION_NAME = "1.1.5";
	public static final String GIT_REVISION_ID = "a2005f60";
	
	public static final String getVersionId() {
		return VERSION_NAME + "-" + GIT_REVISION_ID;
	}
}
