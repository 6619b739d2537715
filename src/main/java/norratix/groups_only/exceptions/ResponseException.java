/*
 * A checked exception for a failed server response. It keeps the error text and a numeric code,
 * and it logs both at debug level.
 */
package norratix.groups_only.exceptions;

import android.util.Log;

public class ResponseException extends Exception {

	public static final String TAG = "ResponseException";
	private static final long serialVersionUID = -7145860244507360L;
	protected String wtf;
	protected int errorCode;

	public ResponseException(String errorText) {
		super();
		this.wtf = errorText;
		// -1 marks that no code was supplied.
		this.errorCode = -1;
		Log.d(TAG, errorText);
	}

	public ResponseException(String errorText, int errorCode) {
		super();
		this.wtf = errorText;
		this.errorCode = errorCode;
		Log.d(TAG, "Code: " + errorCode + ", msg: " + errorText);
	}

	/**
	 * Returns the stored text instead of the superclass message. The superclass message is never
	 * set, because super() receives nothing.
	 */
	@Override
	public String getMessage() {
		return wtf;
	}

	public int getCode() {
		return errorCode;
	}
}
