package norratix.groups_only;

public final class BuildConfig {
  public static final boolean DEBUG			=	Boolean.parseBoolean("true");
  public static final String PACKAGE_NAME	=	"norratix.groups_only";
  public static final String BUILD_TYPE		=	"debug";
  public static final String FLAVOR			=	"";
  public static final int VERSION_CODE		=	21;
}
