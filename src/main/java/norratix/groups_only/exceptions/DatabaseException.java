/*
 * A checked exception that logs its text at error level under the tag "DBException" when it is
 * created.
 */
package norratix.groups_only.exceptions;

import android.util.Log;

public class DatabaseException extends Exception {
	
	private static final String TAG = "DBException";
	private static final long serialVersionUID = -2751775607648533682L;
	
	public DatabaseException(String errorText) {
		// The text goes only to the log. super gets no message, so getMessage returns null.
		super();
		Log.e(TAG, errorText);
	}

}
