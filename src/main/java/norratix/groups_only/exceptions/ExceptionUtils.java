/*
 * Holds a shared string constant for exception use.
 */
package norratix.groups_only.exceptions;

public class ExceptionUtils {
	
	public static String NORRATIX_EX = "NorraTix_EX";
	
	
	

}
